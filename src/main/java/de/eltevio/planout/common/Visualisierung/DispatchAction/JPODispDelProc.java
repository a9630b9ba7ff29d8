/*
 * Deletes the selected process diagrams from a sheet after checks and a confirmation dialog, with
 * undo and redo. executeAction validates every selection before deleting anything, so one
 * disallowed element stops the whole deletion, and removProc performs each single deletion.
 * initUndoData snapshots the processes and relations of the first selected process's project.
 * executeUndo re-adds every snapshot process missing from the project and records it in
 * moRemovedProcs, which executeRedo deletes again, so redo depends on a prior undo having filled
 * that list.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorFindEntryForTask;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Diese Klasse löscht Vorgänge.<br/>
 * <br/>
 * 
 * @see JPODispatchAction
 */
public class JPODispDelProc extends JPODispatchAction implements OCDispUndoable {
    private static Category LOG = Category.getInstance(JPODispDelProc.class);

    /**
     * Set only when the first selection lies on a POUniSheet, and then used for all selections.
     */
    private POUniSheet m_sheet = null;

    /**
     * Stays null if the constructor rejects its input, which executeAction then reports as an
     * empty selection.
     */
    protected Vector moSelectedElements = null;

    /**
     * Snapshot of all project processes taken before deletion, sorted by process level.
     */
    private Vector moUndoVec = null;

    /**
     * Snapshot of the project's relations before deletion; undo re-adds each one that is no longer
     * in the project.
     */
    private Vector moRelationsBevorDel = null;

    /**
     * Processes re-added by the last undo; the only input of executeRedo.
     */
    private Vector moRemovedProcs = null;

    public JPODispDelProc(Vector poSelectedElements) {
        // Only the first element's type is checked here, while all elements are cast to
        // JPODjtDataDiagram later. Input that fails the check leaves every field null.
        if ((null == poSelectedElements) || (poSelectedElements.size() == 0) || !(poSelectedElements.get(0) instanceof JPODjtDataDiagram)) {
            return;
        }

        Object tmp = ((JPODjtDataDiagram) poSelectedElements.get(0)).getSheet();

        if (tmp instanceof POUniSheet) {
            this.m_sheet = (POUniSheet) tmp;
            this.moSelectedElements = poSelectedElements;
            this.m_pFrame = ((JPODjtGanttChart) this.m_sheet.getGanttChart()).getFrame();
        }
    }

