/*
 * Switches capacity use on or off for every scheduled process of one project and for the project
 * itself, then reschedules each process at its current start date and redraws the Gantt sheet.
 * executeAction first rejects a project that is not writeable or is read-only, shows a dialog and
 * changes nothing. Undo and redo restore whole-project snapshots taken through PODispUndo.
 * initUndoData must run before executeAction so that moBackup holds the state from before the
 * change, and initRedoData captures the state to return to. Every refresh casts the sheet to
 * JPODjtGanttSheet, so the sheet passed in must be of that type.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PODispDispatchProject extends JPODispatchAction implements OCDispUndoable{
	private static Category LOG = OCLogCategory.getInstance (PODispDispatchProject.class);

	protected POProjectAdapter moProject = null;
	/**
	 * True makes the processes and the project use capacity, false releases it; the same value is
	 * applied to every process.
	 */
	protected boolean mbDispatchState;
	protected JPODjtSheet moSheet;

	private POProjectDataBackup moBackup;
	private POProjectDataBackup moRedoBackup;
	
	public PODispDispatchProject(JPODjtSheet sheet, POProjectAdapter poProject, boolean pbDispatch) {
		super();
		moProject = poProject;
		moSheet = sheet;
		mbDispatchState = pbDispatch;
	}

	@Override
	public void executeAction() {
		// Collects each changed process and then the project, so a single refresh call redraws
		// them together.
		Vector lvProcs = new Vector();
		// With no project or no sheet the action does nothing and fires no success.
		if (null != moProject && null != moSheet) {
			try {
		    	//-----------------------------------
				//check schreibrechte
		    	//-----------------------------------
				if(moProject.isWriteable() == false){
					String lstrTemp = JPOMessages.getString("p_com_DDP_ungenuegRechte1a") + JPOMessages.getString("p_com_DDP_ungenuegRechte2a");
					LOG.error(lstrTemp);
					JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
					return;
				}
				if (moProject.isReadOnly()) {
					String		strTemp;
					strTemp = JPOMessages.getString("e_Ein_Auslasten_nicht_m")+"\n"
					+ JPOMessages.getString("mb_projekt_read_only");
					LOG.error(strTemp);
					JOCErrorHandler.showMessageDialog(this.moSheet, strTemp, JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// Processes are fetched by index; entries that are not POProcessAdapter are
				// skipped and are neither changed nor refreshed.
				int lnNumProcs = moProject.getProcessSize();
				// One parameter object is shared by all moves, so errors from every process add up
				// and are reported in a single dialog after the loop.
				POScheduleParameter poParams = new POScheduleParameter(false, true, false, true);
				for (int i = 0; i < lnNumProcs; i++) {
					Object loTemp = moProject.getSchedProcessAtIndex(i);
					if (loTemp instanceof POProcessAdapter) {
						POProcessAdapter loProc = (POProcessAdapter)loTemp;
						loProc.setUseCapacity(mbDispatchState);
						// Moving a process to its own start date reschedules it under the capacity
						// setting made on the line before.
						loProc.move(loProc.getStartDate(), poParams);
						lvProcs.add(loTemp);
					}
				}
				// Scheduling errors are only shown and do not abort, so the project flag is still
				// set and success is still fired.
				if(poParams.errorOccurred()){
					JOCErrorHandler.showMessageDialog(this.moSheet, JPOMessages.getString("e_Folgende_Elemente") + "\n" 
													+ POException.getErrorMessageList(poParams.getErrorList()), JOptionPane.ERROR_MESSAGE);
				}
				moProject.setUseCapacity(mbDispatchState);
				lvProcs.add(moProject);
				if(lvProcs.size() > 0){
					((JPODjtGanttSheet)moSheet).refreshObjects(lvProcs);
				}
				fireSuccess();
			} catch (POException ex) {
				JOCErrorHandler.showMessageDialog(moSheet, JPOMessages.getString("p_com_DDP_errorEinlastzustand") + "\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
				LOG.error(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * muss abgeleitet werden, wenn Änderungen durchgeführt werden, die rückgängig gemacht werden können
	 */
	@Override
	public void initUndoData() {
		// Snapshot of the whole project that executeUndo restores.
		moBackup = PODispUndo.backupProject(moProject);
	}

	/**
	 * muss abgeleitet werden, wenn Änderungen durchgeführt werden, die rückgängig gemacht werden können
	 */
	@Override
	public void executeUndo() {
		try{
			PODispUndo.restoreProject(moProject, moBackup);
			// Copies the process list so that adding the project only affects the refresh list and
			// not the project's own list.
			Vector loVec = new Vector(moProject.getvProcesses());
			loVec.add(moProject);
			((JPODjtGanttSheet)moSheet).refreshObjects(loVec);
		}
		catch(POException e){
			LOG.error(e,e);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), e.getMessage());
		}
	}

	@Override
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}

	@Override
	public String getActionName() {
		return "Einlasten";
	}

	@Override
	public void initRedoData() {
		moRedoBackup = PODispUndo.backupProject(moProject, moRedoBackup);
	}

	@Override
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_ADD;
	}

	@Override
	public void executeRedo() {
		try{
			// Restores the state captured by initRedoData.
			PODispUndo.restoreProject(moProject, moRedoBackup);
			((JPODjtGanttSheet)moSheet).refreshObjects(moProject.getvProcesses());
		}
		catch(POException ex){
			LOG.error(ex, ex);
		}
	}

	/**
	 * liefert zurück, ob die letzte undo-Operation erfolgreich war
	 */
	@Override
	public boolean undoSucceeded(){
		return mbUndoSucceeded;
	}

}
