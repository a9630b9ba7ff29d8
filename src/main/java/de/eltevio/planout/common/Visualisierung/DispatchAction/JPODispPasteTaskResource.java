/*
 * Pastes the resource assignments held in POActionCopyTaskResources.currentCopy onto one process,
 * removing any existing assignment of the same resource first. It then moves the process again
 * from its own start date and repaints the Gantt view and any dependent resource view. Undo and
 * redo work by snapshots: initUndoData and initRedoData each store copies of the process's current
 * assignments, and restore deletes every assignment before adding the snapshot back. initUndoData
 * must run before executeAction, or undo restores an empty set and leaves the task with no
 * resources.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyTaskResources;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.visitor.POVisitorRepaintRessources;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

public class JPODispPasteTaskResource extends JPODispatchAction implements OCDispUndoable {
   
	/**
	 * Receives errors from rescheduling and from refreshing the views, so neither failure stops
	 * the action.
	 */
	private static Category LOG = OCLogCategory.getInstance(JPODispPasteTaskResource.class);
    /**
     * May be null; moveProcessAndRefresh then skips all view updates.
     */
    private JPODjtSheet moSheet;
    private JPOInterfaceProcess moProc;

    /**
     * Starts empty, so an undo without a prior initUndoData call removes every resource and adds
     * none back.
     */
    private Set<PCCProcessResource>  moUndoBackup = new HashSet<PCCProcessResource>();
    private Set<PCCProcessResource>  moRedoBackup = new HashSet<PCCProcessResource>();

    public JPODispPasteTaskResource(JPODjtSheet poSheet, JPOInterfaceProcess poProc) {
        moSheet = poSheet;
        moProc = poProc;
    }

    /**
     * Bei dieser Aktion werden die zu kopierenden Ressourcen am angewählten
     * Task eingefügt. Ist eine Ressource dort bereits zugeordnet, wird diese
     * Zuordnung vorher gelöscht. Task und Projekt werden als geändert
     * markiert, anschliessend wird der Task ab seinem Startzeitpunkt neu
     * verschoben und die Ansicht aktualisiert.
     */
    public void executeAction() {
        
   
        // The clipboard set is static and shared; if it is empty, nothing is added, the changed
        // flags stay untouched, and the process is still moved and success fired.
        for (PCCProcessResource moProcRes : POActionCopyTaskResources.currentCopy) {

            // Assignments are looked up by resource id, so each resource can be assigned at most
            // once per process.
            PCCProcessResource loCurrentProcRes = moProc.getProcessResources().get(moProcRes.getResource_id_fk());

            // Deleting first makes the paste replace an existing assignment of the same resource,
            // for example a resource already at 50% is removed before the clipboard entry is
            // added.
            if (null != loCurrentProcRes) {
                moProc.deleteProcessResource(moProcRes.getResource_id_fk());
            }

            // Adds the result of copy() rather than the clipboard entry itself.
            moProc.addProcessResource( (PCCProcessResource)moProcRes.copy());
            
            moProc.setChanged(true);
            
            // The owning project is flagged as well, so a save covers the changed task.
            moProc.getProjectRef().setChanged(true);
        }


        
        moveProcessAndRefresh();

        fireSuccess();
    }
    
    
    
    
    private void moveProcessAndRefresh() {
        
        try{
        // Belastungsverschiebung ignorieren wir
            POScheduleParameter loParms = new POScheduleParameter(false, true, false, true);
            // Moving to its own start date keeps the start but recalculates the rest of the
            // schedule with the new resources.
            moProc.move(moProc.getStartDate(), loParms);
        }catch(POException e1){
        	// A failed move is only logged; the views are still refreshed below.
        	LOG.error(e1,e1);
        }

        // die Ganttsicht einen Prozess neu aktualisieren lassen
        if (null != moSheet) {
            try {
                // A sheet that is not a Gantt sheet throws ClassCastException here, which the
                // catch below logs, so no view is refreshed.
                JPODjtGanttSheet loGanttSheet = (JPODjtGanttSheet) moSheet;
                loGanttSheet.refreshVisualObjectForGanttProcess(moProc);

                // Neu zeichnen für diese View, versuchen wir es
                // über die abhängige Ressourcenansicht und den
                // Visitor zum Neuzeichnen der Ressourcen
                JPODjtResourceSheet loResSheet = loGanttSheet.hasDependentResourceSheet();

                if (null != loResSheet) {

                    Calendar loStart = Calendar.getInstance();
                    Calendar loEnd = Calendar.getInstance();

                    // The repaint is limited to the process's time span, taken from its
                    // millisecond start and end values.
                    loStart.setTimeInMillis(moProc.getStartDateS());
                    loEnd.setTimeInMillis(moProc.getEndDateS());

                    loResSheet.executeVisitorOnGanttDiagram(new POVisitorRepaintRessources(loStart, loEnd));
                }
            } catch (Exception e) {
                LOG.error(e, e);
            }
        }
    }

    /**
     * Als Backup nehmen wir Klone der aktuell zugeordneten Ressourcen.
     */
    public void initUndoData() {

        moUndoBackup = backupCurrentProcessResources();
    }

    /**
     * Löscht alle Ressourcen, die noch am Task hängen
     */
    private void deleteAllTaskResources() {

        // Keys are copied first so that deleting does not modify the map while it is being
        // iterated.
        Set<Long> loKeys = new HashSet();
        for (Iterator loKeyIter = moProc.getProcessResources().keySet().iterator(); loKeyIter.hasNext();) {
            Long loKey = (Long) loKeyIter.next();
            loKeys.add(loKey);
        }

        for (Iterator loKeyIter = loKeys.iterator(); loKeyIter.hasNext();) {
            Long loKey = (Long) loKeyIter.next();
            moProc.deleteProcessResource(loKey);
        }
    }

    /**
     * Erstellt eine Liste mit den im Moment zugeordneten Ressourcen als Klone.
     */
    private Set<PCCProcessResource> backupCurrentProcessResources() {

        Set<PCCProcessResource> loRet = new HashSet();

        for (Iterator<?> iter = moProc.getProcessResources().values().iterator(); iter.hasNext();) {
            PCCProcessResource loProcRes = (PCCProcessResource) iter.next();
            // Copies are stored so later edits to the live assignments do not change the snapshot.
            loRet.add((PCCProcessResource) loProcRes.copy());
        }

        return loRet;

    }

    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#executeUndo()
     */
    public void executeUndo() {

        restore(moUndoBackup);
    }

    private void restore(Set<PCCProcessResource> poProcRes) {

        // Clearing first means the result equals the snapshot exactly, including removal of
        // resources added by the paste.
        deleteAllTaskResources();

        Iterator<PCCProcessResource> loIter = poProcRes.iterator();
        // The snapshot objects themselves are added, not fresh copies.
        while (loIter.hasNext())
            moProc.addProcessResource(loIter.next());

        moveProcessAndRefresh();
    }

    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior()
     */
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        // Registers this action on the undo stack.
        return OCDispatcherTypes.UNDO_ADD;
    }

    /**
     * @see de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction#getActionName()
     */
    public String getActionName() {
        return "Ressource kopieren";
    }

    /**
     * @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData()
     */
    public void initRedoData() {

        moRedoBackup = backupCurrentProcessResources();

    }

    public OCDispatcherTypes.UNDOACT getRedoBehavior() {

        return OCDispatcherTypes.REDO_ADD;
    }

    public void executeRedo() {

        // restore already moves and refreshes the process; the next line runs both steps a second
        // time.
        restore(moRedoBackup);
        moveProcessAndRefresh();
    }
}
