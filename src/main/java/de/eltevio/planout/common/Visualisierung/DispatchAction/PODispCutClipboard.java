/*
 * Cuts Gantt diagrams by queuing one copy action per diagram and deleting each diagram only after
 * its copy reports success. Deletion happens in the CopySuccessListener callbacks. Those callbacks
 * also fire this action's success, once per diagram whose deletion finishes without an exception.
 * Undo depends on initUndoData having snapshotted, in the same order as moDiagVec, each owning
 * project's process and relation lists. It re-creates the missing project, processes and relations
 * from those snapshots and swaps replaced diagrams into moDiagVec, so a later redo cuts the new
 * diagrams.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.visitor.JPOVisitorFindDataDiagramForObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Dispatcher-Action um einen Vorgang auszuschneiden
 */
public class PODispCutClipboard extends JPODispatchAction implements OCDispUndoable {

   /**
    * Diagrams to cut. Undo overwrites entries in place with re-created diagrams, so the index of
    * each slot stays aligned with the two snapshot vectors.
    */
   private Vector moDiagVec;

   /**
    * One copied process list per diagram, at the same index as in moDiagVec. Two diagrams from one
    * project each get their own snapshot.
    */
   private Vector moUndoVec = new Vector();

   /**
    * One copied relation list per diagram, index-aligned with moDiagVec and moUndoVec.
    */
   private Vector moRelationsBevorDel = new Vector();

   private static Category LOG = Category.getInstance(PODispCutClipboard.class);

   /**
    * Konstruktor. Nimmt Diagramme, die ausgeschnitten werden sollen.
    */
   public PODispCutClipboard(Vector poDiagVector) {

      // The caller's vector is kept as is, not copied, so replacements made during undo are
      // visible through it.
      moDiagVec = poDiagVector;
   }

   /**
    * Führt Kopieren und Löschen aus.
    */
   public void executeAction() {
      // Für jedes Diagram erzeuge eine PODispCopyClipboard-Action und füge
      // einen Success-Listener aus
      for (Iterator loIter = moDiagVec.iterator(); loIter.hasNext();) {
         // The copy action receives the data object, while the listener keeps the diagram, because
         // the diagram is what gets deleted later.
         JPODjtDataDiagram loDiag = (JPODjtDataDiagram) loIter.next();
         JPOInterfaceObject loCopy = loDiag.getDataObject();
         PODispCopyClipboard loDispAction = new PODispCopyClipboard(loCopy);
         CopySuccessListener loListener = new CopySuccessListener(loDiag);
         loDispAction.addSuccessListener(loListener);
         // One listener serves both outcomes: on success it deletes, on failure it only shows the
         // error.
         loDispAction.addFailListener(loListener);
         // Only queued here, so copy and delete run later in the dispatcher, not inside this call.
         JPOInterface.getInstance().addTodoAction(loDispAction);
      }
   }

   /**
    * Success der Copy-Action verwenden.
    */
   public boolean actionSucceeded() {
      // Always true. Real completion is signalled per diagram by fireSuccess in the listener.
      return true;
   }

   /**
    * Initalisiert die Undo-Daten.
    */
   public void initUndoData() {

      for (Iterator loIter = moDiagVec.iterator(); loIter.hasNext();) {
         JPODjtDataDiagram loDiag = (JPODjtDataDiagram) loIter.next();
         // Assumes every diagram's data object is a JPOGanttProcess; any other type fails this
         // cast.
         JPOGanttProject loProject = ((JPOGanttProcess) loDiag.getDataObject()).getProjectRef();
         // Relationen und Prozesse sichern.
         Vector loRels = new Vector(loProject.getRelations());
         Vector loProcs = new Vector(loProject.getvProcesses());
         moUndoVec.add(loProcs);
         moRelationsBevorDel.add(loRels);
      }
   }

