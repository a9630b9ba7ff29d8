package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Date;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

/**
 * This class can parse PlanOut Scheduling rules and builds a corresponding Operation for it.
 * 
 */
class SchedulingOperation implements Comparable<SchedulingOperation> {
	/**
	 * This rule arranges all predecessors of the given Node, not regarding their success States. If they already
	 * have a timeline assigned which fits their position (no overlapping with predecessors, maintaining offset from
	 * predecessors) they are left as they are. otherwise they are moved forward to align with the AVLallowed way of drawing a
	 * "true" network plan, without any cycles and with every process in his right time place..
	 */
	public static final short TYPE_ARRANGE_PREDECESSORS = 0x01;
	/**
	 * This rule arranges all successors of the given Node, not regarding their success States. If they already have
	 * a timeline assigned which fits their position (no overlapping with predecessors, maintaining offset from
	 * predecessors) they are left as they are. otherwise they are moved forward to align with the AVLallowed way of drawing a
	 * "true" network plan, without any cycles and with every process in his right time place..
	 */
	public static final short TYPE_ARRANGE_SUCCESSORS = 0x02;

	/**
	 * This option sets the Start of the task TO a given date.
	 */
	public static final short TYPE_DIALOG_START = 0x03;
	/**
	 * This option sets the START and the END of the task TO a given date.
	 */
	public static final short TYPE_DIALOG_START_END = 0x04;
	/**
	 * This option sets the START and DURATION of the task TO a given date.
	 */
	public static final short TYPE_DIALOG_START_DURATION = 0x05;
	/**
	 * This option sets the END and DURATION of the task TO a given date.
	 */
	public static final short TYPE_DIALOG_END_DURATION = 0x06;
	/**
	 * This option sets the END of the task TO a given date.
	 */
	public static final short TYPE_DIALOG_END = 0x07;

	/**
	 * FIT start to start, the oather task follows after the first
	 */
	public static final short TYPE_FIT_START_START = 0x08;
	/**
	 * start to end. second task starts at end of first
	 */
	public static final short TYPE_FIT_START_END = 0x09;

	/**
	 * end to start. second task ends at start of first
	 */
	public static final short TYPE_FIT_END_START = 0x0A;

	/**
	 * end to end, the second ends at the same point the first ends
	 */
	public static final short TYPE_FIT_END_EnD = 0x0B;

	/**
	 * The priority of this rule. Higher priorities are executed AFTER lower priorities.
	 */
	private int miPriority;

	/**
	 * The process which uses this rule.
	 */
	private JPOInterfaceProcess moProcess;

	/**
	 * The type of this operation.
	 */
	private short msType = 0x00;

	/**
	 * The _START_ DATE, if using any Type of dialog.
	 */
	private Date moStartDate;

	/**
	 * The END date, if using any type of dialog.
	 */
	private Date moEndDate;

	/**
	 * The duration, if using BOTH START + DURATION or END + DURATION.
	 */
	private int moDuration = 0;

	/**
	 * The process id to be fitted into
	 */
	private JPOInterfaceProcess mstrFitStart;

	/**
	 * The end to be used for fitting
	 */
	private JPOInterfaceProcess mstrFitEnd;

	/**
	 * 
	 * @param pstrRule
	 *            The Rule to be parsed
	 * @param poProc
	 *            The Process which uses this rule.
	 */
	SchedulingOperation(String pstrRule, JPOInterfaceProcess poProc) throws ParseException {
		// The process must be set before parsing, because FIT rules look up task names through
		// this process's project.
		moProcess = poProc;
		parseType(pstrRule);
	}

	public JPOInterfaceProcess getFitStart() {
		return mstrFitStart;
	}
	
	public JPOInterfaceProcess getFitEnd() {
		return mstrFitEnd;
	}
	
	/**
	 * Set the duration to be used for this operation
	 */
	public void setDuration(int piDuration) {
		moDuration = piDuration;
	}

	public int getDuration() {
		return moDuration;
	}

	public void setStartDate(Date poDate) {
		moStartDate = poDate;
	}

	public void setEndDate(Date poDate) {
		moEndDate = poDate;
	}

	public Date getStartDate() {
		return moStartDate;
	}

	public Date getEndDate() {
		return moEndDate;
	}

	public JPOInterfaceProcess getProcess() {
		return moProcess;
	}

	public int getPriority() {
		return miPriority;
	}

	public short getType() {
		return msType;
	}

