/*
 * Undoes the last action through the application dispatcher and provides static helpers that
 * snapshot and restore tasks, relations and whole projects as undo data. executeAction delegates
 * to the dispatcher only when an undo entry exists. backupProject fills a POProjectDataBackup with
 * copies of the project, its tasks keyed by ID and its relations keyed by LINK_KEY. restoreProject
 * copies those snapshots back onto the live objects and then rebuilds the hierarchy map. Restoring
 * a task also deactivates and reactivates resource burdons, and may write burdon state to the
 * database, when the task's calculated burdon counter differs from the backup.
 */
package de.eltevio.planout.common.dispatcher;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatcher;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.visitor.JPOVisitorBurdonChangeState;

import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Undo Aktion in der PlanOut Gantt-Anwendung.
 */
public class PODispUndo extends OCDispatchActionBase implements OCDispUndoable {

    private static Category LOG = OCLogCategory.getInstance(PODispUndo.class);

    /** OCDispatcher */
    protected OCDispatcher moDispatcher;

    /** Konstruktor. */
    public PODispUndo() {
        super();

        // The dispatcher is captured once at construction, so the interface singleton must already
        // have one at that time.
        moDispatcher = JPOInterface.getInstance().getDispatcher();
    }

    /**
     * Bei Aktion Undo durchf?hren.
     */
    public void executeAction() {
        if (moDispatcher.existsUndo()) {
            moDispatcher.performUndo();
        }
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
        // UNDO_NONE is returned for this action, while the dispatcher's own undo is run by
        // performUndo.
        return OCDispatcherTypes.UNDO_NONE;
    }

    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#getActionName()
     */
    public String getActionName() {
        return "Undo";
    }

    /**
     * Fragt Erfolg der Aktion ab.
     *
     * @return Erfolg der Aktion.
     */
    public boolean actionSucceeded() {
        // Always false, regardless of whether performUndo ran.
        return false;
    }

    /**
     * Returns null for a null task; otherwise it returns a factory-made process filled by
     * copyContent, with the new flag and changed state copied explicitly alongside it.
     */
    public static final JPOInterfaceProcess backupTask(JPOInterfaceProcess poTask) {
        if (null == poTask)
            return null;

        JPOInterfaceProcess loBackup = JPOInterface.getAppExt().factoryProcess();
        poTask.copyContent(loBackup);
        loBackup.setNewFlag(poTask.isNew());
        loBackup.setChanged(poTask.getChanged());

        return loBackup;
    }

    /**
     * Restores the backup onto the live task in place; if either argument is null it returns
     * without change, for example for a task that has no entry in the backup.
     */
    public static final void restoreTask(JPOInterfaceProcess poOriginalTask, JPOInterfaceProcess poBackupTask) throws POException {

        if (null == poOriginalTask || null == poBackupTask)
            return;

        // A differing burdon counter is the only trigger for the deactivate, reactivate and
        // database write steps below.
        boolean lbBurdonsChanged = poOriginalTask.getCalcBurdonCounter() != poBackupTask.getCalcBurdonCounter();

        // remove burdon if change (86400000 ms = ein Tag)
        if (lbBurdonsChanged)
            poOriginalTask.deaktivateAllBurdons(poOriginalTask.getStartDateS() / 86400000L, poOriginalTask
                    .getEndDateS()
                    / 86400000L);

        // Precision-planning subtasks are always cleared of burdons, using getStartDate and
        // getEndDate rather than the S-variants used for the main task; dividing milliseconds by
        // 86400000 gives day numbers, so 172800000 becomes day 2.
        for (JPOInterfaceProcess loOnePPProc : poOriginalTask.getPricisionPlanningTasks()) {
            loOnePPProc.deaktivateAllBurdons(loOnePPProc.getStartDate() / 86400000L, loOnePPProc.getEndDate()
                    / 86400000L);
        }

        // The resource assignments are snapshotted by key before copyContent replaces them, so
        // their IDs can be reapplied afterwards.
        java.util.Map<Long, PCCProcessResource> loOldRes = new java.util.HashMap<>(poOriginalTask.getProcessResources());
        poBackupTask.copyContent(poOriginalTask);
        // copyContent gibt den Zuordnungen die ID 0; die wiederhergestellten behalten ihre Zeile in T_TASK_RES
        for (java.util.Map.Entry<Long, PCCProcessResource> loRes : poOriginalTask.getProcessResources().entrySet()) {
            // Only assignments whose key existed before get their old ID back; new keys keep the
            // ID that copyContent gave them.
            if (loOldRes.containsKey(loRes.getKey()))
                loRes.getValue().setID(loOldRes.get(loRes.getKey()).getID());
        }
        poOriginalTask.setNewFlag(poBackupTask.isNew());
        poOriginalTask.setChanged(poBackupTask.getChanged());

        for (JPOInterfaceProcess loOnePPProc : poOriginalTask.getPricisionPlanningTasks()) {
            // Moving each subtask to its own start date reschedules it against the restored
            // parent, which also sets up its burdons again after the deactivation above.
            loOnePPProc.move(loOnePPProc.getStartDate(), new POScheduleParameter(false, true, false, true));
        }

        if (lbBurdonsChanged) {
            poOriginalTask.activateAllBurdons(0L);
            // The database update runs only for tasks that already exist in the database and whose
            // counter is 0 after reactivation.
            if (!poOriginalTask.isNew() && poOriginalTask.getCalcBurdonCounter() == 0) {
                // write Burdons to db
                JPOVisitorBurdonChangeState visitorDB = new JPOVisitorBurdonChangeState(2L, 1L);
                for (int i = 0; i < poOriginalTask.getProcessResourceSize(); i++) {
                    JPOInterfaceResource res = JPOInterface.getInstance().getResource(
                            ((PCCProcessResource) poOriginalTask.getProcessResourceAtIndex(i)).getResource_id_fk(),
                            true);
                    // A failure on one resource is logged and the loop continues with the
                    // remaining resources.
                    try {
                        res.executeOnBurdonElements(new Date(poOriginalTask.getStartDateS()), new Date(poOriginalTask
                                .getEndDateS()), poOriginalTask.getID(), visitorDB);
                    } catch (Exception ex) {
                        LOG.error(ex, ex);
                    }
                }
            }
        }

        return;
    }

