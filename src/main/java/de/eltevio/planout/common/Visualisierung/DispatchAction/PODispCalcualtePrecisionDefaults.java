/*
 * Switches each collected process to precision planning and then creates tasks for its resources
 * on working days. The project constructor collects every subprocess recursively, while the
 * process constructor takes one process and an optional set of resource IDs. For each resource,
 * the process's start-to-end range is walked day by day, and POPrecisionPlanning creates either
 * one task per day or two tasks per day from the resource's configured times. Undo and redo
 * replace the affected projects with backups taken in initUndoData and initRedoData.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POPrecisionPlanningType;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POPrecisionPlanning;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

public class PODispCalcualtePrecisionDefaults extends JPODispatchAction implements OCDispUndoable {

	private static Category LOG = OCLogCategory.getInstance(PODispCalcualtePrecisionDefaults.class);

	/**
	 * The same static parameter object is shared by every instance for the move call.
	 */
	private static POScheduleParameter loParms = new POScheduleParameter(false, true, false, true);

	private List<JPOInterfaceProcess> moToCalc = new Vector<JPOInterfaceProcess>();

	/**
	 * Index-aligned with moProjects: backup i belongs to project i.
	 */
	private List<POProjectDataBackup> moProjectBackups = new Vector<POProjectDataBackup>();

	private List<JPOGanttProject> moProjects = new Vector<JPOGanttProject>();

	private List<POProjectDataBackup> moProjectBackupsREDO = new Vector<POProjectDataBackup>();
	
	/**
	 * Null means every resource of the process is used.
	 */
	private Set<Long> moResFilter = null;

	public PODispCalcualtePrecisionDefaults(JPOInterfaceProject poProject) {
		moToCalc.addAll(poProject.getSubProcessesRecursive(poProject.getID()));
	}

	public PODispCalcualtePrecisionDefaults(JPOInterfaceProcess poProc, Set<Long> plResFilter) {
		moToCalc.add(poProc);
		moResFilter = plResFilter;
		 
	}

	@Override
	public void executeAction() {

		POWorkCalendar loCal = JPOInterface.getAppExt().getWorkCalendar();

		for (JPOInterfaceProcess loProc : moToCalc) {
			// Start and end are read before the duration settings change and the process is moved,
			// so the daily walk uses the earlier range.
			long llStart = loProc.getStartDateS();
			long llEnd = loProc.getEndDateS();

			loProc.setUseCapacity(false);
			loProc.setPrecisionPlanning(true);

			try {
				loProc.setDurationUnit(JPOInterfaceObject.DURATIONUNIT_DAYS);
				loProc.setDurationType(JPOInterfaceObject.DURATIONTYPE_KT);
				// A failing move is only logged, and tasks are still created for the resources.
				loProc.move(loProc.getStartDate(), loParms);
			} catch (Exception e1) {
				LOG.error(e1,e1);
			}
				
			for (int i = 0; i < loProc.getProcessResourceSize(); i++) {
				PCCProcessResource loRootProcRes = (PCCProcessResource) loProc.getProcessResourceAtIndex(i);
				if(null == moResFilter || moResFilter.contains(loRootProcRes.getResource_id_fk()))
				{
					long llCurrent = llStart;
					// The end is exclusive. Example: start Monday 00:00 and end Wednesday 00:00
					// visits Monday and Tuesday only, and an end at or before the start visits no
					// day.
					while (llCurrent < llEnd) {
						try {
							POWorkCalendarDay loDay = loCal.getDayObject(new Date(llCurrent));
							JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(loRootProcRes.getResource_id_fk());
							// Days that are not working days, and resources that are not
							// PO2Resource, get no task.
							if (loDay.getWorkingDay() && loRes instanceof PO2Resource) {
								PO2Resource loTargetRes = (PO2Resource) loRes;
								try {
									if (loProc.getPrecisionPlanningType() == POPrecisionPlanningType.TYPE_ONE_PER_DAY) {
	
										// One task spans the working day's interval from start to
										// end.
										POPrecisionPlanning.factoryTask(loProc, loDay.getIntervalFrom().getTime(), loDay.getIntervalTo().getTime(), loRootProcRes);
									} else if (loProc.getPrecisionPlanningType() == POPrecisionPlanningType.TYPE_AM_PM) {
										
										Calendar loCalen = Calendar.getInstance();
										// The day of week is taken from a calendar in the default
										// time zone and is used to pick the resource's times.
										loCalen.setTime(loDay.getDate());
										
										Date[] loDates = POPrecisionPlanning.getDateValues(loTargetRes, loCalen.get(Calendar.DAY_OF_WEEK));
		
										// The day is combined with the time of day of each configured
										// date in the local time zone, e.g. 8:30 on that day.
										// without the resource's times for the day no task is created
										if (POPrecisionPlanning.hasTimes(loDates, true)) {
											// Entries 0 and 1 form the first task, and entries 2
											// and 3 form the second.
											POPrecisionPlanning.factoryTask(loProc, POPrecisionPlanning.atTime(loDay.getDate().getTime(), loDates[0]), POPrecisionPlanning.atTime(loDay.getDate().getTime(), loDates[1]), loRootProcRes);
											POPrecisionPlanning.factoryTask(loProc, POPrecisionPlanning.atTime(loDay.getDate().getTime(), loDates[2]), POPrecisionPlanning.atTime(loDay.getDate().getTime(), loDates[3]), loRootProcRes);
										}
									}
								} catch (Exception ex) {
									LOG.error(ex,ex);
								}
							}
						} catch (POExcWorkCalendarExceeded e) {
							// A day beyond the work calendar is logged, and the walk still
							// advances to the next day.
							LOG.error(e,e);
						}
						// 86400000 ms is 24 hours.
						llCurrent += 86400000L;
	
					}
	
				}
			}
		}

		fireSuccess();
	}

	public void executeRedo() {

		// Restores each project from the redo backup at the same index.
		for (int i = 0; i < moProjects.size(); i++) {
			JPOGanttProject loProject = moProjects.get(i);
			POProjectDataBackup loProjectBackup = moProjectBackupsREDO.get(i);
			try {
				PODispUndo.restoreProject(loProject, loProjectBackup);
			} catch (POException e) {
				LOG.error(e,e);
			}
		}

		fireSuccess();
	}

	public void executeUndo() {
		for (int i = 0; i < moProjects.size(); i++) {
			JPOGanttProject loProject = moProjects.get(i);
			POProjectDataBackup loProjectBackup = moProjectBackups.get(i);
			try {
				PODispUndo.restoreProject(loProject, loProjectBackup);
			} catch (POException e) {
				LOG.error(e,e);
			}
		}
		
		fireSuccess();
	}

	@Override
	public String getActionName() {
		return JPOMessages.getString("PODispCalcualtePrecisionDefaults.actionName");
	}

	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_ADD;
	}

	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}

	public void initRedoData() {
		// One backup is taken per process in moToCalc, so processes in the same project each add a
		// backup.
		moProjectBackupsREDO = new Vector<POProjectDataBackup>();
		for (JPOInterfaceProcess loProc : moToCalc) {
			moProjectBackupsREDO.add(PODispUndo.backupProject(loProc.getProjectRef()));
		}

	}

	public void initUndoData() {
		moProjectBackups = new Vector<POProjectDataBackup>();
		moProjects = new Vector<JPOGanttProject>();
		// Projects are de-duplicated by ID. For example, three processes of one project produce a
		// single backup and one entry in moProjects.
		Set<Long> loDoneProjects = new HashSet<Long>();
		for (JPOInterfaceProcess loProc : moToCalc) {
			if (!loDoneProjects.contains(loProc.getProjectRef().getID())) {
				moProjectBackups.add(PODispUndo.backupProject(loProc.getProjectRef()));
				moProjects.add(loProc.getProjectRef());
				loDoneProjects.add(loProc.getProjectRef().getID());
			}
		}
	}
}
