/*
 * Provides undo and redo for a project action by whole-project snapshots. initUndoData and
 * initRedoData each store a PODispUndo.backupProject copy of moProject. executeUndo restores the
 * undo copy through PODispUndo.restoreProject, and executeRedo restores the redo copy through
 * PODispRedo.restoreProject, so the matching init call must come first. Subclasses supply
 * executeAction. Restore errors are logged and not rethrown.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dispatcher.PODispRedo;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.exception.POException;

import org.apache.log4j.Category;

/**
 * Abstrakte Standardimplementierung für Undo und Redo. Das Projekt wird gesichert und mit PODispUndo.restoreProject bzw.
 * PODispRedo.restoreProject wiederhergestellt.
 */
public abstract class PODispDefaultUndoAction extends JPODispatchAction implements OCDispUndoable {

   /**
    * The logger is keyed to the OCDispUndoable interface, not to this class.
    */
   private static Category LOG = OCLogCategory.getInstance(OCDispUndoable.class);

   protected String mstrActionName;

   protected JPOGanttProject moProject;

   protected POProjectDataBackup moUndoBackup;

   protected POProjectDataBackup moRedoBackup;

   public PODispDefaultUndoAction(String pstrActionName, JPOGanttProject poProject) {

      mstrActionName = pstrActionName;
      moProject = poProject;
   }

   public void initUndoData() {
      moUndoBackup = PODispUndo.backupProject(moProject);
   }

   public void executeUndo() {
      try {
         PODispUndo.restoreProject(moProject, moUndoBackup);
      } catch (POException e) {
         // A POException is only logged, so undo returns normally even if the restore failed.
         LOG.error(e, e);
      }
   }

   /**
    * Gehört ganz nach Oben.
    */
   public OCDispatcherTypes.UNDOACT getUndoBehavior() {
      return OCDispatcherTypes.UNDO_ADD;
   }

   /**
    * Action-Name
    */
   public String getActionName() {
      return mstrActionName;
   }

   public void initRedoData() {
      // Snapshot of the project state taken when redo data is initialised, which is what
      // executeRedo later restores.
      moRedoBackup = PODispUndo.backupProject(moProject);
   }

   public OCDispatcherTypes.UNDOACT getRedoBehavior() {
      return OCDispatcherTypes.REDO_ADD;
   }

   public void executeRedo() {
      try {
         PODispRedo.restoreProject(moProject, moRedoBackup);
      } catch (POException e) {
         // As with undo, a failed redo restore is logged only.
         LOG.error(e, e);
      }
   }

   public boolean undoSucceeded() {

      return mbUndoSucceeded;
   }

}
