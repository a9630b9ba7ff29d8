/*
 * Changes the status of a project and of its scheduled processes, touching only those whose
 * current status lies inside an inclusive range. executeAction checks the project and then each
 * process against the range, sets the new status, marks the object changed and collects it, and
 * finally repaints just the collected objects with a POVisitorRepaintObjects visitor on the sheet.
 * Undo and redo work on whole-project snapshots made by PODispUndo. initUndoData fills the undo
 * backup and initRedoData the redo backup. executeUndo and executeRedo restore the matching
 * snapshot and repaint the project together with all of its processes.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.visitor.POVisitorRepaintObjects;

import java.util.Vector;

import org.apache.log4j.Category;

public class PODispChangeProjectStatus extends JPODispatchAction implements OCDispUndoable {
  
  /**
   * Project whose status and process statuses are changed; if it or the sheet is null,
   * executeAction returns without doing anything or firing an event.
   */
  protected POProjectAdapter moProject = null;
  /**
   * sheet on which POVisitorRepaintObjects is executed
   */
  protected JPODjtSheet moSheet;
  
  /**
   * start of the status range to be changed
   */
  protected long miChangeRangeStart;
  /**
   * end of the status range to be changed
   */
  protected long miChangeRangeEnd;

  /**
   * new status
   */
  protected long miNewStatus;  
  
  private static Category LOG = Category.getInstance(PODispChangeProjectStatus.class);

  /**
   * Snapshot filled by initUndoData and restored by executeUndo; it stays null until initUndoData
   * has run.
   */
  private POProjectDataBackup moBackup;
  
  /**
   * Snapshot filled by initRedoData and restored by executeRedo, so it only holds data once
   * initRedoData has been called.
   */
  private POProjectDataBackup moRedoBackup;  

  public PODispChangeProjectStatus(JPODjtSheet poSheet, POProjectAdapter poProject, long piChangeRangeStart, long piChangeRangeEnd, long piNewStatus) {
    this.moSheet           = poSheet;
    this.moProject         = poProject;
    this.miChangeRangeStart  = piChangeRangeStart;
    this.miChangeRangeEnd    = piChangeRangeEnd;
    this.miNewStatus = piNewStatus;


  }

  public void executeAction() {
    // Collects only the objects whose status was actually changed, so the repaint below touches
    // just those.
    Vector lvProcs = new Vector();
    if(moProject==null || moSheet==null) {
      return;
    }
    try {
      // wenn der Projektstatus innerhalb der Range liegt, dann Status ändern
      if(this.moProject.getStatus() >= this.miChangeRangeStart
          && this.moProject.getStatus() <= this.miChangeRangeEnd ) {
        // Reached only when start <= status <= end, both bounds inclusive: with range 10..20 a
        // status of 20 is changed, while 21 is left alone.
        this.moProject.setStatus(this.miNewStatus, true);
        this.moProject.setChanged(true);
        lvProcs.add(this.moProject);
      }

      // alle prozesse durchiterieren
      int lnNumProcs = this.moProject.getProcessSize();
      // Walks the scheduled processes by index up to getProcessSize; any entry that is not a
      // POProcessAdapter is skipped and keeps its status.
      for(int i = 0; i<lnNumProcs; i++) {

        Object loTemp = this.moProject.getSchedProcessAtIndex(i);
        if(loTemp instanceof POProcessAdapter) {
            JPOInterfaceProcess loProc = (JPOInterfaceProcess)loTemp;

            if(loProc.getStatus() >= this.miChangeRangeStart
                && loProc.getStatus() <= this.miChangeRangeEnd ) {
              loProc.setStatus(this.miNewStatus, true);
              loProc.setChanged(true);
              lvProcs.add(loProc);
            }
          }

      }

      // Runs even when nothing matched; the visitor then gets an empty vector and fireSuccess is
      // still called.
      this.moSheet.executeVisitorOnGanttDiagram( new POVisitorRepaintObjects(lvProcs));
      fireSuccess();
    }
    catch(Exception ex) {
      // Any exception from setting a status or from the repaint ends up here; it is only logged,
      // and fireSuccess is not reached.
      LOG.error(null, ex);
    }

  }

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initUndoData()
	 */
	public void initUndoData() {
    moBackup = PODispUndo.backupProject(moProject);
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#executeUndo()
	 */
	public void executeUndo() {
    try {
      PODispUndo.restoreProject(moProject, moBackup);
      refreshProject();
    } catch (Exception e) {
      LOG.error(e, e);
    }
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#getUndoBehavior()
	 */
	public OCDispatcherTypes.UNDOACT getUndoBehavior() {
		return OCDispatcherTypes.UNDO_ADD;
	}

	public String getActionName() {
		// Fixed action name, returned as is and not looked up through JPOMessages.
		return "Projekt freigeben"; 
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#initRedoData()
	 */
	public void initRedoData() {
    moRedoBackup = PODispUndo.backupProject(moProject);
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
      PODispUndo.restoreProject(moProject, moRedoBackup);
      refreshProject();
    } catch (Exception ex) {
      LOG.error(ex, ex);
    }
	}

  /**
   * After a restore the changed objects are not known, so the project and every one of its
   * processes are repainted. Copying getvProcesses into a new Vector lets the project be added
   * without altering the project's own list.
   */
  private void refreshProject() throws Exception {
    Vector loProcs = new Vector(moProject.getvProcesses());
    loProcs.add(moProject);
    moSheet.executeVisitorOnGanttDiagram(new POVisitorRepaintObjects(loProcs));
    
  }

	/**
	 * @see de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded()
	 */
	public boolean undoSucceeded() {
		return mbUndoSucceeded;
	}

}
