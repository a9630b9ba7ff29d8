/*
 * Saves a copy of a project as a new project, as an undoable dispatcher action whose undo
 * behaviour is UNDO_CLEAR and whose undo and redo hooks do nothing. executeAction copies the
 * project and pairs each old object with its copy in moDataMapping. It then asks the user for
 * options, reschedules the copy, runs the before-save script and writes the copy to the database.
 * Finally it discards the old project's changes. Failures are reported through fireFailure with
 * codes 118, 140 or 141, and actionSucceeded reports the final mbIsSuccess.
 */
package de.eltevio.planout.common.dispatcher;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POComparatorProcsBySortNr;
import de.eltevio.planout.common.util.POComparatorRelationsByPredSortNo;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.python.userexit.ProjectBeforeSave;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Diese Klasse erzeugt eine Kopie des aktuellen Projektes und speichert sie.
 */
public class PODispSaveProjectAs extends OCDispatchActionBase implements OCDispUndoable {
    /** Logging */
    private static Category LOG = OCLogCategory.getInstance(PODispSaveProjectAs.class);

    /** Zu Kopierhendes Objekt */
    protected JPOInterfaceProject moOldProject;

    /** Kopiertes Objekt */
    protected JPOInterfaceProject moNewProject;

    /** Zuordnung der alten zu den kopierten Objekten */
    protected HashMap moDataMapping;

    /**
     * Set to true at the start of executeAction and cleared on each failure path, so it reflects
     * only the most recent run.
     */
    private boolean mbIsSuccess = false;

    /**
     * Konstruktor.
     * 
     * @param poProject Zu Kopierendes Object.
     */
    public PODispSaveProjectAs(JPOInterfaceProject poProject) {
        super();
        moOldProject = poProject;
        setAutoWaitCursor(true);
    }

