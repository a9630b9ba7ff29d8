/*
 * Moves a Gantt task, or every task of a project, to a new date in the forward or backward
 * direction, and carries the move on to subtasks, to tasks linked by relations and to parent
 * tasks. start sets up a virtual work calendar and the static date borders, then either moves each
 * independent subprocess of a project or moves the single task. move recurses through
 * move_moveSubProcesses, moveDependentProcesses and move_parentMove. Each of these returns a
 * dependent date, and the results are merged with getDateUpper; Long.MIN_VALUE and Long.MAX_VALUE
 * mean "unbounded". Each branch gets its own clone of the touched-task vector, so the
 * circular-reference check sees only the current path, while the caller's vector still collects
 * every task touched.
 */
package de.eltevio.planout.common.util;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.IPOScheduleObject;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExceptionProcessMove;
import de.eltevio.planout.common.exception.POExceptionSchedulingInProgress;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Zuständigkeit dieser Klasse ist es den Verschiebevorgang eines Knotens größer als eine Arbeitseinheit durchzuführen.
 * Es wird dabei überprüft, dass der Verschiebevorgang nicht ein ganze Teilbäume verschiebt, wo dies nicht erwünscht ist.
 *
 */
public class PODirectorScheduling {

    private static Category LOG = OCLogCategory.getInstance(PODirectorScheduling.class);

    /**
     * Set by start and read by getAllAffectedTasks to decide whether a whole project is being
     * moved.
     */
    protected JIPOGanttProcess moRootTask;

	/**
	 * Set by start to the same object that is passed on as poParams, so the multi-project checks
	 * that read this field and the recursive methods that read their argument see the same flags.
	 */
	protected POScheduleParameter moParams;
	protected long mlTaskDate;

	/** Untere Grenze durch ein schreibgeschütztes Projekt bzw. einen schreibgeschützten Elternvorgang */
	public static long mlProjectStartMillis = Long.MIN_VALUE;
	/** Obere Grenze durch ein schreibgeschütztes Projekt bzw. einen schreibgeschützten Elternvorgang */
	public static long mlProjectEndMillis = Long.MAX_VALUE;

