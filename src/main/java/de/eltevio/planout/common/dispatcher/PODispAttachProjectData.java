/*
 * Dispatch action that inserts a copy of a user-chosen project into the selected project as a new
 * summary process. executeAction first derives the parent and sort number from the selection, then
 * asks for a project ID, copies the loaded project, converts it to a process, attaches it and
 * refreshes the new subtree before firing success. Any exception in that second phase ends in
 * failure code 107, and the new process stays readable via getNewSumTask.
 */
package de.eltevio.planout.common.dispatcher;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadProject;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDispatchTask;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;

import org.apache.log4j.Category;

public class PODispAttachProjectData extends OCDispatchActionBase {

    private static Category LOG = OCLogCategory.getInstance(PODispAttachProjectData.class);

    /**
     * Either a POProjectAdapter or a JPOInterfaceProcess; any other type makes executeAction fail
     * with code 105.
     */
    protected JPOGanttProcess moInsertSelection;

    protected boolean mbInsertAtEnd;

    protected boolean mbShowOptionDialog;

    protected JPOGanttProcess moNewSumTask;

    public PODispAttachProjectData(JPOGanttProcess poInsertSelection, boolean pbInsertAtEnd, boolean pbShowOptionDialog) {
        moInsertSelection = poInsertSelection;
        mbInsertAtEnd = pbInsertAtEnd;
        mbShowOptionDialog = pbShowOptionDialog;
        setAutoWaitCursor(true);
    }

    public void executeAction() {
        int lnNewProcSortNr;
        JIPOGanttProcess loNewProcParent;
        JPOInterface loInterface = JPOInterface.getInstance();
        POProjectAdapter loInsertProject;
        long nProjectID = 0;

        // On a project the new process becomes a direct child: with mbInsertAtEnd and a highest
        // child sort number of 4 it gets 5, otherwise 1.
        if (moInsertSelection instanceof POProjectAdapter) {
            loInsertProject = (POProjectAdapter) moInsertSelection;
            loNewProcParent = loInsertProject;
            if (mbInsertAtEnd) {
                lnNewProcSortNr = loInsertProject.getMaxSortNrFromSubProcs() + 1;
            } else {
                lnNewProcSortNr = 1;
            }
        } else if (moInsertSelection instanceof JPOInterfaceProcess) {
            JPOInterfaceProcess loSelProc = (JPOInterfaceProcess) moInsertSelection;
            loInsertProject = (POProjectAdapter) loSelProc.getProjectRef();
            loNewProcParent = loSelProc.getParentProcess();
            if (mbInsertAtEnd) {
                lnNewProcSortNr = ((JPOGanttProcess) loNewProcParent).getMaxSortNrFromSubProcs() + 1;
            } else {
                lnNewProcSortNr = loSelProc.getSortNumber();
            }
        } else {
            LOG.error(JPOMessages.getString("p_com_DAPD_DatenError"));
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DAPD_DatenError"), 105));
            return;
        }

        try {
            // A non-numeric result or an ID of 0 or less ends the action without firing success or
            // failure.
            Object loTemp = JPODispLoadProject.selectProject(false, 1);
            if (loTemp instanceof Number) {
            	nProjectID = ((Number)loTemp).longValue();
            }
			if (nProjectID <= 0) {
				return;
			}
            JPOGanttProject loTempProject = loInterface.getProject(new PDProcessTypeID(nProjectID, PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
            // convertToProcess is later called on this copy, not on the instance getProject
            // returned.
            JPOInterfaceProject loProject = (JPOInterfaceProject) ((JPOInterfaceProject) loTempProject).copy();
            if (loProject == null) {
                fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DAPD_errorloadVorlage"), 106));
                return;
            }

            POProcessAdapter loNewProcess = loProject.convertToProcess(loInsertProject);
            loNewProcess.setParentProcess(loNewProcParent);

            loInsertProject.addProcess(loNewProcess);
            // The sort number is assigned after addProcess, and calculateSortNrsAfter is called
            // only once that number is in place.
            loNewProcess.setSortNumber(lnNewProcSortNr);

            loNewProcess.calculateSortNrsAfter();


            if (mbShowOptionDialog == true) {
                loNewProcess.showOptionDialog();
            }

            // Refresh is dispatched for the new process's recursive subprocesses, looked up by its
            // ID in the insert project.
            new PODispDispatchTask(loInsertProject.getSubProcessesRecursive(loNewProcess.getID()),
                                   PODispDispatchTask.PODispatchType.REFRESH).executeAction();

            moNewSumTask = loNewProcess;
        } catch (Exception ex) {
            String lstrTemp = JPOMessages.getString("p_com_DAPD_errorEinfuegenProjekt");
            LOG.error(lstrTemp, ex);
            fireFailure(new OCFailEvent(this, lstrTemp, 107));
            return;
        }

        fireSuccess();
    }

    /**
     * Null until executeAction completes an insertion; afterwards it keeps the last inserted
     * process.
     */
    public JPOGanttProcess getNewSumTask() {
        return moNewSumTask;
    }

}