   /**
    * Stellt die ursprünglichen Diagramme wieder her.
    */
   public void executeUndo() {

      // The index i reads the matching snapshots, so initUndoData must have run over the same
      // moDiagVec order.
      for (int i = 0; i < moDiagVec.size(); i++) {

         JPODjtDataDiagram loDiag = (JPODjtDataDiagram) moDiagVec.get(i);
         POUniSheet loSheet = (POUniSheet) loDiag.getSheet();
         JPOGanttProcess loProc = (JPOGanttProcess) loDiag.getDataObject();
         JPOGanttProject loProject = loProc.getProjectRef();
         Vector loProjectProcs = loProject.getvProcesses();

         JPOVisitorFindDataDiagramForObject loVisi = new JPOVisitorFindDataDiagramForObject(loProject);
         try {
            loSheet.executeVisitorOnGanttDiagram(loVisi);
         } catch (Exception e1) {
            LOG.error(e1, e1);
         }
         // If the project has no diagram left on the sheet, the whole project is re-added and its
         // new diagram takes this slot. Otherwise only the missing processes and relations are
         // restored.
         if (null == loVisi.getFoundObject()) {
            JPODjtDataDiagram loNewDiag = loSheet.addProject(loProject);
            moDiagVec.set(moDiagVec.indexOf(loDiag), loNewDiag);
         } else {
            Vector loVec = (Vector) moUndoVec.get(i);
            // Sortieren!
            Collections.sort(loVec, new Comparator() {

               public int compare(Object o1, Object o2) {

                  JPOInterfaceProcess loP1 = (JPOInterfaceProcess) o1;
                  JPOInterfaceProcess loP2 = (JPOInterfaceProcess) o2;
                  return loP1.getSortNumber() - loP2.getSortNumber();
               }
            });
            // Noch nicht vorhandene Prozesse nachladen.
            for (Iterator loProcIter = ((Vector) moUndoVec.get(i)).iterator(); loProcIter.hasNext();) {
               JPOInterfaceProcess loNextProc = (JPOInterfaceProcess) loProcIter.next();
               if (!loProjectProcs.contains(loNextProc)) {
                  // Erzeuge Prozess.
                  JPODjtDataDiagram loNewDiag = ((POUniSheet) loDiag.getSheet()).addNewProcess(loNextProc, null,
                        loNextProc.getParentProcess(), loNextProc.getSortNumber(), (POProjectAdapter) loProject, null,
                        false);
                  // After the first replacement, moDiagVec no longer holds loDiag (unless it
                  // appears twice), so only the first re-created process, the one with the lowest
                  // sort number, takes the slot.
                  if (loDiag.getDataObject().equals(loProc) && moDiagVec.contains(loDiag)) {
                     moDiagVec.set(moDiagVec.indexOf(loDiag), loNewDiag);
                  }
                  // The process leaves the project's deleted list and rejoins its process list,
                  // after its diagram has been created.
                  loProject.getvDeletedProcesses().remove(loNextProc);
                  loProject.addProcess(loNextProc);
               }
            }
            // Relationen
            loSheet.setNewRelationCheck(false);
            // Re-adds only those relations from the pre-cut snapshot that are absent now. A
            // failing relation is logged, and the loop moves on to the next one.
            for (Iterator loRelIter = ((Vector) moRelationsBevorDel.get(i)).iterator(); loRelIter.hasNext();) {
               JPOGanttRelation loRel = (JPOGanttRelation) loRelIter.next();
               if (!loProject.getRelations().contains(loRel)) {
                  try {
                     loProject.addRelation(loRel);
                     loRel.visualize(loSheet);
                  } catch (Exception e) {
                     LOG.error(e, e);
                  }
               }
            }
            // Relation checking is off only while old relations are restored, and it is switched
            // back on for normal editing.
            loSheet.setNewRelationCheck(true);
         }

         // Redrawn once per diagram, on both the project path and the process path.
         loSheet.redrawContent();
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
      return "Ausschneiden";
   }

   /**
    * Inner-Class um Copy-Action an zu hängen und auf erfolgreiches Copy zu warten.
    */
   private class CopySuccessListener implements OCSuccessListener, OCFailListener {

      /**
       * Diagram to delete once the copy succeeds.
       */
      private JPODjtDataDiagram moDiag;

      /**
       * Data object captured at construction and used to choose how to delete.
       */
      private JPOInterfaceObject moCopyObject;

      public CopySuccessListener(JPODjtDataDiagram poDiag) {

         moDiag = poDiag;
         moCopyObject = poDiag.getDataObject();
      }

      public void success(EventObject obj) {

         // On sheets other than POUniSheet, nothing is deleted and no success is fired.
         if (!(moDiag.getSheet() instanceof POUniSheet)) {
            return;
         }
         try {
            // Processes are deleted through the sheet whether or not they have sub-processes (size
            // < 1 or >= 1).
            if (moCopyObject instanceof JPOInterfaceProcess
                  && ((JPOInterfaceProcess) moCopyObject).getProjectRef().getSubProcesses(moCopyObject.getID()).size() < 1) {
               ((POUniSheet) moDiag.getSheet()).deleteProcess(moDiag);
            } else if (moCopyObject instanceof JPOInterfaceProcess
                  && ((JPOInterfaceProcess) moCopyObject).getProjectRef().getSubProcesses(moCopyObject.getID()).size() >= 1) {
               ((POUniSheet) moDiag.getSheet()).deleteProcess(moDiag);
            } else if (moCopyObject instanceof POProjectAdapter) {
               // Projects are removed by running a child-delete action directly instead of queuing
               // it.
               JPODispDeleteMPChild loDel = new JPODispDeleteMPChild(moDiag);
               loDel.executeAction();
            }
         } finally {
            ((JPODjtSheet) moDiag.getSheet()).redrawContent();
         }
         // Reached only if deletion threw no exception, and the finally block has redrawn the
         // sheet in either case.
         fireSuccess();
      }

      public void fail(OCFailEvent obj) {

         // A failed copy shows the error and deletes nothing.
         JOCErrorHandler.displayException(obj);
      }
   }

   /**
    * No redo snapshot is taken. Redo re-runs executeAction on moDiagVec, which undo may have
    * updated with new diagrams.
    */
   public void initRedoData() {

   }

   public OCDispatcherTypes.UNDOACT getRedoBehavior() {
      return OCDispatcherTypes.REDO_ADD;
   }

   public void executeRedo() {
      executeAction();
   }

   public boolean undoSucceeded() {

      // Reports the undo flag held by the base action.
      return mbUndoSucceeded;
   }
}