    /** Startet den Verschiebevorgang
	 * @param poRootTask
	 * @param poParams
	 * @return Neues Projektende 
	 * @throws POException
	 */
	public long start(JPOGanttProcess poRootTask, POScheduleParameter poParams, long plTaskDate) throws POException {
	    // The virtual calendar is computed for the root task's project before any date changes.
	    // The finally block restores DEFAULT_CALENDAR to the system calendar ID whether the move
	    // returns or throws.
	    try {
	        JPOInterface.getAppExt().getWorkCalendar().calculateVirtualCalendar((JPOInterfaceProject) poRootTask.getProjectRef());
	        
			this.moRootTask = poRootTask;
			moParams = poParams;
			mlTaskDate = plTaskDate;
			
			// Registers the root's project as linked, so isValidMultiProjectLink accepts links
			// that touch it and the multi-project link searches scan it.
			moParams.addLinkedProject(poRootTask.getProjectRef());
			// Stays -1 if a project task is not writeable or if no bounded dependent date comes
			// out of the move.
			long llResult = -1;

			JPOInterfaceObject loParent = (JPOInterfaceObject)poRootTask.getParentProcess();
			// Sets the static borders. A read-only project wins over a read-only parent process;
			// with neither, the borders are unbounded. The fields are static, so every call
			// overwrites them for all instances.
			if (poRootTask.getProjectRef().isWriteable()==false){
				mlProjectStartMillis = poRootTask.getProjectRef().getStartDateS();
				mlProjectEndMillis = poRootTask.getProjectRef().getEndDateS();
			}else if (loParent instanceof JPOGanttProcess  && loParent.isWriteable()==false){
				mlProjectStartMillis = ((JPOGanttProcess) loParent).getStartDateS();
				mlProjectEndMillis = ((JPOGanttProcess) loParent).getEndDateS();
			}else {
				mlProjectStartMillis = Long.MIN_VALUE;
				mlProjectEndMillis = Long.MAX_VALUE;
			}
			// Project branch: if any process of the project is not writeable, start returns -1
			// before anything is deactivated or moved.
			if (poRootTask instanceof POProjectAdapter){
				POProjectAdapter loProject = (POProjectAdapter)poRootTask;
				Set loAffectedTasks = getAllAffectedTasks();
				Iterator loIter = loAffectedTasks.iterator();
				JPOInterfaceObject loTask;
				while(loIter.hasNext()) {
					loTask = (JPOInterfaceObject) loIter.next();
					if(!loTask.isWriteable()){
						return llResult;
					}
				}
				// Marks every affected task as scheduling-in-progress, deactivates its resources
				// and backs up its times. While a task carries this flag, checkAffectingRelations
				// skips any task that depends on it.
				deaktivateBurdons(loAffectedTasks); 
			    try {
					poParams.mbForceCalcBurdons = true;
					// Keeps the caller's touched list. Each start task gets a fresh vector, so its
					// cycle check starts from an empty path; the results are appended back to this
					// list and restored as mvTouchedTasks after the loop.
					Vector pvTouched = poParams.mvTouchedTasks;
					Vector loStartTasks = loProject.getAllIndependentSubProcesses(poRootTask.getID(), poParams.mbMoveDirectionFwd); 
					// Ascending priority; at equal priority, tasks whose dispatch type is not
					// availability come first.
					Collections.sort(loStartTasks, new POComparatorTaskByPrioSchedOrder());
					// Keeps the latest result moving forward and the earliest moving backward.
					// Example: forward results of 1000 and 1500 leave 1500.
					long llDependentDate = getDateBorderLower(poParams.mbMoveDirectionFwd);
					for (int i=0; i<loStartTasks.size(); i++){
						JPOGanttProcess loOneTask = (JPOGanttProcess)loStartTasks.get(i);
						poParams.mvTouchedTasks = new Vector(); 
						long llTempDate = move(loOneTask, plTaskDate, poParams.mbMoveDependentTasks, poParams.mvTouchedTasks, poParams.mbMoveParents, true, poParams); 
				        pvTouched.addAll(poParams.mvTouchedTasks);
						llDependentDate = getDateUpper(llDependentDate, llTempDate, poParams.mbMoveDirectionFwd);
					}
					// Only a bounded result changes the project's end (forward) or start
					// (backward).
					if (isDateValid(llDependentDate)){
						setDependentDate(poRootTask, llDependentDate, poParams.mbMoveDirectionFwd);
						llResult = llDependentDate;
			    	}
			    	poParams.mvTouchedTasks = pvTouched;
				} catch (POException ex) {
					poParams.addError(ex);
				}
				// After any error, each task still flagged in progress gets its burdens updated to
				// its current dates and its flag cleared, so no task stays blocked.
				if (poParams.errorOccurred()){	
					POScheduleParameter loParamDeaktBrdNewTimes = new POScheduleParameter(false,true,false,true);
					Iterator loTaskIter = loAffectedTasks.iterator();
					JPOGanttProcess loOneTask;
					while (loTaskIter.hasNext()){
						loOneTask = (JPOGanttProcess)loTaskIter.next();
						if (loOneTask.isSchedulingInProgress()){
							if (loOneTask instanceof POProcessAdapter){
								POProcessAdapter loProcAdapter = (POProcessAdapter)loOneTask;
								loProcAdapter.updateBurdons(loOneTask.getStartDateS(), loOneTask.getEndDateS());
							}
							loOneTask.setSchedulingInProgress(false);
						}
					}
				}
			}else{
				// A single task is moved with the caller's flags directly, and the tasks it
				// touches go straight into poParams.mvTouchedTasks.
				llResult = move(poRootTask, plTaskDate, poParams.mbMoveDependentTasks, poParams.mvTouchedTasks, poParams.mbMoveParents, poParams.mbMoveSubTasks, poParams);
			}
	        return llResult;
	    } finally {
	        this.resetVirtualCalendar();
	    }
	}
	
