/*
 * Undoable dispatch action that lets the user create a relation between two tasks: a dialog picks
 * source and target (optionally preselected), the relation's own option dialog sets its details,
 * and the result is added to a project that is then marked changed. Cancelling the selection
 * dialog returns silently; invalid input fires failure codes 120, 122 or 123, and exceptions code
 * 121. Undo only flips a flag, while redo re-adds the stored relation to moProject and takes it
 * off the deleted-relations list.
 */
package de.eltevio.planout.common.dispatcher;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogCreateRelation;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PODataCache;

import java.awt.Frame;

import org.apache.log4j.Category;

public class PODispCreateRelation extends OCDispatchActionBase implements OCDispUndoable{

    private static Category LOG = OCLogCategory.getInstance(PODispCreateRelation.class);

    /**
     * Stays null when the single-argument constructor is used; it is passed as-is to
     * PODialogCreateRelation.
     */
    protected Frame moGUISource = null;

    protected JPOGanttProject moProject;

    protected JPOGanttProcess moSourcePreSelection = null;

    protected JPOGanttProcess moTargetPreSelection = null;

    protected JPOInterfaceRelation moNewRelation;

    private boolean mbUndoPerformed = false;
    
    public PODispCreateRelation(JPOGanttProject poProject) {
        moProject = poProject;
        setAutoWaitCursor(true);
    }

    public PODispCreateRelation(JPOGanttProject poProject, Frame poGUISource) {
        moProject = poProject;
        moGUISource = poGUISource;
        setAutoWaitCursor(true);
    }

    public void executeAction() {

        if (moProject == null) {
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DCR_errorProjektdatenobjekt"), 120));
            return;
        }

        try {
            PODialogCreateRelation loDialog = new PODialogCreateRelation(moGUISource, moProject);
            loDialog.setSourcePreSelection(moSourcePreSelection);
            loDialog.setTargetPreSelection(moTargetPreSelection);
            loDialog.setVisible(true);

            if (!loDialog.isOK()) {
                return;
            }

            JPOGanttProcess loSource = loDialog.getSourceTask();
            JPOGanttProcess loTarget = loDialog.getTargetTask();
            // Tasks are compared by type ID rather than object identity, so picking the same task
            // on both sides fails with code 122.
            if (loSource.getTypeID().equals(loTarget.getTypeID())) {
                fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DCR_UrZielidentisch"), 122));
                return;
            }

            JPOInterfaceRelation loTempRelation = JPOInterface.getAppExt().factoryRelation();
            loTempRelation.initSetDefaultValues();
            loTempRelation.setPredObject(loSource);
            loTempRelation.setSuccObject(loTarget);
            // A false result ends the action without firing success or failure.
            boolean lbIsOK = loTempRelation.showOptionDialog(null, false, false);
            if (lbIsOK == false) {
                return;
            }

            // Duplicates are checked by source, target and relation type, so a second relation of
            // a different type between the same tasks is allowed.
            if (((JPOInterfaceProject) moProject).existsRelation(loSource, loTarget,
                                                                 loTempRelation.getRelationType())) {
                fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DCR_erroridentVerknuepfung"), 123));
                return;
            }
            else {
                moNewRelation = loTempRelation;
                moNewRelation.setNew(true);
                // If the predecessor belongs to another project, the link is flagged as
                // multi-project, its predecessor reference cleared and it is registered in
                // PODataCache; only when that is not the case is the successor checked the same
                // way, so at most one side is cleared.
                if(((JPOGanttProcess)moNewRelation.getPredObject()).getProjectRef() != moProject) {
                	moNewRelation.setMultiProjectLink(true);
                	moNewRelation.setPredObject(null);
                	PODataCache.getInstance().addLink(moNewRelation);
                } else if(((JPOGanttProcess)moNewRelation.getSuccObject()).getProjectRef() != moProject) {
                	moNewRelation.setMultiProjectLink(true);
                	moNewRelation.setSuccObject(null);
                	PODataCache.getInstance().addLink(moNewRelation);
                }
                // The relation goes to the project of the target, which is the successor task.
                loTarget.getProjectRef().addRelation(moNewRelation);
                loTarget.setChanged(true);
            }
        } catch (Exception ex) {
            LOG.error(ex , ex);
            fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DCR_errorVerknAnlegen"), 121));
            return;
        }

        fireSuccess();
    }

    public void setSourcePreSelection(JPOGanttProcess poSourceTask) {
        moSourcePreSelection = poSourceTask;
    }

    public void setTargetPreSelection(JPOGanttProcess poTargetTask) {
        moTargetPreSelection = poTargetTask;
    }

    public JPOInterfaceRelation getNewRelation() {
        return moNewRelation;
    }

    public void initUndoData() {
    }

    /**
     * Removes nothing itself: it only sets the flag read by isUndo and fires success.
     */
    public void executeUndo() {
        mbUndoPerformed = true;
        fireSuccess();
    }

    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_ADD;
    }

    public String getActionName() {
        return JPOMessages.getString("p_com_DCR_VorgangsverbAnlegen");
    }

	public boolean isUndo() {
		return mbUndoPerformed;
	}

	public boolean undoSucceeded() {
		return true;
	}
	
    public void initRedoData() {
    }

    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }

    /**
     * Clears the undo flag, re-adds the relation to moProject and drops it from the adapter's
     * deleted relations; fireSuccess runs after the try block even when the catch has already
     * fired failure.
     */
    public void executeRedo() {
    	 try {
    		 mbUndoPerformed = false;
             moProject.addRelation(moNewRelation);  
             ((POProjectAdapter) moProject).getDeletedRelations().remove(moNewRelation);
             
         } catch (Exception ex) {
             LOG.error(ex , ex);
             fireFailure(new OCFailEvent(this, JPOMessages.getString("p_com_DCR_errorVerknAnlegen"), 121));

         }
        fireSuccess();
    }

}
