package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchInterface;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;

import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Dummy-Undo-Aktion für den Fall, dass der Prozess ohne Undo geändert wird
 */
public class PODispDummyUndoProcess extends JPODispatchAction implements OCDispUndoable {
	/**
	 * Undo entry for a process change that has already been made outside the dispatcher.
	 */
	private static Category LOG = OCLogCategory.getInstance (PODispDummyUndoProcess.class);

	private JPOGanttProcess moProc;
	private POProjectDataBackup moBackup;
	private JPODjtGanttSheet moSheet;
	private POProjectDataBackup moRedoBackup;
	private String mstrTitle = "";

	/**
	 * 
	 * @param poProc betroffener Prozess
	 * @param poSheet Gantt, der neugezeichnet werden soll
	 * @param pstrUndoTitle Titel, unter dem die ie  Aktion im Undo-Menü erscheinen soll.
	 */
	public PODispDummyUndoProcess(JPOGanttProcess poProc, JPODjtGanttSheet poSheet, String pstrUndoTitle){
		super();
		this.moProc = poProc;
		this.moSheet = poSheet;
		this.mstrTitle = pstrUndoTitle;
		// The project backup is taken at construction, so the instance must be created before the
		// change is applied; initUndoData is intentionally empty.
		this.moBackup = PODispUndo.backupProject(this.moProc.getProjectRef());
	}

	/**
	 * 
	 * @param poProc betroffener Prozess
	 * @param pstrUndoTitle Titel, unter dem die ie  Aktion im Undo-Menü erscheinen soll.
	 */
	public PODispDummyUndoProcess(JPOGanttProcess poProc, String pstrUndoTitle){
		super();
		this.moProc = poProc;
		this.mstrTitle = pstrUndoTitle;
		this.moBackup = PODispUndo.backupProject(this.moProc.getProjectRef());
	}

	@Override
	public void initUndoData() {
		//geht in den Ronstruktor
	}

	@Override
	public void executeAction() {
		//keine Aktion, ist ein Dummy
	}

	@Override
	public void executeUndo() {
		try {
			PODispUndo.restoreProject(this.moProc.getProjectRef(), this.moBackup);
			this.refresProject();
		} catch (POException e) {
			LOG.error(e, e);
		}
	}

	@Override
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}

	@Override
	public String getActionName() {
		return this.mstrTitle;
	}

	/**
	 * Liefert true zurück
	 */
	@Override
	public boolean actionSucceeded() {
		return true;
	}

	/**
	 * ersetzt nichts
	 * @return false
	 */
	@Override
	public boolean replacesAction(OCDispatchInterface poAction) {
		return false;
	}

	@Override
	public void initRedoData() {
		// Captures the state after the change, just before undo restores the earlier one.
		this.moRedoBackup = PODispUndo.backupProject(this.moProc.getProjectRef());
	}

	@Override
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_ADD;
	}

	@Override
	public void executeRedo() {
		try {	
			PODispUndo.restoreProject(this.moProc.getProjectRef(), this.moRedoBackup);
			this.refresProject();
		} catch (POException e) {
			LOG.error(e, e);
		}
	}

	/**
	 * liefert zurück, ob die letzte undo-Operation erfolgreich war
	 */
	@Override
	public boolean undoSucceeded(){
		return this.mbUndoSucceeded;
	}
	

	/**
	 * Redraws all processes of the project, their precision-planning tasks and the project itself;
	 * without a sheet nothing is redrawn.
	 */
	private void refresProject(){
		if(null != this.moSheet){
			Vector loVec = new Vector(this.moProc.getProjectRef().getvProcesses());
			Vector loPrecProcs = new Vector();
			for(Object loObj : loVec){
				if(loObj instanceof JPOInterfaceProcess){
					loPrecProcs.addAll(((JPOInterfaceProcess)loObj).getPricisionPlanningTasks());
				}
			}
			loVec.addAll(loPrecProcs);
			loVec.add(this.moProc.getProjectRef());
			try {
				this.moSheet.refreshObjects(loVec);
			} catch (POException e) {
				LOG.error(e, e);
			} 
		}
	}
}
