/*
 * Lets the user swap the resources used by a task and the tasks below it, with undo and redo done
 * through whole-project snapshots. executeAction first checks write rights. It then builds a map
 * from each used resource ID to itself, gives that same map instance to PODialogChangeResources,
 * and after OK passes it to a POVisitorChangeTaskResources run over the task's processes. The
 * tasks the visitor reports as changed are refreshed on the gantt sheet with codes 7 and 16, and
 * any errors the visitor collected are shown in one message. initUndoData and initRedoData
 * snapshot the project reached through the diagram's data object. executeUndo and executeRedo
 * restore those snapshots and refresh the whole project.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.gui.dialog.PODialogChangeResources;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorChangeTaskResources;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Category;

public class PODispChangeResources extends JPODispatchAction implements OCDispUndoable {
  private static Category LOG = OCLogCategory.getInstance(PODispChangeResources.class);

  protected JPOGanttProcess   moRootTask;
  protected JPODjtDataDiagram moTaskDiagram;

  /**
   * Filled by initUndoData and restored by executeUndo; it stays null until initUndoData has run.
   */
  private POProjectDataBackup moProjectBackup = null;
  /**
   * Filled by initRedoData and restored by executeRedo; it stays null until initRedoData has run.
   */
  private POProjectDataBackup moProjectRedoBackup = null;
  
  public PODispChangeResources (JPOGanttProcess poRootTask, JPODjtDataDiagram poTaskDiagram) {
    moRootTask    = poRootTask;
    moTaskDiagram = poTaskDiagram;
    setAutoWaitCursor(true);
  }

  /**
   * public void executeAction implementation of the main action
   */
  public void executeAction () {
    // Without write rights the user only gets a message and the method returns; neither
    // fireSuccess nor fireFailure is called on that path.
    if (moRootTask.isWriteable()) {

      try {
        // The frame serves as owner of both the dialog and the error message; the casts assume the
        // diagram's chart is a JPODjtGanttChart.
        JPODjtFrame loFrame = ((JPODjtGanttChart)moTaskDiagram.getGanttChart()).getFrame();
        
        // Every used resource ID starts out mapped to itself, so IDs A and B give {A=A, B=B}.
        // Being a TreeMap, it needs the IDs to be mutually comparable.
        TreeMap loMapping = new TreeMap();
        
        Set loResSet = moRootTask.getUsedResources(true);
        Iterator loResIter = loResSet.iterator();
        while(loResIter.hasNext()) {
          Object loTemp = ((JPOInterfaceResource)loResIter.next()).getID();
          loMapping.put(loTemp, loTemp);
        }
        
        PODialogChangeResources loDialog = new PODialogChangeResources(loFrame, moRootTask);

        // The dialog receives the very map instance that is later handed to the visitor, so what
        // the visitor sees is the map as it stands after the dialog.
        loDialog.initData(loMapping);
        
        loDialog.show();
          
        // isOK is read right after show returns; if the user does not confirm, the method leaves
        // without changing data and without a success or failure event.
        if (loDialog.isOK() == false) return;
          
        POVisitorChangeTaskResources loVisitor = new POVisitorChangeTaskResources(loMapping);

        moRootTask.executeVisitorOnProcs(loVisitor);
        
        // Copies the changed tasks into a Vector, since refreshObjects is called with one.
        Vector loTouched = new Vector(loVisitor.getChangedTasks());

        ((JPODjtGanttSheet)moTaskDiagram.getSheet()).refreshObjects(loTouched, 7);
        ((JPODjtGanttSheet)moTaskDiagram.getSheet()).refreshObjects(loTouched, 16);
          
          
        // Errors collected by the visitor do not undo the changes that did succeed: they are
        // listed in a message with type 0, and fireSuccess is still called.
        if (loVisitor.getErrors().size() > 0) {
          JOCErrorHandler.showMessageDialog(loFrame, JPOMessages.getString("e_Beim_Verschieben_der") + "\n" + 
                                            POException.getErrorMessageList(loVisitor.getErrors()), 0);
        }

        fireSuccess();
      }
      catch (Exception ex) {
        LOG.error(ex, ex);
        // Any exception is logged and reported as a failure event with code -1.
        fireFailure(new OCFailEvent(this, ex, -1));
      }      
    }
    else {
      // The two message parts are joined with no separator between them.
      String lstrTemp = JPOMessages.getString("p_com_DCR_ungenuegRechte1") + JPOMessages.getString("p_com_DCR_ungenuegRechte2");
      LOG.error(lstrTemp);
      JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);        
      return;
    }
  }

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initUndoData()
	 */
	public void initUndoData() {
		// The snapshot covers the project of the diagram's data object, while refreshProject
		// refreshes the project reached through moRootTask.
		moProjectBackup =
			PODispUndo.backupProject(
				((JPOGanttProcess) (moTaskDiagram.getDataObject())).getProjectRef());
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeUndo()
	 */
	public void executeUndo() {
		try {
			PODispUndo.restoreProject(
				((JPOGanttProcess) (moTaskDiagram.getDataObject())).getProjectRef(),
				moProjectBackup);
			
      // Refreshes only once the restore has finished; an exception from either step is just
      // logged.
      this.refreshProject();
		} catch (Exception e) {
			LOG.error(e, e);
		}
	}

  /**
   * A restore may change any task, so the project and all its processes are refreshed with code
   * 16, whereas executeAction refreshes only the changed tasks.
   */
  private void refreshProject() throws Exception {
    Vector loTouched = new Vector();

    loTouched.add(moRootTask.getProjectRef());
    loTouched.addAll(moRootTask.getProjectRef().getvProcesses());

    ((JPODjtGanttSheet) moTaskDiagram.getSheet()).refreshObjects(
        loTouched,
        16);

  }

  /**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}

	public String getActionName() {
		// Fixed action name, returned as is and not looked up through JPOMessages.
		return "Ressource tauschen";
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData()
	 */
	public void initRedoData() {
		moProjectRedoBackup =
			PODispUndo.backupProject(
				((JPOGanttProcess) (moTaskDiagram.getDataObject())).getProjectRef());
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getRedoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getRedoBehavior() {
		return OCDispatcherTypes.REDO_ADD;
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeRedo()
	 */
	public void executeRedo() {
		try {
			PODispUndo.restoreProject(
				((JPOGanttProcess) (moTaskDiagram.getDataObject())).getProjectRef(),
				moProjectRedoBackup);
			
      this.refreshProject();
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded()
	 */
	public boolean undoSucceeded() {
		return mbUndoSucceeded;
	}

}
