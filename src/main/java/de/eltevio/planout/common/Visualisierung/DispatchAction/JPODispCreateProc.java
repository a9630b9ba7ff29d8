/*
 * Adds a new process row to a sheet as an undoable action and removes or reinstates it on undo and
 * redo. executeAction asks the sheet to create the process and remembers both the new data diagram
 * and its process adapter. executeUndo finds the diagram entry for that process with a visitor and
 * deletes it, and executeRedo re-adds the same process object through the remembered diagram. Only
 * a POUniSheet is accepted.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.visitor.POVisitorFindEntryForTask;

import org.apache.log4j.Category;

public class JPODispCreateProc extends JPODispatchAction implements OCDispUndoable {

    private static Category        LOG              = OCLogCategory.getInstance(JPODispCreateProc.class);

    private POUniSheet             moSheet;

    private boolean                mbInsertAtEnd;

    /**
     * The created process, kept across undo and redo so the same object is removed and re-added
     * each time.
     */
    private POProcessAdapter       moNewProc        = null;

    /**
     * Replaced by executeRedo with the diagram created there, so the next redo reads the process
     * from the latest diagram.
     */
    private JPODjtDataDiagram      moNewDiag        = null;

    public JPODispCreateProc(JPODjtSheet sheet, boolean bInsertAtEnd) {
        // For any other sheet type moSheet stays null, and executeAction returns without firing
        // success.
        if (sheet instanceof POUniSheet) {
            moSheet = (POUniSheet) sheet;
            m_pFrame = ((JPODjtGanttChart) moSheet.getGanttChart()).getFrame();
        }
        mbInsertAtEnd = bInsertAtEnd;
    }

    @Override
    public void executeAction() {

        if (null == moSheet) {
            return;
        }

        // First create the new datadiagram
        JPODjtDataDiagram loDiag = moSheet.createNewProcess(mbInsertAtEnd);

        // if successfull, set the application informed and AT LAST set fire success to the dialog
        if (null != loDiag) {
            moNewDiag = loDiag;
            moSheet.setChanged(true);
            moNewProc = (POProcessAdapter) loDiag.getDataObject();
            fireSuccess();
        }
    }

    @Override
    public void initUndoData() {
    }

    @Override
    public void executeUndo() {

        // Nothing to undo when creation failed or never ran.
        if (null != moNewProc) {
            try {
                POVisitorFindEntryForTask loVisi = new POVisitorFindEntryForTask(moNewProc);
                moSheet.executeVisitorOnGanttDiagram(loVisi);
                DjtDiagramEntry loEntry = (DjtDiagramEntry) loVisi.getFoundObject();
                if (null != loEntry) {
                    JPODjtDataDiagram loDiag = (JPODjtDataDiagram) loEntry.getDiagram();
                    DjtTableEntry loParent = loDiag.getParentEntry();
                    // The parent table entry is closed before the process is deleted and opened
                    // again afterwards; executeRedo brackets the re-add the same way.
                    moSheet.getTable().close(loParent);

                    moSheet.deleteProcess(loDiag);
                    moSheet.getTable().open(loParent);
                }
            } catch (Exception ex) {
                // Any failure while locating or deleting is logged and the undo ends there.
                LOG.error(ex, ex);
            }
        }
    }

    @Override
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_ADD;
    }

    @Override
    public String getActionName() {
        return mbInsertAtEnd ? "Vorgang anf\u00fcgen" : "Vorgang einf\u00fcgen";
    }

    @Override
    public void initRedoData() {
    }

    @Override
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }

    @Override
    public void executeRedo() {
        // Takes the process, its parent process and its project from the diagram stored by the
        // last execute or redo.
        POProcessAdapter loProc = (POProcessAdapter) moNewDiag.getDataObject();
        JPOGanttProcess loParent = (JPOGanttProcess) loProc.getParentProcess();
        POProjectAdapter loProject = (POProjectAdapter) loProc.getProjectRef();
        DjtTableEntry loParentEntry = moNewDiag.getParentEntry();
        moSheet.getTable().close(loParentEntry);

        // Re-adds the same process object at its stored sort number under its old parent. It then
        // puts the process back into the project's process list, drops it from the deleted list
        // and refreshes the hierarchy map, in that order.
        moNewDiag = moSheet.addNewProcess(loProc, null, loParent, loProc.getSortNumber(), loProject, null, false);
        loProject.getvProcesses().add(loProc);
        loProject.getvDeletedProcesses().remove(loProc);
        loProject.refreshHierarchyMap();

        moSheet.getTable().open(loParentEntry);
    }

    @Override
    public boolean undoSucceeded() {
        return mbUndoSucceeded;
    }

}
