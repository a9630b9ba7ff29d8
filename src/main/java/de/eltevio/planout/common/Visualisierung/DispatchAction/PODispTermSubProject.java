/*
 * Schedules one summary process of a Gantt diagram, with its nested processes, as a temporary
 * stand-alone project, then hands them back to the full project. executeAction checks the data
 * object and write access, then builds the temporary project with createSubProject. It dates that
 * project from the diagram entry and runs the inherited scheduling. resetSubProject then runs in a
 * finally block to restore the parent process and project references. Redrawing follows the
 * restore, while the changed flags and the success event need scheduling to report success.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOSimpleProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

public class PODispTermSubProject extends JPODispTermProject {

  private static Category LOG = OCLogCategory.getInstance(PODispTermSubProject.class);

  protected JPODjtDataDiagram moDiagram;

  public PODispTermSubProject(JPODjtDataDiagram poDiagram) {
    moDiagram = poDiagram;
  }


  @Override
  public void executeAction() {
    boolean lbScheduleSuccessful = false;
    JPOSimpleProject loNewProject = null;
    POProjectAdapter loOldProject = null;
    
    // Only a process can be scheduled this way; any other data object is logged as an error and
    // the action ends without firing success or failure.
    if (!(moDiagram.getDataObject() instanceof POProcessAdapter)) {
      LOG.error(JPOMessages.getString("p_com_DTSP_errorTermProjekt"));
        return;
    }
    POProcessAdapter loSumProcess = (POProcessAdapter)moDiagram.getDataObject();
    
    // Read-only projects are refused with failure code 94, the two messages joined on separate
    // lines.
    if (loSumProcess.getProjectRef().isReadOnly()) {
      String lstrTemp = JPOMessages.getString("mb_projekt_terminierung_verboten");
      lstrTemp += "\n";
      lstrTemp += JPOMessages.getString("mb_projekt_read_only");
      fireFailure(new OCFailEvent(this, lstrTemp, 94));
      return;
    }

    try {
      // Saved before createSubProject re-parents the summary process, so the finally block can put
      // the original parent back.
      JIPOGanttProcess loSumProcParent = loSumProcess.getParentProcess();
      try {
        loOldProject = (POProjectAdapter)loSumProcess.getProjectRef();
        loNewProject = this.createSubProject(loOldProject, loSumProcess);
        loNewProject.setStartDate(moDiagram.getEntry().getStartTime().getTime().getTime());
        loNewProject.setEndDate(moDiagram.getEntry().getEndTime().getTime().getTime());
        lbScheduleSuccessful = this.performScheduling(loNewProject);
      } finally {
        // Runs even when creation or scheduling throws; if createSubProject itself failed,
        // loNewProject is still null, so this call throws its parameter exception, which the outer
        // catch reports with code 92.
        this.resetSubProject(loNewProject, loOldProject, loSumProcess, loSumProcParent);
      }
      // Only the tasks the scheduling run recorded as touched are redrawn on the Gantt sheet.
      if (null != moSchedParams && moSchedParams.mvTouchedTasks != null) {
        ((JPODjtGanttSheet)(moDiagram.getSheet())).
        refreshObjects(new Vector(moSchedParams.mvTouchedTasks));
      }
      
      if (null != moDiagram &&
          JPOInterface.getPropertyInstance().checkValue("pro_ProjectShowOnScheduling", POApplicationProperties.PROPVAL_YES) ) {
        ((JPODjtGanttSheet)(moDiagram.getSheet())).showDiagram(moDiagram);
      }
      
    }catch (Exception ex) {
      this.fireFailure(new OCFailEvent(ex, "", 92));
    }
    // Stays false after any exception, so the changed flags and success depend solely on
    // performScheduling returning true.
    if (lbScheduleSuccessful) {
      if (moDiagram.getSheet() instanceof JPODjtSheet) {
        ((JPODjtSheet)moDiagram.getSheet()).setChanged(true);
      }
      loSumProcess.setChanged(true);
        this.fireSuccess();
    }
  }

  /**
   * Builds a project named like the full one, holding the summary process and then its recursive
   * sub-processes. Throws unless both arguments are non-null and the summary process belongs to
   * exactly this project instance.
   */
  protected JPOSimpleProject createSubProject(POProjectAdapter poProject, POProcessAdapter poSumProcess) throws Exception {
    JPOSimpleProject loNewProject = null;

    if (poProject != null && poSumProcess != null && poSumProcess.getProjectRef() == poProject) {
      long lnSumProcID = poSumProcess.getID();
      loNewProject = new JPOSimpleProject(poProject.getName());
      loNewProject.setID(-1L);
      loNewProject.setMovable(poSumProcess.isMovable());
      loNewProject.setUseTemplateScheduling(poSumProcess.getProjectRef().getUseTemplateScheduling());
      
      poSumProcess.setParentProcess(loNewProject);
      loNewProject.addProcess(poSumProcess);
      Vector loVecProcs = poProject.getSubProcessesRecursive(lnSumProcID);
      Iterator loIter = loVecProcs.iterator();
      while (loIter.hasNext()) {
        POProcessAdapter loOneProcess = (POProcessAdapter)loIter.next();
          loNewProject.addProcess(loOneProcess);
      }

      loIter = poProject.getRelations().iterator();
      while(loIter.hasNext()) {
        JPOGanttRelation loOneRelation = (JPOGanttRelation)loIter.next();
        // A relation is copied only when both ends are sub-processes; the summary process is not
        // in loVecProcs, so relations attached to it stay out.
        if (loVecProcs.contains(loOneRelation.getPredObject()) 
        && loVecProcs.contains(loOneRelation.getSuccObject())) {
            loNewProject.addRelation( loOneRelation);
        }
      }
    } else {
      throw new Exception(JPOMessages.getString("e_TeilprojekttermParam"));
    }
    return(loNewProject);
  }

  /**
   * Points the summary process, its recursive sub-processes and every relation of the sub-project
   * back at the complete project, and restores the old parent. A null among the first three
   * arguments raises the same exception as createSubProject.
   */
  protected void resetSubProject(POProjectAdapter poSubProject, POProjectAdapter poCompleteProject, POProcessAdapter poSumProcess, JIPOGanttProcess poSumProcOldParent)
      throws Exception {
    if (poCompleteProject != null && poSumProcess != null && poSubProject != null) {
      long lnSumProcID = poSumProcess.getID();
      Vector loVecProcs = poCompleteProject.getSubProcessesRecursive(lnSumProcID);
      poSumProcess.setParentProcess(poSumProcOldParent);
      poSumProcess.setProjectRef(poCompleteProject);
      if (null != loVecProcs) {
        Iterator loIter = loVecProcs.iterator();
        while (loIter.hasNext()) {
          POProcessAdapter loOneProcess = (POProcessAdapter)loIter.next();
          loOneProcess.setProjectRef(poCompleteProject);
        }
      }

      if(null != poSubProject.getRelations()) {
        Iterator loIter = poSubProject.getRelations().iterator();
        while (loIter.hasNext()) {
          JPOGanttRelation loOneRelation = (JPOGanttRelation)loIter.next();
          loOneRelation.setProjectRef(poCompleteProject);
        }
      }
    } else {
      throw new Exception(JPOMessages.getString("e_TeilprojekttermParam"));
    }
  }
}
