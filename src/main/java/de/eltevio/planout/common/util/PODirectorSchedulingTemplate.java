/*
 * Parses the scheduling rules stored on the processes of a Gantt project and applies them. check
 * only tests whether each semicolon-separated rule of one string builds a SchedulingOperation, and
 * returns the error messages. doIt collects the operations of every subprocess and asks the user
 * whether to continue when rules fail to parse. It then shows a SchedulingDialog, sorts the
 * operations and, on OK, moves each process according to the operation type, unfixing fixed
 * processes for the duration.
 */
package de.eltevio.planout.common.util;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogVorgang;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PODirectorSchedulingTemplate {

	public PODirectorSchedulingTemplate() {
		super();
	}

	private static Category LOG = OCLogCategory.getInstance(JPODialogVorgang.class);
	
	/**
	 * Blank segments between semicolons are skipped, and a rule that builds without throwing adds
	 * nothing, so an empty list means every rule parsed; the built operation itself is discarded.
	 */
	public List<String> check(JPOInterfaceProcess poProc, String pstrRules) {
		String[] loRules = pstrRules.split(";");
	
		List<String> loFaults = new Vector<String>();
		for (int i = 0; i < loRules.length; i++) {
			String lstrRule = loRules[i];
			if(lstrRule.trim().length() > 0) {
				try {
					new SchedulingOperation(lstrRule, poProc);
				} catch (Exception ex) {
					loFaults.add(ex.getMessage());
				}
			}
		}
		
		
		return loFaults;
	}
	
	/**
	 * Returns 0 when the user declines to continue after parse errors, 2 when the dialog closes
	 * without OK but with the standard option chosen, and 1 otherwise, including for a null
	 * project.
	 */
	public int doIt(JPOGanttProject poProject) {
		if(null != poProject) {
			Vector<SchedulingOperation> loSchedParams = new Vector<SchedulingOperation>();
			
			Vector<?> loTasks = poProject.getSubProcessesRecursive(poProject.getID()); 
			Vector<String> loRuleParseFaults = new Vector<String>();
			
			//Alle subElemente werden nach ihren Scheduling-Regeln durchsucht
			for(Object loObj : loTasks) {
				JPOInterfaceProcess loProc = (JPOInterfaceProcess) loObj;
				String lstrRules = loProc.getTemplateSchedulingRules();
				
				// Das Regelset wird nach den einzelnen Regeln durchsucht
				if(null != lstrRules && lstrRules.length() > 0) {
					String[] loRules = lstrRules.split(";");
				
					for (int i = 0; i < loRules.length; i++) {
						String lstrRule = loRules[i].trim();
						if(lstrRule.trim().length() > 0) {
							try {
								// Aus jeder Regel wird ein SchedulingOperation() gebildet
								loSchedParams.add(new SchedulingOperation(lstrRule, loProc));
							} catch (Exception ex) {
								// Tritt ein Fehler auf, wird die Fehlermeldung gesammelt
								if(!(ex instanceof ParseException)) {
									// A ParseException is an expected rule-syntax failure, so only
									// other exceptions are logged with their stack trace; both
									// kinds end up in the list shown to the user.
									LOG.error(ex.getMessage(), ex);
								}
								loRuleParseFaults.add(ex.getMessage());
							}
						}
					}
				
				}
				
			}
			
			// With two faults "A" and "B", the message reads as the first localized text, then
			// "A\nB\n", then the second text; answering No returns before any process is changed.
			if(loRuleParseFaults.size() > 0) {
				String lstrString = "";
				for (String lstrOneFault : loRuleParseFaults) {
					lstrString = lstrString + lstrOneFault + "\n";
				}
				
				int liResult = JOptionPane.showConfirmDialog(JPOInterface.getInstance().getActiveFrame(), 
						JPOMessages.getString("norm_could_not_be_interpretaed") + lstrString + JPOMessages.getString("terminate_anyway"), 
						JPOMessages.getString("error_in_ruletype"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				
				if(liResult == JOptionPane.NO_OPTION) {
					return 0;
				}
			}
			
			SchedulingDialog loDialog = new SchedulingDialog(loSchedParams);
			loDialog.setVisible(true);
			// Sorting uses SchedulingOperation's own ordering and fixes the order in which the
			// operations are applied below.
			Collections.sort(loSchedParams);
			
			// Wenn OK gedrückt wird
			if(loDialog.wasOK()) {
				
				Vector loAllProcs = poProject.getSubProcessesRecursive(poProject.getID());
				// Every fixed process is unfixed while the operations run and fixed again
				// afterwards from this set; being a set, it holds each process only once.
				Set<JPOInterfaceProcess> loReFixProcs = new HashSet<JPOInterfaceProcess>();
				for (Object loOneObj : loAllProcs) {
					if(loOneObj instanceof JPOInterfaceProcess) {
						JPOInterfaceProcess loOneProcToFix = (JPOInterfaceProcess) loOneObj;
						if(loOneProcToFix.isFixed()) {
							loReFixProcs.add(loOneProcToFix);
							loOneProcToFix.setFixed(false);
						}
					}
				}
				
				// The work calendar passes dates through shakeStartDate and turns start/end pairs
				// into durations.
				POWorkCalendar loCal = JPOInterface.getInstance().getAppExtension().getWorkCalendar();
				for(SchedulingOperation loSchedOperation : loSchedParams) {
					JPOInterfaceProcess loProc = loSchedOperation.getProcess();
					// A new parameter object for each operation, so the direction and
					// dependent-task flags set in one case never carry over to the next.
					POScheduleParameter loParms = new POScheduleParameter(true, true, true, true);
					try {
					
						switch(loSchedOperation.getType()) {
							// Types 8 to 11 span the process between two other processes: 8 runs
							// from the start of fitStart to the start of fitEnd, 9 from start to
							// end, 10 from end to start and 11 from end to end. Both dates go
							// through shakeStartDate, the duration is recomputed from them, and a
							// forward move without dependents applies the new start.
							case 8:
								loProc.setStartDate(loCal.shakeStartDate(loSchedOperation.getFitStart().getStartDate()));
								loProc.setEndDate(loCal.shakeStartDate(loSchedOperation.getFitEnd().getStartDate()));
								loProc.setDuration(loCal.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
							
								loParms.mbMoveDirectionFwd = true;
								loParms.mbMoveDependentTasks = false;
								loProc.move(loProc.getStartDate(), loParms);
								break;
							case 9:
								loProc.setStartDate(loCal.shakeStartDate(loSchedOperation.getFitStart().getStartDate()));
								loProc.setEndDate(loCal.shakeStartDate(loSchedOperation.getFitEnd().getEndDate()));
								loProc.setDuration(loCal.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
								
								loParms.mbMoveDirectionFwd = true;
								loParms.mbMoveDependentTasks = false;
								loProc.move(loProc.getStartDate(), loParms);
								break;
							case 10:
								loProc.setStartDate(loCal.shakeStartDate(loSchedOperation.getFitStart().getEndDate()));
								loProc.setEndDate(loCal.shakeStartDate(loSchedOperation.getFitEnd().getStartDate()));
								loProc.setDuration(loCal.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
								
								loParms.mbMoveDirectionFwd = true;
								loParms.mbMoveDependentTasks = false;
								loProc.move(loProc.getStartDate(), loParms);
								break;
							case 11:
								loProc.setStartDate(loCal.shakeStartDate(loSchedOperation.getFitStart().getEndDate()));
								loProc.setEndDate(loCal.shakeStartDate(loSchedOperation.getFitEnd().getEndDate()));
								loProc.setDuration(loCal.calcDuration(loProc.getStartDate(), loProc.getEndDate(), loProc.getDurationType()));
								
								loParms.mbMoveDirectionFwd = true;
								loParms.mbMoveDependentTasks = false;
								loProc.move(loProc.getStartDate(), loParms);
								break;
							// Unlike every other type here, 1 and 2 leave mbMoveDependentTasks as
							// the constructor set it.
							case 1:
								// rückwärts auf das eigene Ende einplanen
								loParms.mbMoveDirectionFwd = false;
								loProc.move(loProc.getEndDateS(), loParms);
								break;
							case 2:
								// vorwärts auf den eigenen Anfang einplanen
								loParms.mbMoveDirectionFwd = true;
								loProc.move(loProc.getStartDateS(), loParms);
								break;
							case 5:
								loParms.mbMoveDependentTasks = false; 
								loParms.mbMoveDirectionFwd = true;
								// The duration is 480 times the rule's duration, so a rule
								// duration of 3 gives 1440, and the process then moves forward to
								// the rule's start; type 6 does the same backward from the rule's
								// end.
								loProc.setDuration(480 * loSchedOperation.getDuration());
								loProc.move(loSchedOperation.getStartDate().getTime(), loParms);
								break;
							case 6:
								loParms.mbMoveDependentTasks = false; 
								loParms.mbMoveDirectionFwd = false;
								loProc.setDuration(480 * loSchedOperation.getDuration());
								loProc.move(loSchedOperation.getEndDate().getTime(), loParms);
								break;
								
							// Types 3 and 7 keep the current duration and only move the process
							// forward to the rule's start or backward to its end.
							case 3:
								loParms.mbMoveDependentTasks = false; 
								loParms.mbMoveDirectionFwd = true;
								loProc.move(loSchedOperation.getStartDate().getTime(), loParms);
								break;
								
							case 7:
								loParms.mbMoveDependentTasks = false; 
								loParms.mbMoveDirectionFwd = false;
								loProc.move(loSchedOperation.getEndDate().getTime(), loParms);
								break;
							
							case 4:
								loParms.mbMoveDependentTasks = false; 
								loParms.mbMoveDirectionFwd = true;
								
								// The calendar turns the rule's start and end into a duration in
								// the process's own duration type.
								long llDur = loCal.calcDuration(loSchedOperation.getStartDate().getTime(), loSchedOperation.getEndDate().getTime(), loProc.getDurationType());
								
								// berechnete Dauer verwenden, sonst 480 als Standarddauer
								if(llDur > 0) {
									loProc.setDuration(llDur);
								} else {
									loProc.setDuration(480);
								}
								
								loProc.move(loSchedOperation.getStartDate().getTime(), loParms);
								break;
						}
					
						
					} catch (Exception ex) {
						// A failing operation is logged and skipped, and the remaining operations
						// still run.
						LOG.error(ex, ex);
					}
				}
				
				// Because exceptions are caught per operation, this loop runs after every OK, and
				// each process that was fixed before is fixed again.
				for (JPOInterfaceProcess loProc : loReFixProcs) {
					loProc.setFixed(true);
				}
				
				
			} else {
				// Cancelling without the standard option falls through to return 1.
				if(loDialog.wasUseStandard()) {	
					return 2;
				}
			}
		}
		return 1;
	}
	
}