    /**
     * Bei Aktion Projekt kopieren.
     */
    public void executeAction() {
        // Starts optimistic; each failure branch below resets it before returning.
        mbIsSuccess = true;
        if (!moOldProject.isReadable()) {
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_saveproject_keineLeserechte"),
                    118));
            mbIsSuccess = false;
            return;
        }

        JPOInterface loInterface = JPOInterface.getInstance();
        JPOInterfaceProject loNewProject = null;
        try {
            loNewProject = (JPOInterfaceProject) moOldProject.copy();
            moDataMapping = createDataMapping(moOldProject, loNewProject);

            // If the user cancels the option dialog, the method returns without firing success or
            // failure, and nothing is written to the database.
            if (!loNewProject.showOptionDialog())
                return;

            // Each process is moved to its own current start date, which reschedules the copy with
            // these parameters without shifting it in time.
            POScheduleParameter poParams = new POScheduleParameter(false, true, false, true);
            Vector loVec = loNewProject.getvProcesses();
            for (int i = 0; i < loVec.size(); i++) {
                POProcessAdapter loProcVec = (POProcessAdapter) loVec.elementAt(i);
                loProcVec.move(loProcVec.getStartDate(), poParams);
            }

            // calling python script
            try {
                // Script errors are only logged, so the copy is still saved; a copy that is not a
                // PO2Project also ends up here as a logged ClassCastException.
                new ProjectBeforeSave((PO2Project) loNewProject).execute();
            } catch (Exception ex) {
                LOG.error(ex, ex);
            }
            // end calling

            loNewProject.writeDataToDB_WCommit();
            // The copy is registered with the interface only after the database write has
            // returned.
            loInterface.addProject(loNewProject);

        } catch (Exception ex) {
            // Any failure while copying, mapping, rescheduling or saving ends here with code 140,
            // and the old project is left untouched.
            mbIsSuccess = false;
            LOG.error(ex, ex);
            String lstrTemp = Printf.format(
                    JPOMessages.getString("p_com_saveproject_errorcopy1")
                            + JPOMessages.getString("p_com_saveproject_errorcopy2"), ex.getMessage());
            fireFailure(new OCFailEvent(this, lstrTemp, 140));

            return;
        }

        // Aenderungen am alten Projekt verwerfen und es neu laden
        try {
            // The old project is reset only after the copy is stored; a project never saved
            // (isNew) has nothing to reload from the database.
            moOldProject.discardChanges();
            if (!moOldProject.isNew())
                loInterface.reloadProject(moOldProject);

            // moNewProject is assigned only when both phases succeed, so it stays unset after any
            // failure.
            moNewProject = loNewProject;
        } catch (Exception ex) {
            mbIsSuccess = false;
            LOG.error(ex, ex);
            String lstrTemp = Printf.format(
                    JPOMessages.getString("p_com_saveproject_projectsavecopy1")
                            + JPOMessages.getString("p_com_saveproject_projectsavecopy2"), ex.getMessage());
            fireFailure(new OCFailEvent(this, ex.getMessage(), 141));
            return;
        }
        fireSuccess();
    }

    /**
     * Ordnet Projekt, Vorgaenge und Vorgangsverbindungen des alten Projektes denen des neuen zu.
     * 
     * @param poOld Old Project
     * @param poNew New Project
     * @return HashMap
     * @throws Exception on error.
     */
    private HashMap createDataMapping(POProjectAdapter poOld, POProjectAdapter poNew) throws Exception {
        // Returns null if either project is null; otherwise it pairs objects by position after
        // sorting both sides the same way.
        if (poNew != null && poOld != null) {
            HashMap loMapping = new HashMap();
            // Sort numbers are renumbered on both projects first so that the comparators below
            // order equivalent processes and relations identically.
            poOld.refreshSortNumbers(null, 0);
            poNew.refreshSortNumbers(null, 0);

            loMapping.put(poOld, poNew);

            Vector loOldProcs = poOld.getvProcesses();
            Vector loNewProcs = poNew.getvProcesses();
            // Pairing by index needs equal counts; for example, 3 old and 3 new processes sorted
            // by sort number 1, 2, 3 pair as old[0]→new[0], old[1]→new[1], old[2]→new[2].
            if (loOldProcs.size() != loNewProcs.size())
                throw new Exception(JPOMessages.getString("p_com_saveproject_errorcopyVorgaenge1"));

            Comparator loComp = new POComparatorProcsBySortNr();
            Collections.sort(loOldProcs, loComp);
            Collections.sort(loNewProcs, loComp);

            for (int i = 0; loOldProcs != null && i < loOldProcs.size(); i++) {
                loMapping.put(loOldProcs.get(i), loNewProcs.get(i));
            }

            Vector loOldRels = poOld.getRelations();
            Vector loNewRels = poNew.getRelations();

            loComp = new POComparatorRelationsByPredSortNo();
            // The list is copied first so that removing entries below does not alter the list
            // returned by the old project.
            loOldRels = new Vector(loOldRels);

            // Multiprojekt-Verbindungen werden nicht kopiert
            Iterator loRelIter = loOldRels.iterator();
            while (loRelIter.hasNext()) {
                JPOInterfaceRelation loRel = (JPOInterfaceRelation) loRelIter.next();
                if (loRel.isMultiProjectLink())
                    loRelIter.remove();
            }
            // Only the old list is filtered, so the new project's relations must equal the old
            // ones minus multi-project links: with 5 old relations, one of them a multi-project
            // link, the copy must have exactly 4.
            if (loOldRels.size() != loNewRels.size())
                throw new Exception(JPOMessages.getString("p_com_saveproject_errorcopyVorgaengsverb"));

            Collections.sort(loOldRels, loComp);
            Collections.sort(loNewRels, loComp);

            for (int i = 0; loOldRels != null && i < loOldRels.size(); i++) {
                loMapping.put(loOldRels.get(i), loNewRels.get(i));
            }
            return loMapping;
        }
        return null;
    }

    /**
     * @return Mapping
     */
    public HashMap getDataMapping() {
        return moDataMapping;
    }

    /**
     * nothing at the moment
     */
    public void initUndoData() {}

    /**
     * nothing at the moment
     */
    public void executeUndo() {}

    /** @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior() */
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_CLEAR;
    }

    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#getActionName()
     */
    public String getActionName() {
        return "";
    }

    /**
     * Fragt Erfolg der Aktion ab.
     * 
     * @return Erfolg der Aktion.
     */
    public boolean actionSucceeded() {
        return mbIsSuccess;
    }

    /** @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData() */
    public void initRedoData() {}

    /** @see de.eltevio.common.dispatcher.OCDispUndoable#getRedoBehavior() */
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return null;
    }

    /** @see de.eltevio.common.dispatcher.OCDispUndoable#executeRedo() */
    public void executeRedo() {
    }

    /** @see de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded() */
    public boolean undoSucceeded() {
        return false;
    }

}
