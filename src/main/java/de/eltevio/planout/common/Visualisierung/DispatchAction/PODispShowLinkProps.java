/*
 * Shows the properties dialog of a link between two Gantt processes and makes the edit undoable.
 * executeAction opens the dialog only for a readable relation that offers one. On a change it
 * marks both linked processes as changed and fires success. initUndoData picks the undo target and
 * backs it up: the relation's project, or, with multi-project linking enabled and links present,
 * all projects on the sheet. initRedoData backs up the same target again, and undo and redo
 * restore the matching backup and refresh the sheet, so initUndoData must run first because only
 * it sets the target.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JIPOVisualObject;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.visitor.POVisitorGetProjects;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class PODispShowLinkProps extends JPODispatchAction implements OCDispUndoable {

    private static Category LOG = OCLogCategory.getInstance(PODispShowLinkProps.class);
    private JPODjtSheet m_sheet;
    private JPOGanttRelation moTargetObject;
    /**
     * Holds either a single project reference or a List of projects; undo and redo branch on
     * whether it is a List.
     */
    private Object moUndoTarget;
    private POProjectDataBackup moUndoBackup;
    private boolean mbMultiProject;
    private POProjectDataBackup moRedoBackup;

    /**
     * Takes the relation object and the sheet of the Gantt chart its source belongs to; a failure
     * is only logged, leaving the fields unset.
     */
    public PODispShowLinkProps(JPODjtRelation poDjtRel) {
        try {
            moTargetObject = poDjtRel.m_relObject;
            m_sheet = (JPODjtSheet) poDjtRel.getSource().getGanttChart().getSheet();
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    public PODispShowLinkProps(JPOInterfaceRelation poRel, JPODjtSheet poSheet) {
        try {
            moTargetObject = poRel;
            m_sheet = poSheet;
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    @Override
    public void executeAction() {

        // Objects that are not visual objects or have no option dialog are ignored without firing
        // success.
        if (moTargetObject instanceof JIPOVisualObject) {
            if (moTargetObject.hasOptionDialog()) {
                if (!moTargetObject.isReadable()) {
                    // Ohne Leseberechtigung wird der Eigenschaftendialog nicht angezeigt
                    String lstrTemp = JPOMessages.getString("p_com_DSLP_ungenuegRechte1") + JPOMessages.getString("p_com_DSLP_ungenuegRechte2");
                    LOG.error(lstrTemp);
                    JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
                    return;
                }
                // showOptionDialog reports whether data changed; only then are the predecessor and
                // successor processes flagged as changed and success fired.
                boolean lbDataChanged = ((JPOInterfaceRelation) moTargetObject).showOptionDialog(m_sheet, true, true);
                if (lbDataChanged) {
                    ((JPOGanttProcess) moTargetObject.getPredObject()).setChanged(true);
                    ((JPOGanttProcess) moTargetObject.getSuccObject()).setChanged(true);
                    fireSuccess();
                }
            }
        }
    }

    @Override
    public void initUndoData() {
        // The relation's project reference is the default target; if moTargetObject is not a
        // JPOInterfaceRelation, the field keeps its previous value.
        if (moTargetObject instanceof JPOInterfaceRelation) {
            moUndoTarget = ((JPOInterfaceRelation) moTargetObject).getProjectRef();
        }

        // Anpassung Multiprojektplanung
        mbMultiProject = JPOInterface.getPropertyInstance().checkValue(
                POApplicationProperties.PROP_INITAPP_FOLLOW_MULTIPROJECTLINKS, POApplicationProperties.PROPVAL_YES);
        // The visitor collects the sheet's projects and multi-project links; a failure while
        // visiting is only logged.
        POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
        try {
            ((JPODjtGanttSheet) m_sheet).executeVisitorOnGanttDiagram(loVisiProjects);
        } catch (Exception ex1) {
            LOG.error(ex1, ex1);
        }
        // Multi-project mode needs both the application property set to yes and at least one link
        // found; then every project collected by the visitor is backed up.
        if (mbMultiProject && loVisiProjects.getMultiProjectLinks().size() > 0) {
            POProjectDataBackup loBackup = null;
            moUndoTarget = loVisiProjects.getProjectObjects();
            Iterator loProjectIter = ((List) moUndoTarget).iterator();
            while (loProjectIter.hasNext()) {
                // Each call receives the backup returned by the previous one, starting from null;
                // with projects A and B, A's call gets null, B's call gets A's result, and B's
                // result is stored.
                loBackup = PODispUndo.backupProject((JPOGanttProject) loProjectIter.next(), loBackup);
            }
            moUndoBackup = loBackup;
        } else {
            // Otherwise only the relation's project is backed up.
            moUndoBackup = PODispUndo.backupProject((JPOInterfaceProject) moUndoTarget);
        }
    }

    @Override
    public void executeUndo() {
        try {
            // When no backup exists, nothing is restored, but the sheet is still refreshed.
            if (moUndoBackup instanceof POProjectDataBackup) {
                if (moUndoTarget instanceof List) // Multiprojektplanung beachten
                {
                    Iterator loProjectIter = ((List) moUndoTarget).iterator();
                    while (loProjectIter.hasNext()) {
                        // The same combined backup is passed for each project of the list.
                        PODispUndo.restoreProject((JPOGanttProject) loProjectIter.next(), moUndoBackup);
                    }
                } else {
                    PODispUndo.restoreProject((JPOGanttProject) moUndoTarget, moUndoBackup);
                }
            }
            ((JPODjtGanttSheet) m_sheet).refreshObjects(null, 7);
        } catch (POException ex) {
            LOG.error(ex, ex);
        }
    }

    @Override
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_ADD;
    }

    @Override
    public String getActionName() {
        return "Eigenschaften (Vorgangsverkn\u00fcpfung)";
    }

    @Override
    public void initRedoData() {
        // Captures the current state of the target chosen in initUndoData into one fresh backup
        // object; every project writes into it, and its reference is kept as moRedoBackup.
        POProjectDataBackup loBackup = new POProjectDataBackup();

        if (null != moUndoTarget && moUndoTarget instanceof List) {
            List loProjList = (List) moUndoTarget;
            Iterator loIter = loProjList.iterator();
            while (loIter.hasNext()) {
                JPOGanttProject loProj = (JPOGanttProject) loIter.next();
                PODispUndo.backupProject(loProj, loBackup);
            }
        } else {
            PODispUndo.backupProject((JPOGanttProject) moUndoTarget, loBackup);
        }

        moRedoBackup = loBackup;
    }

    @Override
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }

    @Override
    public void executeRedo() {
        try {
            // Redo restores the state taken by initRedoData, using the same List test as undo.
            if (null != moUndoTarget && moUndoTarget instanceof List) {
                List loTarget = (List) moUndoTarget;
                Iterator loIter = loTarget.iterator();

                while (loIter.hasNext()) {
                    JPOGanttProject loProj = (JPOGanttProject) loIter.next();
                    PODispUndo.restoreProject(loProj, moRedoBackup);
                }
            } else {
                PODispUndo.restoreProject((JPOGanttProject) moUndoTarget, moRedoBackup);
            }
            // Aktualisiere Ansicht
            ((JPODjtGanttSheet) m_sheet).refreshObjects(null, 7);
        } catch (POException ex) {
            LOG.error(ex, ex);
        }
    }

    @Override
    public boolean undoSucceeded() {
        // Reports the inherited mbUndoSucceeded flag.
        return mbUndoSucceeded;
    }

}
