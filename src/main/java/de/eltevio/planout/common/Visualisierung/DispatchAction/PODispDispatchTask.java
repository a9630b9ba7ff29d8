/*
 * Changes the capacity use of a set of processes according to a dispatch type, reschedules each
 * process it changes, and redraws the touched tasks when a Gantt sheet is given. Processes that
 * are not writeable are logged and skipped, read-only ones are skipped silently, and entries that
 * are not POProcessAdapter are ignored. All moves share one POScheduleParameter, which gathers the
 * errors for one dialog and the touched tasks for one refresh. The undo and redo hooks do nothing,
 * so this action keeps no snapshot of its own.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PODispDispatchTask extends JPODispatchAction implements OCDispUndoable{

	/**
	 * Fixed set of three behaviours: DISPATCH turns capacity use on, UNDISPATCH turns it off and
	 * REFRESH reschedules without changing it.
	 */
	public static class PODispatchType{
		public static final PODispatchType DISPATCH = new PODispatchType(1);
		public static final PODispatchType UNDISPATCH = new PODispatchType(2);
		public static final PODispatchType REFRESH = new PODispatchType(3);
		
		private int miType;
		
		private PODispatchType(int liType){
			miType=liType;
		}
		
		/**
		 * Two types are equal when their numbers match; for example DISPATCH (1) never equals
		 * REFRESH (3).
		 */
		@Override
		public boolean equals(Object loTemp){
			if(loTemp instanceof PODispatchType && ((PODispatchType)loTemp).miType == this.miType){
				return true;
			}
			else{
				return false;
			}
		}
	}
	
	private static Category LOG = OCLogCategory.getInstance (PODispDispatchTask.class);

	protected PODispatchType moDispatchState;
	protected JPODjtSheet moSheet;
	/**
	 * Raw vector of tasks, kept as the caller's own vector; if it is null, executeAction returns
	 * at once.
	 */
	protected Vector moTasks;
	
	/**
	 * Konstruktor zum Setzen der Vorgänge und des Sheets
	 * @param poSheet Das Sheet, in dem die Aktion stattfindet
	 * @param poTasks Vektor mit Tasks
	 * @param poDispatch gibt an, ob ausgelastet oder nicht ausgelastet werden soll
	 */
	public PODispDispatchTask(JPODjtSheet poSheet, Vector poTasks, PODispatchType poDispatch){
		super();
		this.moSheet = poSheet;
		this.moDispatchState = poDispatch;
		this.moTasks = poTasks;
	}


	/**
	 * Konstruktor zum Setzen der Vorgänge
	 * @param poTasks Vektor mit Tasks
	 * @param poDispatch gibt an, ob ausgelastet oder nicht ausgelastet werden soll
	 */
	public PODispDispatchTask(Vector poTasks, PODispatchType poDispatch){
		// Without a sheet the processes are still changed, but nothing is redrawn, because the
		// refresh needs a JPODjtGanttSheet.
		super();
		this.moSheet = null;
		this.moDispatchState = poDispatch;
		this.moTasks = poTasks;
	}

	
	@Override
	public void executeAction(){
		if(null == this.moTasks){
			return;
		}
		try {
			POScheduleParameter loParams = new POScheduleParameter(false, true, false, true);
			for (Iterator loIter= moTasks.iterator();loIter.hasNext();) {
				// Reset for each entry so that a process is moved only when a refresh was asked
				// for or its state actually changes.
				boolean lbDoMove = false;
				Object loTemp = loIter.next();
				if (loTemp instanceof POProcessAdapter) {
					POProcessAdapter loProc = (POProcessAdapter) loTemp;
					if(true == loProc.isWriteable() ){
						if(loProc.isReadOnly()){
							continue;
						}
						else{
							// A process already in the requested state is left alone. For example,
							// DISPATCH on a process whose getUseCapacity() is already true sets no
							// flag and makes no move.
							if(this.moDispatchState.equals(PODispatchType.REFRESH)){
								lbDoMove=true;
							}
							else if(loProc.getUseCapacity() && this.moDispatchState.equals(PODispatchType.UNDISPATCH)){
								lbDoMove = true;
								loProc.setUseCapacity(false);
							}
							else if(loProc.getUseCapacity()==false && this.moDispatchState.equals(PODispatchType.DISPATCH)){
								lbDoMove = true;
								loProc.setUseCapacity(true);
							}
							if(lbDoMove==true){
								// Rescheduling at the unchanged start date applies the new
								// capacity setting.
								loProc.move(loProc.getStartDate(), loParams);
							}
						}
					}
					else{
						// Missing write rights only produce a log entry, with no dialog, and the
						// loop goes on with the next task.
						String lstrTemp = JPOMessages.getString("p_com_DDT_ungenuegRechte1") + JPOMessages.getString("p_com_DDT_ungenuegRechte2");
						LOG.error(lstrTemp);
						continue;
					}
				}
			}
			// The dialog is parented on the root frame because the sheet may be null.
			if(loParams.errorOccurred()) {
				JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages.getString("p_com_DDT_errorVorg") + "\n" 
						+ POException.getErrorMessageList(loParams.getErrorList()), JOptionPane.ERROR_MESSAGE);
			}
			// Only the tasks gathered in the parameter object are redrawn, and only when the sheet
			// is a JPODjtGanttSheet; a null sheet fails the instanceof test.
			if(loParams.mvTouchedTasks.size() > 0 &&  this.moSheet instanceof JPODjtGanttSheet){
				((JPODjtGanttSheet)this.moSheet).refreshObjects(new Vector(loParams.mvTouchedTasks));
			}
		}
		catch (Exception ex) {
			// Any exception, including one from a move, ends the loop; tasks handled before it
			// keep their changes.
			String lstrTemp = JPOMessages.getString("p_com_DDT_errorVorg1") + "\n" + JPOMessages.getString("p_com_DDT_errorVorg2");
			LOG.error(lstrTemp,ex);
			JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * muss abgeleitet werden, wenn Änderungen durchgeführt werden, die rückgängig gemacht werden können
	 */
	@Override
	public void initUndoData(){
	}

	/**
	 * muss abgeleitet werden, wenn Änderungen durchgeführt werden, die rückgängig gemacht werden können
	 */
	@Override
	public void executeUndo(){
	}
	
	@Override
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return null;
	}

	@Override
	public String getActionName() {
		return null;
	}

	@Override
	public void initRedoData(){
	}

	@Override
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return null;
	}

	@Override
	public void executeRedo() {
	}

	/**
	 * liefert zurück, ob die letzte undo-Operation erfolgreich war
	 */
	@Override
	public boolean undoSucceeded(){
		return this.mbUndoSucceeded;
	}

}