	private void resetVirtualCalendar() {
	    try {
	        // Any failure is wrapped in a RuntimeException. Because this runs in start's finally
	        // block, that exception replaces any exception the move itself threw.
	        JPOInterface.DEFAULT_CALENDAR = JPOInterface.getInstance().getBeanAccess().getCalendarManager().getSystemCalendar().getID();
	    } catch (Exception e) {
	        throw new RuntimeException(e);
        }
	}

	/** Verschiebt eine JPOGanttProcess
	 * @param pb_moveDependentProcesses : Es werden auch abhängige Vorgänge verschoben
	 * @param pv_touchedProcesses: 
	 * @param pb_moveParent: Es wird auch der Eltern-Vorgang verschoben
	 * @return abhängiges Datum (unendlich wenn unbegrenzt)
	 */
	private long move(JPOGanttProcess poTask, long plNewStart, boolean pb_moveDependentProcesses, Vector pv_touchedProcesses, boolean pb_moveParent, boolean pbMoveSubTasks, POScheduleParameter poParams) throws POException{
		
		// Starts at the unbounded border for the direction: MIN forward, MAX backward.
		long llDependentDate = getDateBorderLower(poParams.mbMoveDirectionFwd);
		
		// Backup der Zeiten von Vorgängen.
		if (poTask instanceof IPOScheduleObject && !poTask.isSchedulingInProgress()){
			((IPOScheduleObject) poTask).backupTimeRange(); 
		}
				
		// A non-movable task whose target differs from its current start (forward) or end
		// (backward) is left as it is. So is a non-mutable task whose dynamic duration differs
		// from its stored duration. Either way the method returns the unbounded border.
		if ((poTask.isMovable()==false && ((poParams.mbMoveDirectionFwd && plNewStart!=poTask.getStartDateS()) || (poParams.mbMoveDirectionFwd==false && plNewStart!=poTask.getEndDateS()))) || (poTask.isMutable()==false && poTask.calcDurationDynamic()!=poTask.getDuration())) {
			JPOMessages.getString("e_Vorgang_ist_nicht");
			return llDependentDate;
		}
		
		// hat das Objekt Untervorgänge...
		boolean lbIsSumProcess;
		// With no linked project and the resource property set, the task is treated as a plain
		// task and its subtasks are not moved.
		if ((null == poTask.getLinkProjectRef()) && JPOInterface.getPropertyInstance().getResourceTI())	{
			lbIsSumProcess = false;
		}else	{	
			lbIsSumProcess = poTask.getProjectRef().hasSubProcesses(poTask.getID());
		}
		// The head holds the current path plus this task. Each branch gets a clone of it, and only
		// entries past llHeadProcessesSize are copied to the caller. Example: a path of 2 gives a
		// head of 3; a branch that touches 2 more ends with 5 entries, and subList(3,5) adds just
		// those 2.
		Vector loHeadProcesses = (Vector)pv_touchedProcesses.clone();
		loHeadProcesses.add(poTask);
		int llHeadProcessesSize = loHeadProcesses.size();
		// The subtasks of a summary task are moved first, and only when both dependent tasks and
		// subtasks are to be moved.
		if(lbIsSumProcess && pb_moveDependentProcesses && pbMoveSubTasks){
			poTask.setStartDate(poTask.getStartDateS());
			poTask.setEndDate(poTask.getEndDateS());
			Vector loTempProcesses = (Vector)loHeadProcesses.clone();
			long llTemp = move_moveSubProcesses(poTask, plNewStart, pb_moveDependentProcesses, loTempProcesses, poParams); 			
			pv_touchedProcesses.addAll(loTempProcesses.subList(llHeadProcessesSize, loTempProcesses.size()));
			llDependentDate = getDateUpper( llDependentDate, llTemp, poParams.mbMoveDirectionFwd);
			// If a subtask is still in progress, the summary task is not moved now. A later
			// move_parentMove from one of its subtasks can finish it once all of them are ready.
			if (! checkAllSubTasksReady(poTask)) {
			    return llDependentDate;			    
			} 
		}
				
		// The task enters the touched list only after its own subtree has been handled.
		pv_touchedProcesses.add(poTask);

		try {
			// Movable tasks always move. Mutable or fixed tasks move only forward and only when
			// the target equals their current start, which recalculates them in place.
			if( poTask.isMovable() || ((poTask.isMutable() || poTask.isFixed()) && poParams.mbMoveDirectionFwd && plNewStart == poTask.getStartDateS())) {
				((IPOScheduleObject) poTask).moveSingleTask(plNewStart, poParams.mbMoveDirectionFwd, poParams.mbForceCalcBurdons, poParams);
			}
			// Cleared after the move so that checkAffectingRelations no longer blocks the tasks
			// that depend on this one. If the move throws, this line is skipped and the flag stays
			// set.
			poTask.setSchedulingInProgress(false);
			llDependentDate = getDateUpper(llDependentDate, getDependentDate(poTask, poParams.mbMoveDirectionFwd), poParams.mbMoveDirectionFwd);
		}catch (POExceptionProcessMove ex1){
			LOG.error(ex1.getMessage());
			LOG.debug(null, ex1);	
			poParams.addError(ex1);
			return llDependentDate;
		} catch(POException ex) {
			poParams.addError(ex);
		} 

		
		if(pb_moveDependentProcesses) {
			Vector loTempProcesses = (Vector)loHeadProcesses.clone();
			long llTemp = moveDependentProcesses(poTask, loTempProcesses, pb_moveParent, poParams);
			pv_touchedProcesses.addAll(loTempProcesses.subList(llHeadProcessesSize, loTempProcesses.size()));
			llDependentDate = getDateUpper(llDependentDate, llTemp, poParams.mbMoveDirectionFwd);
		} 
			
		// The parent is rescheduled only when both parents and dependents are to be moved.
		// move_parentMove decides whether it is ready.
		if(pb_moveParent && pb_moveDependentProcesses) {
			JIPOGanttProcess lo_iproc = poTask.getParentProcess();
			if(lo_iproc instanceof JPOGanttProcess) {
				JPOGanttProcess lo_proc = (JPOGanttProcess)lo_iproc;
				Vector loTempProcesses = (Vector)loHeadProcesses.clone();
				long llTemp = move_parentMove(lo_proc, loTempProcesses, poParams); 
				llDependentDate = getDateUpper(llDependentDate, llTemp, poParams.mbMoveDirectionFwd);	
				pv_touchedProcesses.addAll(loTempProcesses.subList(llHeadProcessesSize, loTempProcesses.size()));
			}
		}

		return llDependentDate;
	}

