/*
 * Builds the input for the actual-date dialog and opens it. Each process whose task_type equals
 * "Bestandteil" (case-insensitively) gets one map holding that process, its layout, final-check
 * and proof subtasks, and the project-wide PUE and Datentermin tasks. The maps are sorted by the
 * component's sort number and passed to the dialog. executeAction stores the dialog's changed
 * flag, which hasDataChanged returns. Undo and redo restore whole-project snapshots: executeUndo
 * restores the copy taken by initUndoData and executeRedo the one taken by initRedoData, so each
 * restore depends on its matching init call having run.
 */
package de.eltevio.planout.po2.dispatcher;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.po2.gui.dialog.PO2DialogActualDateInput;

import java.awt.Frame;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Erfassung der Istdaten für die Bestandteile eines Projekts.
 */
public class PO2DispActualDateInput extends OCDispatchActionBase implements OCDispUndoable {
    /**
     * Receives the POException from a failed undo or redo restore.
     */
    private static Category LOG = OCLogCategory.getInstance(PO2DispActualDateInput.class);

    /** Key des Bestandteils. */
    public static String BESTANDTEIL = "Bestandteil";

    /** Key der übergreifenden Freigabe. */
    public static String PUE = "PUE";

    /** Key der Layoutphase. */
    public static String LAYOUT = "Layoutphase";

    /** Key der Endkontrolle. */
    public static String ENDKONTROLLE = "Endkontrolle";

    /** Key der Prooffreigabe. */
    public static String PROOF = "Prooffreigabe";

    /** Key der übergreifenden Datenanlieferung. */
    public static String DATENTERMIN = "Datentermin";

    /** Das zu bearbeitende Projekt. */
    protected POProjectAdapter moProject = null;

    /** Der Owner des Frames. */
    protected Frame moOwner = null;

    /** Das Task-Diagramm. */
    protected JPODjtDataDiagram moTaskDiagram = null;

    /** Wurden Veränderungen an den Daten gemacht. */
    protected boolean mbDataChanged = false;
    
    /** Für Undo. */
    private POProjectDataBackup moBackup;

    /** Für Redo. */
    private POProjectDataBackup moRedoBackup;

    /**
     * Ctor.
     * 
     * @param poProject Das zu bearbeitende Projekt
     * @param poOwner Der Owner des Dialogs
     */
    public PO2DispActualDateInput(POProjectAdapter poProject, Frame poOwner) {
        super();

        moProject = poProject;
        moOwner = poOwner;

        setAutoWaitCursor(true);
    }

    /**
     * {@inheritDoc}
     */
    public void executeAction() {
        // Without a project there is nothing to collect, and the action returns without firing
        // either success or failure.
        if (null == moProject) {
            return;
        }

        Vector loAllComponents = new Vector();
        // The global tasks are looked up once and copied into every component map below, so all
        // components share the same PUE and Datentermin task objects.
        Map loGlobals = findGlobalTasks();

        Vector loAllProcs = moProject.getvProcesses();
        Iterator loIter = loAllProcs.iterator();
        while (loIter.hasNext()) {
            JPOGanttProcess loProc = (JPOGanttProcess) loIter.next();
            // Component matching ignores case, but the subtask and global lookups use exact
            // equals. So a task_type of "bestandteil" counts as a component, while "layoutphase"
            // would not count as a layout phase.
            if (BESTANDTEIL.equalsIgnoreCase(loProc.getProperty("task_type"))) {
                HashMap loComponent = findSubTasks(loProc);
                // Each map holds at most six keys: BESTANDTEIL plus whichever of LAYOUT,
                // ENDKONTROLLE, PROOF, PUE and DATENTERMIN were found. A task that was not found
                // is an absent key, not a null value.
                loComponent.putAll(loGlobals);
                loComponent.put(BESTANDTEIL, loProc);
                loAllComponents.add(loComponent);
            }
        }

        // Nach Sortiernummer der Bestandteile sortieren
        Collections.sort(loAllComponents, new Comparator() {
            // Sorts in ascending order: sort number 2 comes before 5 because 2 - 5 is negative.
            // Collections.sort is stable, so components with equal sort numbers keep the project's
            // process order.
            public int compare(Object o1, Object o2) {
                return ((JPOGanttProcess) ((Map) o1).get(BESTANDTEIL)).getSortNumber()
                        - ((JPOGanttProcess) ((Map) o2).get(BESTANDTEIL)).getSortNumber();
            }
        });

        PO2DialogActualDateInput loDialog = new PO2DialogActualDateInput(moProject, loAllComponents, moOwner);
        // The dialog's return value becomes the changed flag, so a dialog that reports no change
        // leaves hasDataChanged false.
        mbDataChanged = loDialog.showIt();
        // Success is fired whether or not the dialog reported changes.
        fireSuccess();
    }

