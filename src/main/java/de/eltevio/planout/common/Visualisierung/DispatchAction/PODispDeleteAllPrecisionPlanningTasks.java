/*
 * Removes every precision-planning task of one process whose main task resource has the given
 * resource ID. Before it runs, initUndoData takes a whole-project backup through
 * PODispUndo.backupProject. executeAction always ends by firing success, even when no task
 * matched.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POProjectDataBackup;
import de.eltevio.planout.common.dispatcher.PODispUndo;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POPrecisionPlanning;

import java.util.Vector;

public class PODispDeleteAllPrecisionPlanningTasks extends OCDispatchActionBase implements OCDispUndoable {

   private JPOInterfaceProcess moProcess;

   private POProjectDataBackup moDataBackupUndo;

   /**
    * Resource ID that a task's main resource must equal for the task to be removed.
    */
   private long mlResFK;

   public PODispDeleteAllPrecisionPlanningTasks(JPOInterfaceProcess poProcess, long plResFK) {
      moProcess = poProcess;
      mlResFK = plResFK;
   }

   public void executeRedo() {
   }

   public void executeUndo() {
   }

   public String getActionName() {
      return JPOMessages.getString("PODispDeleteAllPrecisionPlanningTasks.actionName"); //$NON-NLS-1$
   }

   public OCDispatcherTypes.UNDOACT getRedoBehavior() {
      return OCDispatcherTypes.REDO_ADD;
   }

   public OCDispatcherTypes.UNDOACT getUndoBehavior() {
      return OCDispatcherTypes.UNDO_ADD;
   }

   public void initRedoData() {
   }

   public void initUndoData() {
      // Backs up the entire owning project, not just the process.
      moDataBackupUndo = PODispUndo.backupProject(moProcess.getProjectRef());
   }

   @Override
   public void executeAction() {

      // Iterates over a copy, so removals made during the loop cannot disturb iteration over the
      // process's own task collection.
      for (JPOInterfaceProcess loProc : new Vector<JPOInterfaceProcess>(moProcess.getPricisionPlanningTasks())) {
         // Matches by primitive long equality. For example, with mlResFK 42 only tasks whose main
         // resource ID is 42 are removed.
         if (loProc.getTaskResourceMain().getResourceID() == mlResFK) {
            POPrecisionPlanning.removePrecisionPlanningTask(loProc);
         }
      }

      // Fired unconditionally after the loop.
      fireSuccess();
   }
}