	/**
	 * Each independent subprocess, in priority order, is moved to the later (forward) of its
	 * relation limit and the summary's target. Example: a relation limit of 2000 and a target of
	 * 1500 give 2000.
	 */
	private long move_moveSubProcesses(JPOGanttProcess poTask, long plDesiredDate, boolean pb_moveDependentProcesses, Vector pv_touchedProcesses, POScheduleParameter poParams) throws POException {

				Vector loStartTasks = poTask.getProjectRef().getAllIndependentSubProcesses(poTask.getID(), poParams.mbMoveDirectionFwd); 
				Collections.sort(loStartTasks, new POComparatorTaskByPrioSchedOrder());
				JPOGanttProcess lo_pop;
				long llDependentDateMax = getDateBorderLower(poParams.mbMoveDirectionFwd);
				long llDependentDate;
				long llSubTaskDesiredDate;
				Vector loHeadProcesses = (Vector)pv_touchedProcesses.clone();
							
				for (int i=0; i<loStartTasks.size(); i++){
					lo_pop=(JPOGanttProcess)loStartTasks.get(i);
					// Every sibling starts from the same head path, so siblings do not count each
					// other as a circular reference.
					Vector loCompleteProcesses = (Vector)loHeadProcesses.clone();
					try{
						llSubTaskDesiredDate = checkAffectingRelations(lo_pop, poParams);															
					} catch (POExceptionSchedulingInProgress ex){
						// The subtask is skipped here because a task it depends on is still in
						// progress.
						LOG.debug(poTask.getTypeID().toString() + JPOMessages.getString("p_com_dirsched_vorgUnterminiert"));
						continue;
					}
					llSubTaskDesiredDate = getDateUpper(llSubTaskDesiredDate, plDesiredDate, poParams.mbMoveDirectionFwd);
					llDependentDate=move(lo_pop, llSubTaskDesiredDate, pb_moveDependentProcesses, loCompleteProcesses, true, true, poParams);
					pv_touchedProcesses.addAll(loCompleteProcesses.subList(loHeadProcesses.size(), loCompleteProcesses.size())); 

					llDependentDateMax = getDateUpper(llDependentDateMax, llDependentDate, poParams.mbMoveDirectionFwd);
				}
		return llDependentDateMax;
	}
	