    /**
     * Returns null for a null relation; otherwise it returns a factory-made relation filled by
     * copyContent.
     */
    public static final JPOInterfaceRelation backupLink(JPOInterfaceRelation poLink) {
        if (null == poLink)
            return null;

        JPOInterfaceRelation loBackup = JPOInterface.getAppExt().factoryRelation();
        poLink.copyContent(loBackup);

        return loBackup;
    }

    public static final void restoreLink(JPOInterfaceRelation poOriginalLink, JPOInterfaceRelation poBackup)
            throws POException {

        if (null == poOriginalLink || null == poBackup)
            return;

        poBackup.copyContent(poOriginalLink);

        return;
    }

    public static final POProjectDataBackup backupProject(JPOGanttProject poProject) {
        return PODispUndo.backupProject(poProject, null);
    }

    /**
     * Passing an existing backup adds this project to it, so several projects can share one
     * POProjectDataBackup keyed by project ID; null creates a new one.
     */
    public static final POProjectDataBackup backupProject(JPOGanttProject poProject,
            POProjectDataBackup poBackup) {
        if (null == poProject)
            return null;

        POProjectDataBackup loBackup;
        if (poBackup != null) {
            loBackup = poBackup;
        } else {
            loBackup = new POProjectDataBackup();
        }

        JPOInterfaceProject loProject = JPOInterface.getAppExt().factoryProject();
        // External ID, new flag and changed state are set explicitly alongside copyContent, and
        // restoreProject restores the same four items.
        poProject.copyContent(loProject);
        loProject.setExternalID(poProject.getExternalID());
        loProject.setNewFlag(poProject.isNew());
        loProject.setChanged(poProject.getChanged());
        loBackup.moProjects.put(poProject.getID(), loProject);

        Iterator procIter = poProject.getvProcesses().iterator();
        while (procIter.hasNext()) {
            JPOInterfaceProcess oldProcess = (JPOInterfaceProcess) procIter.next();
            JPOInterfaceProcess newProcess = PODispUndo.backupTask(oldProcess);
            loBackup.moTasks.put(oldProcess.getID(), newProcess);
        }

        Iterator relIter = poProject.getRelations().iterator();
        while (relIter.hasNext()) {
            JPOInterfaceRelation loOldRel = (JPOInterfaceRelation) relIter.next();
            JPOInterfaceRelation loNewRel = PODispUndo.backupLink(loOldRel);
            loBackup.moLinks.put(new POProjectDataBackup.LINK_KEY(loOldRel), loNewRel);
        }

        return loBackup;
    }

    /**
     * The backup must hold an entry for this project's ID whose object is a JPOGanttProject, since
     * it is dereferenced and cast without a check.
     */
    public static final void restoreProject(JPOGanttProject poOriginalProject, POProjectDataBackup poBackup)
            throws POException {
        if (null == poOriginalProject || null == poBackup)
            return;

        JPOGanttProject loBackupProject = (JPOGanttProject) poBackup.moProjects.get(poOriginalProject.getID());
        loBackupProject.copyContent(poOriginalProject);
        poOriginalProject.setExternalID(loBackupProject.getExternalID());
        poOriginalProject.setNewFlag(loBackupProject.isNew());
        poOriginalProject.setChanged(loBackupProject.getChanged());

        // Only tasks currently in the project are restored; a task added since the backup has no
        // entry, gets null, and restoreTask skips it.
        Iterator procIter = poOriginalProject.getvProcesses().iterator();
        while (procIter.hasNext()) {
            JPOInterfaceProcess oldProcess = (JPOInterfaceProcess) procIter.next();
            PODispUndo.restoreTask(oldProcess, (JPOInterfaceProcess) poBackup.moTasks.get(oldProcess.getID()));
        }

        Iterator relIter = poOriginalProject.getRelations().iterator();
        while (relIter.hasNext()) {
            JPOInterfaceRelation loOldRel = (JPOInterfaceRelation) relIter.next();
            POProjectDataBackup.LINK_KEY loTempKey = new POProjectDataBackup.LINK_KEY(loOldRel);
            POProjectDataBackup.LINK_KEY loKey = null;
            // A linear scan finds a stored key that compares equal, and the last match wins; the
            // lookup then uses that stored key object, and if none matches the fresh key is used,
            // so a relation missing from the backup gets null and is left unchanged.
            Iterator loRelKeyIter = poBackup.moLinks.keySet().iterator();
            while (loRelKeyIter.hasNext()) {
                loKey = (POProjectDataBackup.LINK_KEY) loRelKeyIter.next();
                if (loTempKey.compareTo(loKey) == 0)
                    loTempKey = loKey;
            }
            PODispUndo.restoreLink(loOldRel, (JPOInterfaceRelation) poBackup.moLinks.get(loTempKey));
        }
        // Called once, after all tasks and relations have been restored, so the hierarchy is
        // rebuilt from the restored data.
        poOriginalProject.refreshHierarchyMap();
    }

    /** @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData() */
    public void initRedoData() {
    }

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
