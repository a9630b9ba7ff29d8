/*
 * Sets the fixed flag of a project and of its scheduled process adapters to one requested state,
 * after checking write permission and the read-only flag. For undo and redo, initUndoData and
 * initRedoData each snapshot the fixed flag of the project and of every process from getvProcesses
 * into their own map. executeUndo and executeRedo then write one of those maps back. A map stays
 * empty, and writing it back changes nothing, until its init method has run.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Setzt alle Task-Objekte eines Projektes auf eine gewuenschte Fixierung der Start-/Endzeitpunkte
 */
public class PODispFixProject extends JPODispatchAction implements OCDispUndoable {
	/**
	 * If this is null, executeAction returns without firing any event.
	 */
	protected POProjectAdapter moProject = null;

	protected boolean mbFixedState;

	/**
	 * Maps the project and each of its processes to its fixed flag as a Boolean, captured when
	 * initUndoData runs.
	 */
	private HashMap moUndoMap = new HashMap();

	/**
	 * Same layout as the undo map, captured when initRedoData runs.
	 */
	private HashMap moRedoMap = new HashMap();

	private static Category LOG = Category.getInstance(PODispFixProject.class);

	public PODispFixProject(POProjectAdapter poProject, boolean pbFixedState) {
		moProject = poProject;
		mbFixedState = pbFixedState;
	}

	public void executeAction() {
		final Vector lvProcs = new Vector();
		if (null == moProject) {
			return;
		}
		try {
			// Write permission is checked before the read-only flag; both fire failure code 136,
			// each with its own message.
			if (!moProject.isWriteable()) {
				String lstrTemp = JPOMessages.getString("p_com_DFP_ungenuegRechte1");
				lstrTemp += JPOMessages.getString("p_com_DFP_ungenuegRechte2");
				fireFailure(new OCFailEvent(this, lstrTemp, 136));
				return;
			}

			if (moProject.isReadOnly()) {
				final String strTemp = JPOMessages.getString("p_com_DFP_fixierenunmoeglich") + "\n" + JPOMessages.getString("mb_projekt_read_only");
				fireFailure(new OCFailEvent(this, strTemp, 136));
				return;
			}

			// Alle POGanttProcess-Kind-Objekte fixieren
			final int lnNumProcs = moProject.getProcessSize();

			// Only POProcessAdapter entries whose flag differs are changed and marked changed. For
			// example, with a target of true, an already fixed process is left unmarked. The
			// project's own flag is set afterwards in every case, without being marked changed.
			for (int i = 0; i < lnNumProcs; i++) {
				final Object loTemp = moProject.getSchedProcessAtIndex(i);
				if (loTemp instanceof POProcessAdapter) {
					final POProcessAdapter loProc = (POProcessAdapter) loTemp;
					if (loProc.getFixed() != mbFixedState) {
						loProc.setFixed(mbFixedState);
						loProc.setChanged(true);

						lvProcs.add(loProc);
					}
				}

			} // for

			// Das Projekt selbst sperren
			moProject.setFixed(mbFixedState);
			lvProcs.add(moProject);

			// wenn erfolgreich, dann markieren
			fireSuccess();

		}
		catch (final Exception ex) {
			// Exceptions here are only logged, and no failure event is fired.
			LOG.error(null, ex);
		}

	}

	/**
	 * Clearing first keeps entries from an earlier snapshot out of this one. The map passed in is
	 * filled and returned as the same object.
	 */
	private HashMap collectProjectData(HashMap poMap) {
		poMap.clear();

		poMap.put(moProject, moProject.getFixed());

		// Fixierung aller POGanttProcess-Kind-Objekte merken
		final Vector loProcs = moProject.getvProcesses();
		for (int i = 0; i < loProcs.size(); i++) {
			// Each entry of getvProcesses is cast to JPOGanttProcess, so any other type throws a
			// ClassCastException to the caller of the init method.
			final JPOGanttProcess loProc = (JPOGanttProcess) loProcs.get(i);
			poMap.put(loProc, loProc.getFixed());
		}

		return poMap;
	}

	/**
	 * Every key, the project included, is cast to JPOGanttProcess, and every value is unboxed, so
	 * each must be a non-null Boolean. If one entry throws, the entries already written keep their
	 * new flags, and HashMap order decides which ones those are.
	 */
	private void writeBackToProject(HashMap poMap) throws Exception {
		final Iterator loIter = poMap.keySet().iterator();
		while (loIter.hasNext()) {
			final JPOGanttProcess loProc = (JPOGanttProcess) loIter.next();
			loProc.setFixed(((Boolean) poMap.get(loProc)).booleanValue());
		}
	}

	public void executeUndo() {
		try {
			// With an empty undo map, nothing is written, yet success is still fired.
			writeBackToProject(moUndoMap);
			fireSuccess();
		}
		catch (final Exception e) {
			// After a failed write-back only the log entry remains; no success event is fired.
			LOG.error(e, e);
		}
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getActionName()
	 */
	public String getActionName() {
		return "Projekt fixieren";
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initUndoData()
	 */
	public void initUndoData() {
		collectProjectData(moUndoMap);
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData()
	 */
	public void initRedoData() {
		collectProjectData(moRedoMap);
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getRedoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {

		return OCDispatcherTypes.REDO_ADD;
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeRedo()
	 */
	public void executeRedo() {
		try {
			writeBackToProject(moRedoMap);
			fireSuccess();
		}
		catch (final Exception e) {
			LOG.error(e, e);
		}
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded()
	 */
	public boolean undoSucceeded() {
		// Returns the inherited flag; nothing in this class assigns it.
		return mbUndoSucceeded;
	}

}