	/* Verschiebt alle abhänigen Prozesse
	 *@return Zeitpunkt (unendlich wenn unbegrenzt)
  	 */
	private long moveDependentProcesses(JPOGanttProcess task, Vector touchedProcesses, boolean moveParent, POScheduleParameter parameters) throws POException {
		
		// Merges the result of each moved related task by direction, starting from the unbounded
		// border.
		long llResult = getDateBorderLower(parameters.mbMoveDirectionFwd);
		JPOGanttRelation relation;
		Vector lvRelatedTasks;
		//Nach Input Bedingungen einsortieren
		 
		if(parameters.mbMoveDirectionFwd){
			// Forward: relations to successors, plus multi-project links from linked projects
			// whose predecessor is this task, when such links are followed. Backward: relations to
			// predecessors only.
			lvRelatedTasks = task.getProjectRef().getLinksForRelatedProcessesBehindProcess(task.getID());
			if(moParams.mbFollowMultiProjectLinks){
				lvRelatedTasks.addAll(getMultiProjectSuccLinks(task));
			}
			Collections.sort(lvRelatedTasks, new POComparatorRelationsBySuccPrioSchedOrder());
		}else{
			lvRelatedTasks = task.getProjectRef().getLinksForRelatedProcessesBeforeProcess(task.getID());
			Collections.sort(lvRelatedTasks, new POComparatorRelationsByPredPrioSchedOrder());
		}			
	
		JPOGanttProcess lo_proc;
		long llDesiredTime;
		
        Vector loHeadProcesses = (Vector)touchedProcesses.clone();

		for (int i=0; i<lvRelatedTasks.size(); i++){											
			relation = (JPOGanttRelation) lvRelatedTasks.get(i);

			// Links outside the linked projects, or skipped because they are not followed, are
			// ignored. A conflicting link also adds a hint.
			if(!isValidMultiProjectLink(relation)){
				if(relation.hasMultiProjectConflict()){
					parameters.addHint(JPOMessages.getString("p_com_dirsched_terminkonfl"));
				}
				continue;
			}
			
			if (parameters.mbMoveDirectionFwd){
				lo_proc=(JPOGanttProcess)relation.getSuccObject();
			}else{
				lo_proc=(JPOGanttProcess)relation.getPredObject();
			}

			try {
				// The target comes from every relation that affects the related task. If any of
				// its other independent tasks is still in progress, it is skipped for now.
				llDesiredTime = checkAffectingRelations(lo_proc, parameters);
			} catch (POExceptionSchedulingInProgress ex){
				LOG.debug(task.getTypeID().toString() + JPOMessages.getString("p_com_dirsched_vorgUnterminiert"));
				continue;
			}
			
			// An unbounded target means no relation constrains the task, so it is not moved.
			if (isDateValid(llDesiredTime))	{
				
				// Reaching a task that is already on the current path means a cycle, such as A to
				// B to A, and the move aborts with an exception.
				if (loHeadProcesses.contains(lo_proc)) {
				    String lstrTemp = JPOMessages.getString("str_Fehler_beim") + "\n" + JPOMessages.getString("str_Zirkelbezug_vorhanden_s");									
				    LOG.error(lstrTemp);
					throw new POUnexpectedException(-1, lstrTemp, "", Long.toString(task.getID()));
				}
				
					if (lo_proc instanceof IPOScheduleObject){
						boolean lb_moveParent = moveParent;
						// A sibling under the same parent does not move that parent from this
						// branch.
						if (lo_proc.getParentProcess() == task.getParentProcess()){
							lb_moveParent = false;	
						}else{
							lb_moveParent = moveParent;	
						}
						// Vorgang verschieben
						Vector loTempProcesses = (Vector)loHeadProcesses.clone();
						// The related task is moved together with its own dependent tasks and
						// subtasks.
						long llTemp = move(lo_proc, llDesiredTime, true, loTempProcesses, lb_moveParent, true, parameters);  
						touchedProcesses.addAll(loTempProcesses.subList(loHeadProcesses.size(), loTempProcesses.size()));
						llResult = getDateUpper(llResult, llTemp, parameters.mbMoveDirectionFwd);
					}
			}
		}
		
		return llResult;
	}

