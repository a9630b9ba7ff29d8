package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POPrecisionPlanningType;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POPrecisionPlanning;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Class to create new tasks if a resource is connected with process
 *
 */
public class PODispAddPrecisionPlanningTask extends OCDispatchActionBase implements OCDispUndoable {
	/** Log4J category */
	private static Category LOG = OCLogCategory.getInstance(PODispAddPrecisionPlanningTask.class);

	/** Reference to connection between resource and process */
	private PCCProcessResource moProcRes;

	/** Start date where the process should be moved */
	private Date moStartDate;
	
	/** Added tasks to enable undo */
	private Set<PO2Task> moAddedTask = new HashSet<PO2Task>();

	/** Parameter will be always the same */
	private POScheduleParameter loSchedParms = new POScheduleParameter(false, true, false, true);
	
	/** references for project data */
	private JPOGanttProject moBackupProject;
	/**
	 * Snapshots of the same project: one taken before the action for undo, one after for redo.
	 */
	private POProjectDataBackup moBackupProjectUndo;
	private POProjectDataBackup moBackupProjectRedo;

	/**
	 * Constructor
	 * 
	 * @param poProcRes
	 *            Process to connect with resources
	 * @param poStartDate
	 *            Start date given from target process
	 */
	public PODispAddPrecisionPlanningTask(final PCCProcessResource poProcRes, final Date poStartDate) {
		moProcRes = poProcRes;
		moStartDate = poStartDate;
	}

	/**
	 * Redo manually
	 */
	public void executeRedo() {
		try {
			// After the project is restored, capacity use is switched on again and each added task
			// is moved to its own start, so the schedule is recalculated.
			PODispUndo.restoreProject(moBackupProject, moBackupProjectRedo);
			
			//Apply capacity use to the added tasks directly
			for (JPOInterfaceProcess loOneProc : moAddedTask) {
				loOneProc.setUseCapacity(true);
				loOneProc.move(loOneProc.getStartDate(), loSchedParms);
			}


		} catch (POException e) {
			// A failed restore is only logged; fireSuccess still runs so the dispatcher is not
			// left waiting.
			LOG.error(e, e);
		}
		fireSuccess();
	}

	/**
	 * Undo manually
	 */
	public void executeUndo() {
		try {
			PODispUndo.restoreProject(moBackupProject, moBackupProjectUndo);
			
			//Remove capacity use from the added tasks directly
			for (JPOInterfaceProcess loOneProc : moAddedTask) {
				// Undo turns off capacity use instead of deleting the added tasks; the move with
				// the same start date recalculates the schedule.
				loOneProc.setUseCapacity(false);
				loOneProc.move(loOneProc.getStartDate(), loSchedParms);
			}

		} catch (POException e) {
			LOG.error(e, e);
		}
		fireSuccess();
	}

	public String getActionName() {
		return JPOMessages.getString("PODispAddPrecisionPlanningTask.actionName"); //$NON-NLS-1$
	}

	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_ADD;
	}

	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}
	
	public void initRedoData()
	{
		moBackupProjectRedo = PODispUndo.backupProject(moBackupProject);
	}
	
	public void initUndoData()
	{
		// The project is taken from the process here, so initUndoData must run before
		// initRedoData, which backs up this same project.
		moBackupProject = moProcRes.getProcess().getProjectRef();
		
		moBackupProjectUndo = PODispUndo.backupProject(moBackupProject);
	}

	/**
	 * Combine the day of the start date with the time of the given date
	 * 
	 * @param poDate
	 *            Date where time is used
	 * @return Calculated date
	 */
	private long correctTime(Date poDate) {
		// Day and time of day are taken in the local time zone
		return POPrecisionPlanning.atTime(moStartDate.getTime(), poDate);
	}

	/**
	 * Perform action; time is calculated from dates of resource
	 */
	public void executeAction() {
		try {
			if (moProcRes.getProcess() instanceof JPOInterfaceProcess) {
				JPOInterfaceProcess loProc = (JPOInterfaceProcess) moProcRes.getProcess();
				POPrecisionPlanningType loType = loProc.getPrecisionPlanningType();

				// Initialize
				Calendar loCal = Calendar.getInstance();
				loCal.setTime(moStartDate);
				// The resource's times are looked up for the weekday of the start date. Index 0 is
				// the day start and 3 the day end; 1 and 2 end the AM and start the PM part.
				Date[] loDates = POPrecisionPlanning.getDateValues((PO2Resource) JPOInterface.getInstance().getResource(moProcRes.getResource_id_fk()),
						loCal.get(Calendar.DAY_OF_WEEK));

				// System can create new task with one continuos time
				if (loType == POPrecisionPlanningType.TYPE_ONE_PER_DAY && POPrecisionPlanning.hasTimes(loDates, false)) {
					// Tasks are collected so undo and redo can change their capacity use later.
					moAddedTask.add(POPrecisionPlanning.factoryTask((JPOInterfaceProcess) moProcRes.getProcess(), correctTime(loDates[0]), correctTime(loDates[3]),
							moProcRes));
				}
				// The system can also have AM and PM times
				else if (loType == POPrecisionPlanningType.TYPE_AM_PM && POPrecisionPlanning.hasTimes(loDates, true)) {
					// Create AM entry
					moAddedTask.add(POPrecisionPlanning.factoryTask((JPOInterfaceProcess) moProcRes.getProcess(), correctTime(loDates[0]), correctTime(loDates[1]),
							moProcRes));
					// Create second PM entry
					moAddedTask.add(POPrecisionPlanning.factoryTask((JPOInterfaceProcess) moProcRes.getProcess(), correctTime(loDates[2]), correctTime(loDates[3]),
							moProcRes));
				}

			}
		} catch (Exception ex) {
			// A process that is not a JPOInterfaceProcess, or another planning type, adds no task.
			LOG.error(ex, ex);
		}
		fireSuccess();
	}
}
