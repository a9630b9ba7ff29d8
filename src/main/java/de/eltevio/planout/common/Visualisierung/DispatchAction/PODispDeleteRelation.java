package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;

import org.apache.log4j.Category;

/**
 * Dispatcher-Klasse, um eine Vorgangsverbindung zu löschen
 */
public class PODispDeleteRelation extends JPODispatchAction implements OCDispUndoable {

   private static Category LOG = Category.getInstance(PODispDeleteRelation.class);

   /**
    * Die zu löschende Relation
    */
   private JPOGanttRelation moRelation = null;

   /**
    * Flag ob es sich um ein ondo handelt.
    */
   private boolean mbisUndo = false;

   /**
    * Konstruktor. Nimmt die zu löschende Vorgangsverbindung.
    */
   public PODispDeleteRelation(JPOGanttRelation poRelation) {

      moRelation = poRelation;
   }

   /**
    * Löscht die Relation.
    */
   public void executeAction() {

      // The relation is marked deleted even when no matching relation is found in the project.
      moRelation.setDeleted(true);

      // Passende Relation im Projekt suchen und entfernen
      JPOGanttRelation toDelete = null;
      // Matches by predecessor and successor rather than by identity; when several match, the last
      // one found is removed.
      for (Object loRel : moRelation.getProjectRef().getRelations()) {
         if ((loRel instanceof JPOGanttRelation)) {
            if (((JPOGanttRelation) loRel).getPredObject().equals(moRelation.getPredObject())) {
               if (((JPOGanttRelation) loRel).getSuccObject().equals(moRelation.getSuccObject())) {
                  toDelete = (JPOGanttRelation) loRel;
               }
            }
         }
      }
      if (toDelete != null) {
         moRelation.getProjectRef().removeRelation(toDelete);
      }

      setChangedFlag(moRelation, true);

      // Tells listeners whether this success came from a deletion or from an undo.
      mbisUndo = false;
      fireSuccess();
   }

   /**
    * Initialisiert nichts.
    */
   public void initUndoData() {

      // Nothing here.
   }

   /**
    * Fügt die Relation bei Undo wieder ins Project ein. 
    */
   public void executeUndo() {

      try {
         moRelation.setDeleted(false);
         // The relation is also taken out of the deleted list so it is not removed again when
         // saving.
         moRelation.getProjectRef().addRelation(moRelation);
         moRelation.getProjectRef().getDeletedRelations().remove(moRelation);
         // Failures are only logged and no success is fired.
         mbisUndo = true;
         fireSuccess();
      } catch (Exception ex) {
         LOG.error(ex, ex);
      }
   }

   /**
    * Immer UNDO_ADD.
    */
   public OCDispatcherTypes.UNDOACT getUndoBehavior() {

      return OCDispatcherTypes.UNDO_ADD;
   }

   /**
    * Action-Name.
    */
   public String getActionName() {

      return "Vorgangsverbindung löschen";
   }

   /**
    * Keine Initialisierung von Redo-Data
    */
   public void initRedoData() {

      // Nothing here
   }

   /**
    * Immer REDO_ADD.
    */
   public OCDispatcherTypes.UNDOACT getRedoBehavior() {

      return OCDispatcherTypes.REDO_ADD;
   }

   /**
    * Ruft executeAction auf.
    */
   public void executeRedo() {

      executeAction();
   }

   public boolean undoSucceeded() {

      return mbUndoSucceeded;
   }

   /**
    * Setzt das Changed Flag der Vorgänge der übergebenen Relation.
    * 
    * @param poRel
    * @param pbChanged
    */
   private void setChangedFlag(JPOGanttRelation poRel, boolean pbChanged) {

      JIPOGanttProcess loPred = poRel.getPredObject();
      JIPOGanttProcess loSucc = poRel.getSuccObject();

      if (loPred instanceof JPOGanttProcess) {
         ((JPOGanttProcess) loPred).setChanged(pbChanged);
      }
      if (loSucc instanceof JPOGanttProcess) {
         ((JPOGanttProcess) loSucc).setChanged(pbChanged);
      }
   }

   public boolean isUndo() {

      return mbisUndo;
   }

}