	private long move_parentMove(JPOGanttProcess poTask, Vector pv_touchedProcesses, POScheduleParameter poParams) throws POException {
	
		// The parent moves only when none of its direct subtasks is in progress. It is rescheduled
		// at its current start without moving its subtasks again.
		if (! checkAllSubTasksReady(poTask)) return getDateBorderLower(poParams.mbMoveDirectionFwd);
		return move(poTask, poTask.getStartDateS(), poParams.mbMoveDependentTasks, pv_touchedProcesses, poParams.mbMoveParents, false, poParams);
	}

	/*
	 *Zeitpunkt abhängig von den Relations für einen bestimmten Task zurückliefern.
	 *@return Zeitpunkt (unendlich wenn unbegrenzt)
	 */
	private long checkAffectingRelations(JPOGanttProcess poTask, POScheduleParameter poParams) throws POException {
		// Returns the tightest limit from the relations that affect poTask in this direction: the
		// latest forward, the earliest backward. Example: forward limits of 1000 and 1200 give
		// 1200.
		long llTempTime = getDateBorderLower(poParams.mbMoveDirectionFwd);
		Collection lv_rels = poTask.getProjectRef().getAffectingRelations(poTask, poParams.mbMoveDirectionFwd);
		
		// Moving backward with multi-project links, this also adds each link from a linked project
		// whose predecessor is poTask or any of its ancestors, collected by ID.
		if (poParams.mbFollowMultiProjectLinks && !poParams.mbMoveDirectionFwd){
			Collection loSearchTasks = new TreeSet();		
			JIPOGanttProcess loTask = poTask;
			while (loTask != null){
				loSearchTasks.add(new Long(loTask.getID()));
				loTask = loTask.getParentProcess();
			}
			
			Iterator loProjectIter = moParams.getLinkedProjects().iterator();
			while(loProjectIter.hasNext()){
				JPOGanttProject loProject = (JPOGanttProject)loProjectIter.next();
				Iterator loLinkIter = loProject.getMultiProjectLinks().iterator();
				while(loLinkIter.hasNext()){
					JPOInterfaceRelation loLink = (JPOInterfaceRelation)loLinkIter.next();
					if(loSearchTasks.contains(new Long(loLink.getPredID()))){
						lv_rels.add(loLink); 
					}
				}
			}
		}
		
		if (lv_rels.size() > 0) {
			Iterator iter = lv_rels.iterator();
			JPOGanttRelation loOneRel=null;
			JPOGanttProcess loIndependentTask;
			long llTimeLimit;

			while(iter.hasNext()) {
				loOneRel = (JPOGanttRelation)iter.next();

				if(!isValidMultiProjectLink(loOneRel)){
					if(loOneRel.hasMultiProjectConflict()){
						poParams.addHint(JPOMessages.getString("p_com_dirsched_terminkonfl"));
					}
					continue;
				}
				
				
				if (poParams.mbMoveDirectionFwd){
					loIndependentTask = (JPOGanttProcess)loOneRel.getPredObject();
				}else{
					loIndependentTask = (JPOGanttProcess)loOneRel.getSuccObject();
				}
				
				// A task on the other end of the relation that is still in progress makes the
				// target undecidable. The exception tells callers to skip poTask.
				if (loIndependentTask.isSchedulingInProgress()){
					throw new POExceptionSchedulingInProgress();
				}
				llTimeLimit = loOneRel.calculateDependentDate(poParams.mbMoveDirectionFwd); 
				llTempTime = getDateUpper(llTempTime, llTimeLimit, poParams.mbMoveDirectionFwd);
			}
		}
		return llTempTime;
	}
	