    @Override
    public void executeAction() {

        // eigentlich sollte die abfrage überflüssig sein, da nur ein
        // prozess-element einen kontext-menü erzeugen kann
        if ((null == moSelectedElements) || (moSelectedElements.size() == 0)) {
            // Objekt nicht gefunden !!
            String lstrTemp = JPOMessages.getString("str_Keine_Elemente") + "\n" + JPOMessages.getString("str_Die_Aktion_wird");
            LOG.info(lstrTemp);
            JOCErrorHandler.showMessageDialog(m_sheet, lstrTemp, JOptionPane.INFORMATION_MESSAGE);

            return;
        }

        // The first pass only validates. A non-process, a read-only project or a process that is
        // not deleteable shows a message and returns before anything is deleted and without
        // fireSuccess.
        Iterator<?> loIter = moSelectedElements.iterator();
        while (loIter.hasNext()) {
            JPODjtDataDiagram loDiag = (JPODjtDataDiagram) loIter.next();

            if (!(loDiag.getDataObject() instanceof JPOInterfaceProcess)) {
                String lstrTemp = JPOMessages.getString("str_Es_k_nnen_nur");
                JOCErrorHandler.showMessageDialog(m_sheet, lstrTemp, JOptionPane.INFORMATION_MESSAGE);

                return;
            }

            // --------------------------------------------------
            // eine read only flag des projekts abfragen und die
            // löschfunktion verbieten
            if (((JPOGanttProcess) loDiag.getDataObject()).getProjectRef().isReadOnly()) {
                String lstrTemp = JPOMessages.getString("mb_vorgang_loeschen_verboten") + "\n" + JPOMessages.getString("mb_projekt_read_only");
                LOG.error(lstrTemp);
                JOCErrorHandler.showMessageDialog(m_sheet, lstrTemp, JOptionPane.INFORMATION_MESSAGE);

                return;
            } else if (!loDiag.getDataObject().isDeleteable()) {
                String strTemp = JPOMessages.getString("p_com_DDPVorg_ungenuegRechte1") + ((JPOGanttProcess) loDiag.getDataObject()).getName()
                        + JPOMessages.getString("p_com_DDP_ungenuegRechte2");
                LOG.error(strTemp);
                JOCErrorHandler.showMessageDialog(m_sheet, strTemp, JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        // The confirmation is asked once for the whole selection.
        int ln_auswahl = JOCErrorHandler.showConfirmDialog(this.m_sheet, JPOMessages.getString("mb_Sollen_die_ausgew"), JPOMessages.getString("mb_Vorgaenge_loeschen"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (ln_auswahl == JOptionPane.YES_OPTION) {
            // Daten zum löschen des Prozesses
            Iterator<?> loIter1 = moSelectedElements.iterator();
            while (loIter1.hasNext()) {
                JPODjtDataDiagram loDiag = (JPODjtDataDiagram) loIter1.next();
                removProc(loDiag);
            }
        }

        // Reached after validation whether the user chose yes or no, so a declined deletion also
        // fires success.
        fireSuccess();

    }

    /**
     * Deletes the diagram, reorders the table and marks the owning project as changed; used by
     * both executeAction and executeRedo.
     */
    private void removProc(JPODjtDataDiagram poDiag) {
        this.m_sheet.deleteProcess(poDiag);

        ((JPODjtTable) m_sheet.getTable()).reoder();

        ((JPOGanttProcess) poDiag.getDataObject()).getProjectRef().setChanged(true);
    }

    @Override
    public void initUndoData() {
        // The snapshot is taken from the project of the first selected process.
        JPODjtDataDiagram loDiag = (JPODjtDataDiagram) moSelectedElements.get(0);
        JPOGanttProject loProject = ((JPOGanttProcess) loDiag.getDataObject()).getProjectRef();
        moRelationsBevorDel = new Vector<>(loProject.getRelations());
        moUndoVec = new Vector<>(loProject.getvProcesses());
        // Sorting by ascending process level makes undo re-add lower levels first. The sort is
        // stable, so levels 2, 1, 1 in project order come out as the two level-1 processes in
        // their old order, then the level-2 one.
        Collections.sort(moUndoVec, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                JPOGanttProcess loProc1 = (JPOGanttProcess) o1;
                JPOGanttProcess loProc2 = (JPOGanttProcess) o2;
                return (loProc1.getProcessLevel() - loProc2.getProcessLevel());
            }
        });
    }

    @Override
    public void executeUndo() {
        JPODjtDataDiagram loDiag = (JPODjtDataDiagram) moSelectedElements.get(0);
        JPOGanttProcess loProc = (JPOGanttProcess) loDiag.getDataObject();
        JPOGanttProject loProject = loProc.getProjectRef();
        // Processes the project still contains after the deletion; every snapshot process absent
        // here is re-added.
        Vector loProjectProcs = loProject.getSubProcessesRecursive(loProject.getID());

        try {
            // Repainting is suspended while processes and relations are re-added. The finally
            // block resumes it with a full redraw and turns the new-relation check back on, even
            // if an exception escapes.
            m_sheet.setRepaintable(false);
            moRemovedProcs = new Vector<>();
            Iterator loProcIter = moUndoVec.iterator();
            while (loProcIter.hasNext()) {
                Object loNextProc = loProcIter.next();

                PO2Task loTask = (PO2Task) loNextProc;
                if (!loProjectProcs.contains(loNextProc))
                {
                    // Restores the process at its old sort number under its stored parent, then
                    // adds it back to the project, removes it from the deleted list and marks the
                    // project changed.
                    m_sheet.addNewProcess((POProcessAdapter) loNextProc, null, ((JPOGanttProcess) loNextProc).getParentProcess(), ((JPOGanttProcess) loNextProc).getSortNumber(),
                            (POProjectAdapter) loProject, null, false);
                    loProject.addProcess(loNextProc);
                    loProject.getvDeletedProcesses().remove(loNextProc);
                    loProject.setChanged(true);
                    // Recorded so that a later redo deletes exactly these processes.
                    moRemovedProcs.add(loNextProc);
                }
            }

            // The sheet's new-relation check is off while the old relations are re-added.
            m_sheet.setNewRelationCheck(false);

            Iterator loRelIter = moRelationsBevorDel.iterator();
            while (loRelIter.hasNext()) {
                JPOGanttRelation loRel = (JPOGanttRelation) loRelIter.next();
                // Only relations missing from the project are re-added; a failure for one relation
                // is logged and the loop continues with the next.
                if (!loProject.getRelations().contains(loRel)) {
                    try {
                        loProject.addRelation(loRel);
                        loRel.visualize(m_sheet);
                    } catch (Exception e) {
                        LOG.error(e, e);
                    }
                }

            }
        } finally {
            m_sheet.setNewRelationCheck(true);
            m_sheet.setRepaintable(true);
            m_sheet.redrawContent();
        }
    }

    @Override
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_ADD;
    }

    @Override
    public String getActionName() {
        return "Prozess entfernen";
    }

    @Override
    public void initRedoData() {
        // zur zeit braucht man hier keine daten mitzuschicken
    }

    @Override
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }

    @Override
    public void executeRedo() {
        // Each re-added process is located through a visitor and deleted via removProc; any
        // exception is logged and skips fireSuccess.
        try {
            Iterator loIter = this.moRemovedProcs.iterator();
            while (loIter.hasNext()) {
                POProcessAdapter loProc = (POProcessAdapter) loIter.next();
                POVisitorFindEntryForTask loVisi = new POVisitorFindEntryForTask(loProc);

                this.m_sheet.executeVisitorOnGanttDiagram(loVisi);

                DjtDiagramEntry loEntry = (DjtDiagramEntry) loVisi.getFoundObject();

                removProc((JPODjtDataDiagram) loEntry.getDiagram());
            }
            fireSuccess();
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    @Override
    public boolean undoSucceeded() {
        // Returns the inherited flag, which nothing in this class sets.
        return mbUndoSucceeded;
    }

}