    /**
     * Wurden Veränderungen an den Daten gemacht.
     * 
     * @return true, wenn Daten verändert wurden
     */
    public boolean hasDataChanged() {
        return mbDataChanged;
    }

    /**
     * Die projektweiten Tasks (Freigabe, Datentermin) suchen.
     */
    private HashMap findGlobalTasks() {
        HashMap loSubComp = new HashMap();
        Vector loSubProcs = moProject.getvProcesses();
        Iterator loSubIter = loSubProcs.iterator();
        while (loSubIter.hasNext()) {
            JPOGanttProcess loSubProc = (JPOGanttProcess) loSubIter.next();
            String lstrTemp = loSubProc.getProperty("task_type");
            // If several processes share a type, the last one in list order wins because put
            // overwrites the earlier entry.
            if (PUE.equals(lstrTemp)) {
                loSubComp.put(PUE, loSubProc);
            } else if (DATENTERMIN.equals(lstrTemp)) {
                loSubComp.put(DATENTERMIN, loSubProc);
            }
        }
        return loSubComp;
    }

    /**
     * Die untergeordneten Tasks des Bestandteiles suchen.
     * 
     * @param poTask Der Bestandteil
     */
    private HashMap findSubTasks(JPOGanttProcess poTask) {
        HashMap loSubComp = new HashMap();
        // The lookup is recursive, so matching tasks nested at any depth below the component are
        // found. As with the globals, a later duplicate type replaces an earlier one.
        Vector loSubProcs = moProject.getSubProcessesRecursive(poTask.getID());
        Iterator loSubIter = loSubProcs.iterator();
        while (loSubIter.hasNext()) {
            JPOGanttProcess loSubProc = (JPOGanttProcess) loSubIter.next();
            String lstrTemp = loSubProc.getProperty("task_type");
            if (LAYOUT.equals(lstrTemp)) {
                loSubComp.put(LAYOUT, loSubProc);
            } else if (ENDKONTROLLE.equals(lstrTemp)) {
                loSubComp.put(ENDKONTROLLE, loSubProc);
            } else if (PROOF.equals(lstrTemp)) {
                loSubComp.put(PROOF, loSubProc);
            }
        }
        return loSubComp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initUndoData() {
        // Takes a snapshot of the whole project through PODispUndo; executeUndo restores exactly
        // this copy into the same adapter.
        moBackup = de.eltevio.planout.common.dispatcher.PODispUndo.backupProject(moProject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeUndo() {
        try {
            // On a POException the error is only logged and no success event is fired, so
            // listeners receive nothing from a failed undo.
            de.eltevio.planout.common.dispatcher.PODispUndo.restoreProject(moProject, moBackup);
            fireSuccess();
        } catch (POException e) {
            LOG.error(e, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public de.eltevio.common.dispatcher.OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_ADD;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getActionName() {
        return "Istdatenerfassung";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initRedoData() {
        // Redo keeps its own snapshot through PODispRedo, separate from the undo backup, so undo
        // and redo each restore their own state.
        moRedoBackup = de.eltevio.planout.common.dispatcher.PODispRedo.backupProject(moProject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public de.eltevio.common.dispatcher.OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeRedo() {
        try {
            // A failed redo restore is only logged, without a success event.
            de.eltevio.planout.common.dispatcher.PODispRedo.restoreProject(moProject, moRedoBackup);
            fireSuccess();
        } catch (POException e) {
            LOG.error(e, e);
        }
    }

    /*
     * (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded()
     */
    public boolean undoSucceeded() {
        // Always returns true; the outcome of executeUndo is not consulted.
        return true;
    }
}