	/**
	 * Find a process from a given short name within a referenced project - insanly slow to be used
	 * often.
	 * 
	 * @return The Process or null if not found
	 */
	private JPOInterfaceProcess findProcInProject(String pstrName, JPOInterfaceProject poProject) {
		// This scans every subprocess of the project on each call. Each FIT rule makes two such
		// scans.
		Vector<?> loVec = poProject.getSubProcessesRecursive(poProject.getID());
		for (Object loObj : loVec) {
			if (loObj instanceof JPOInterfaceProcess) {
				JPOInterfaceProcess loProc = (JPOInterfaceProcess) loObj;
				// The caller passes an upper-cased name, so the short name is trimmed and
				// upper-cased before comparing. If several tasks share a short name, the first
				// match wins.
				if (loProc.getShortName().trim().toUpperCase().equals(pstrName)) {
					return loProc;
				}
			}
		}
		return null;
	}

	/**
	 * Parse a scheduling rule to see what it actually does
	 */
	private void parseType(String pstrRule) throws ParseException {
		// A rule has the form "priority, type", for example "10, FIT(A.END/B.START)". Upper-casing
		// makes keywords and task names case-insensitive.
		String lstrRuleUpper = pstrRule.toUpperCase();
		String[] loRuleSplit = lstrRuleUpper.split(",");

		// There must be exactly one comma. A comma anywhere inside the type part also fails here.
		if (loRuleSplit.length != 2) {
			throw new ParseException(String.format(JPOMessages.getString("rule_no_separation_single_components"), pstrRule));
		}

		try {
			// Any parse failure here, such as an empty or non-numeric priority, becomes a
			// ParseException. A negative priority is accepted.
			miPriority = Integer.parseInt(loRuleSplit[0].trim());
		} catch (Exception ex) {
			throw new ParseException(String.format(JPOMessages.getString("priority_rule_not_an_int"), pstrRule));
		}

		String lstrType = loRuleSplit[1].trim();

		// Only the prefix is matched, so text after the keyword does not change the chosen branch.
		if (lstrType.startsWith("ARRANGEPREDECESSORS")) {
			// Arrange predecessors....
			msType = TYPE_ARRANGE_PREDECESSORS;
		} else if (lstrType.startsWith("ARRANGESUCCESSORS")) {
			// arrange succccesors....
			msType = TYPE_ARRANGE_SUCCESSORS;
		} else if (lstrType.startsWith("DIALOG")) {
			// a dialog has the folowing "parameters":
			// START
			// END
			// START + END
			// START + DURATION
			// END + DURATION
			if ((lstrType.indexOf("(") > 0) && (lstrType.indexOf(")") > 0)) {
				// get the string for selecting two items, like START END or START DURATION or END
				// DURATION
				String lstrSelectors = lstrType.substring(lstrType.indexOf("(") + 1, lstrType.lastIndexOf("") - 1);

				// split the parts of the selection
				String[] lstrSelectorsSplit = lstrSelectors.split("/");

				// trim each part of the selection
				for (int i = 0; i < lstrSelectorsSplit.length; i++) {
					lstrSelectorsSplit[i] = lstrSelectorsSplit[i].trim();
				}

				// verify the selections used
				for (int i = 0; i < lstrSelectorsSplit.length; i++) {
					// Every selector is checked against the allowed words before the count is
					// checked, so an unknown word is reported first.
					if (!ArrayUtils.contains(new String[] { "START", "END", "DURATION" }, lstrSelectorsSplit[i])) {
						throw new ParseException(String.format(JPOMessages.getString("rule_no_allowed_selection"), pstrRule, lstrSelectorsSplit[i]));
					}
				}

				// now check the amount of items to select:
				// one: START || END, two START+END || START+DURATION || END+DURATION
				if (lstrSelectorsSplit.length > 2 || lstrSelectorsSplit.length <= 0) {
					// Three selectors, such as "START/END/DURATION", are rejected. A repeated word
					// such as "START/START" still passes this check and becomes DIALOG_START.
					throw new ParseException(String.format(JPOMessages.getString("rule_no_allowed_amount_of_selectors"), pstrRule));
				}

				// Pairs are tested before single words, so "START/END" never falls through to
				// DIALOG_START. "DURATION" alone matches no branch, leaves the type at 0 and is
				// rejected at the end.
				if (ArrayUtils.contains(lstrSelectorsSplit, "START") && ArrayUtils.contains(lstrSelectorsSplit, "DURATION")) {
					// START + DURATION
					msType = TYPE_DIALOG_START_DURATION;
				} else if (ArrayUtils.contains(lstrSelectorsSplit, "START") && ArrayUtils.contains(lstrSelectorsSplit, "END")) {
					// START + END
					msType = TYPE_DIALOG_START_END;
				} else if (ArrayUtils.contains(lstrSelectorsSplit, "END") && ArrayUtils.contains(lstrSelectorsSplit, "DURATION")) {
					// END + DURATIOn
					msType = TYPE_DIALOG_END_DURATION;
				} else if (ArrayUtils.contains(lstrSelectorsSplit, "START")) {
					// START
					msType = TYPE_DIALOG_START;
				} else if (ArrayUtils.contains(lstrSelectorsSplit, "END")) {
					// END
					msType = TYPE_DIALOG_END;
				}
			}
		} else if (lstrType.startsWith("FIT")) {
			// A DIALOG or FIT rule without parentheses leaves the type at 0 and is rejected at the
			// end.
			if ((lstrType.indexOf("(") > 0) && (lstrType.indexOf(")") > 0)) {
				// get the string for selecting the two tasks, like TASKA.START/TASKB.END
				String lstrSelectors = lstrType.substring(lstrType.indexOf("(") + 1, lstrType.lastIndexOf("") - 1);

				// lets identify both selections:
				String[] loSplitSelectors = lstrSelectors.split("/");

				// Exactly two selectors are required: the first task's point and the second task's
				// point.
				if (loSplitSelectors.length != 2) {
					throw new ParseException(String.format(JPOMessages.getString("rule_illegal_taskselection"), pstrRule, lstrSelectors));
				}

				// Split each side along a dot so we get SHNAME.START|END
				String[] loOneSplitFirst = loSplitSelectors[0].split("\\.");
				String[] loOneSplitSecond = loSplitSelectors[1].split("\\.");

				// Each selector must be NAME.POINT. A task name that contains a dot yields more
				// than two parts and is rejected.
				if (loOneSplitFirst.length != 2 || loOneSplitSecond.length != 2) {
					throw new ParseException(String.format(JPOMessages.getString("rule_illegal_taskselection"), pstrRule, lstrSelectors));
				}

				// The process's project reference is cast to JPOInterfaceProject for the name
				// lookup.
				mstrFitStart = findProcInProject(loOneSplitFirst[0], (JPOInterfaceProject) moProcess.getProjectRef());
				mstrFitEnd = findProcInProject(loOneSplitSecond[0], (JPOInterfaceProject) moProcess.getProjectRef());

				if (null == mstrFitStart) {
					throw new ParseException(String.format(JPOMessages.getString("rule_points_on_unknown_task"), pstrRule, loOneSplitFirst[0]));
				}

				if (null == mstrFitEnd) {
					throw new ParseException(String.format(JPOMessages.getString("rule_points_on_unknown_task"), pstrRule, loOneSplitSecond[0]));
				}

				// A point other than START or END on either side matches no branch, so the rule is
				// rejected as having no legal type.
				if ((loOneSplitFirst[1].equals("START") && loOneSplitSecond[1].equals("START"))) {
					msType = TYPE_FIT_START_START;
				} else if ((loOneSplitFirst[1].equals("END") && loOneSplitSecond[1].equals("END"))) {
					msType = TYPE_FIT_END_EnD;
				} else if ((loOneSplitFirst[1].equals("START") && loOneSplitSecond[1].equals("END"))) {
					msType = TYPE_FIT_START_END;
				} else if ((loOneSplitFirst[1].equals("END") && loOneSplitSecond[1].equals("START"))) {
					msType = TYPE_FIT_END_START;
				}
			}
		}

		// Every unrecognised or incomplete rule ends here, because each valid branch sets a
		// non-zero type.
		if (msType == 0) {
			// We have no idea what kind of rule was used here... complain...

			throw new ParseException(String.format(JPOMessages.getString("rule_no_legal_ruletype"), pstrRule));
		}

	}// end of parse rule.

	/**
	 * Sort by priority, order of execution
	 */
	@Override
	public int compareTo(SchedulingOperation o) {
		// Ascending by priority, so lower priorities run first. Equal priorities compare as 0, so
		// their relative order is left to the sort.
		return Integer.valueOf(miPriority).compareTo(o.miPriority);
	}

}