	public static boolean isDateValid(long plTime){
		// The two borders stand for "unbounded", so they never count as a real date.
		if (plTime == Long.MIN_VALUE || plTime == Long.MAX_VALUE){
			return false;
		}
		return true;
	}
	
	/**
	 * "Upper" means later when moving forward and earlier when moving backward. Example: (5, 9,
	 * true) gives 9 and (5, 9, false) gives 5.
	 */
	public static long getDateUpper(long plDateA, long plDateB, boolean pbDirectionFwd){
		if (pbDirectionFwd){
			return Math.max(plDateA, plDateB);
		}else{
			return Math.min(plDateA, plDateB);
		}				
	}
	
	public static long getDateLower(long plDateA, long plDateB, boolean pbDirectionFwd){
		return getDateUpper(plDateA, plDateB, ! pbDirectionFwd);
	}
	
	/**
	 * The starting value that any real date replaces under getDateUpper.
	 */
	public static long getDateBorderLower(boolean pbMoveDirectionFwd){
		if (pbMoveDirectionFwd){
			return Long.MIN_VALUE;
		}else{
			return Long.MAX_VALUE;
		}				
	}

	public static long getDateBorderUpper(boolean pbMoveDirectionFwd){
		return getDateBorderLower(!pbMoveDirectionFwd);
	}
	
	/**
	 * The dependent side is the end when moving forward and the start when moving backward; the
	 * independent side is the other one.
	 */
	public static void setDependentDate(JPOGanttProcess poTask, long plDate, boolean pbMoveDirectionFwd){
		if (pbMoveDirectionFwd){
			poTask.setEndDate(plDate);
		}else{
			poTask.setStartDate(plDate);
		}
	}
	
	public static void setIndependentDate(JPOGanttProcess poTask, long plDate, boolean pbMoveDirectionFwd){
		setDependentDate(poTask, plDate, !pbMoveDirectionFwd);
	}
	
	public static long getDependentDate(JPOGanttProcess poTask, boolean pbMoveDirectionFwd){
		if (pbMoveDirectionFwd){
			return poTask.getEndDate();
		}else{
			return poTask.getStartDate();
		}
	}

	public static long getIndependentDate(JPOGanttProcess poTask, boolean pbMoveDirectionFwd){
		if (pbMoveDirectionFwd){
			return poTask.getStartDate();
		}else{
			return poTask.getEndDate();
		}
	}

	private Set getAllAffectedTasks(){
		// A project yields a new set holding its processes; any other root yields an empty set.
		if (moRootTask instanceof POProjectAdapter){
			return new HashSet(((POProjectAdapter)moRootTask).getvProcesses());
		}else{
			return new TreeSet();
		}
	}
	
	/**
	 * Any failure is wrapped in POUnexpectedException 88. Tasks handled before the failure stay
	 * marked as in progress.
	 */
	private void deaktivateBurdons(Set poTasks) throws POException {
		Iterator loIter = poTasks.iterator();
		JPOGanttProcess loProc;
		try {
			while(loIter.hasNext()){
				loProc = (JPOGanttProcess) loIter.next();
				if (loProc instanceof POProcessAdapter){
					((POProcessAdapter)loProc).deactivateProcessResources();
				}
				loProc.setSchedulingInProgress(true);
				if (loProc instanceof IPOScheduleObject){
					((IPOScheduleObject)loProc).backupTimeRange();
				}
			}
		} catch (Exception ex) {
			throw new POUnexpectedException(88, JPOMessages.getString("p_com_dirsched_errordeaktBelast"), ex);
		}
	}
	
