/*
 * Dispatch action that saves a project: it runs the ProjectBeforeSave user exit, then writes the
 * project to the database with commit. The result is exposed through actionSucceeded rather than
 * success or failure events, and the action reports UNDO_CLEAR as its undo behavior while its undo
 * and redo methods do nothing.
 */
package de.eltevio.planout.common.dispatcher;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.python.userexit.ProjectBeforeSave;

import org.apache.log4j.Category;

public class PODispSaveProject extends OCDispatchActionBase implements OCDispUndoable {

    private static Category LOG = OCLogCategory.getInstance(PODispSaveProject.class);
    
    protected JPOInterfaceProject moProject;

    private boolean mbIsSuccess= true;

    public PODispSaveProject(JPOInterfaceProject poProject) {
        moProject = poProject;
        setAutoWaitCursor(true);
    }

   
    public void executeAction() {
    	// Reset at every run so a failed earlier save does not stick; a null project leaves it
    	// true without saving.
    	mbIsSuccess = true;
        try {
        	if(null != moProject){
        		// Errors in the user exit, including a ClassCastException when the project is not
        		// a PO2Project, are only logged, so the save still proceeds.
        		try{
        			new ProjectBeforeSave((PO2Project) moProject).execute();
        		}catch(Exception ex){
        			LOG.error(ex, ex);
        		}
        		
        		moProject.writeDataToDB_WCommit();
            }
        } catch (Exception e) {
        	mbIsSuccess = false;
        	LOG.error(JPOMessages.getString("e_Fehler_beim_Speichern2") , e);
        	JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), JPOMessages.getString("e_Fehler_beim_Speichern2") + e.getMessage());
        }
    }

    
    public void initUndoData() {
    }
    
    public void executeUndo() {
    }
    
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_CLEAR;
    }
    
    public String getActionName() {
        return "";
    }
    
    public boolean actionSucceeded() {
        return mbIsSuccess;
    }
    
    public void initRedoData() {
    }
    
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return null;
    }
    
    public void executeRedo() {
    }

    public boolean undoSucceeded() {
    	return false;
    }
}