	/**
	 * True only if no direct subprocess of poTask is still in progress.
	 */
	private boolean checkAllSubTasksReady(JPOGanttProcess poTask) {
	    Vector loSubTasks = poTask.getProjectRef().getSubProcesses(poTask.getID());
	    Iterator loIter = loSubTasks.iterator();
	    while(loIter.hasNext()) {
	        JPOGanttProcess loSubTask = (JPOGanttProcess) loIter.next();
	        if (loSubTask.isSchedulingInProgress()){
				LOG.debug(poTask.getTypeID().toString() + JPOMessages.getString("p_com_dirsched_untervorgUnterminiert"));
				return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * Orders tasks by ascending priority, computed by subtraction. At equal priority, tasks whose
	 * dispatch type is not availability come first. A null on either side returns -1.
	 */
	protected class POComparatorTaskByPrioSchedOrder implements Comparator { 
		public int compare(Object o1, Object o2) {

			JPOGanttProcess loA = (JPOGanttProcess)o1;
			JPOGanttProcess loB = (JPOGanttProcess)o2;
			
			if ((loA == null) || (loB == null)){
				return -1;
			}else if (loA.getPriority() == loB.getPriority()) {
				return Boolean.compare(loA.isDispatchTypeAvailability(), loB.isDispatchTypeAvailability());
			}else{
				return loA.getPriority() - loB.getPriority();
			}
		}
	}
	
	/**
	 * Orders relations by their predecessor tasks; used for the backward sort of predecessor
	 * relations.
	 */
	protected class POComparatorRelationsByPredPrioSchedOrder extends POComparatorTaskByPrioSchedOrder { 
		protected POComparatorRelationsByPredPrioSchedOrder() {
			super();
		}

		public int compare(Object o1, Object o2) {

			JIPOGanttProcess loA = ((JPOGanttRelation)o1).getPredObject();
			JIPOGanttProcess loB = ((JPOGanttRelation)o2).getPredObject();
		
			return super.compare(loA, loB);
		}
	}

	/**
	 * Orders relations by their successor tasks; used for the forward sort of successor relations.
	 */
	protected class POComparatorRelationsBySuccPrioSchedOrder extends POComparatorTaskByPrioSchedOrder { 
		protected POComparatorRelationsBySuccPrioSchedOrder() {
			super();
		}

		public int compare(Object o1, Object o2) {

			JIPOGanttProcess loA = ((JPOGanttRelation)o1).getSuccObject();
			JIPOGanttProcess loB = ((JPOGanttRelation)o2).getSuccObject();

			return super.compare(loA, loB);
		}
	}

	private Collection getMultiProjectSuccLinks(JPOGanttProcess poTask){

		// A set, so the same link object is collected only once even if more than one linked
		// project lists it.
		Collection loSuccLinks = new HashSet();
		
		Iterator loProjectIter = moParams.getLinkedProjects().iterator();
		while(loProjectIter.hasNext()){
			JPOGanttProject loProject = (JPOGanttProject)loProjectIter.next();
			Iterator loLinkIter = loProject.getMultiProjectLinks().iterator();
			while(loLinkIter.hasNext()){
				JPOInterfaceRelation loLink = (JPOInterfaceRelation)loLinkIter.next();
				if (loLink.getPredID()==poTask.getID()){
					loSuccLinks.add(loLink);
				}
			}
		}
		return loSuccLinks;
	}

	/**
	 * Relations that are not multi-project links always pass. A multi-project link passes only
	 * when links are followed, both of its ends exist and both of their projects are in the linked
	 * set.
	 */
	private boolean isValidMultiProjectLink(JPOGanttRelation poLink) {
		if(poLink.isMultiProjectLink()){
			if(moParams.mbFollowMultiProjectLinks == false){
				return false;
			}

			JPOGanttProcess loPred = (JPOGanttProcess)poLink.getPredObject();
			JPOGanttProcess loSucc = (JPOGanttProcess)poLink.getSuccObject();			
			if(null == loPred || null == loSucc){
				return false;
			}
			
			if (moParams.getLinkedProjects().contains(loPred.getProjectRef())
					&& moParams.getLinkedProjects().contains(loSucc.getProjectRef()) ){
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}
}
