package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Dispatcher Klasse um mit Hilfe von PODispChangeLevel einen Task eine Ebene tiefer zu setzen.
 */
public class PODispDecreaseLevel extends PODispChangeLevel {

   /**
    * Logs under PODispIncreaseLevel's category.
    */
   private static Category LOG = Category.getInstance(PODispIncreaseLevel.class);

   /**
    * Konstruktor. Nimmt das Sheet und die Diagramme, deren Ebene verändert werden soll.
    */
   public PODispDecreaseLevel(JPODjtGanttSheet poSheet, Vector poDiagrams) {
      super(poSheet, poDiagrams);
   }

   /**
    * Führt die Action aus.
    */
   public void executeAction() {

      StringBuffer loErrorBuffer = new StringBuffer();
      JPODjtDataDiagram loElementToChange;
      JPODjtDataDiagram loNewParentDiagram;

      if (!checkParameters()) {
         return;
      }

      for (int i = 0; i < moDiagrams.size(); i++) {
         POProjectAdapter loProject = null;
         POProcessAdapter loProcToChange = null;
         JPODjtDataDiagram loOldParent = null;
         loElementToChange = (JPODjtDataDiagram) moDiagrams.get(i);

         // Nur Prozesse weiterverarbeiten, sonst überspringen:
         if (!(loElementToChange.getDataObject() instanceof POProcessAdapter)) {
            // A non-process diagram is skipped; the loop continues with the remaining diagrams.
            continue;
         }

         loProcToChange = (POProcessAdapter) loElementToChange.getDataObject();
         String lstrTemp = checkOneTask(loProcToChange);
         if (lstrTemp != null) {
            // A task that fails the check is skipped, and its message is collected for the dialog
            // at the end.
            loErrorBuffer.append(Printf.format("\nElement '%s':", loProcToChange.getName()) + " " + lstrTemp);
            continue;
         }

         loProject = (POProjectAdapter) loProcToChange.getProjectRef();

         // Ermittle den bisherigen Elter
         if (loElementToChange.getParentEntry() instanceof JPODjtDataDiagram) {
            loOldParent = (JPODjtDataDiagram) loElementToChange.getParentEntry();
         }

         loNewParentDiagram = getPredDiagram(loElementToChange);

         // With no earlier sibling there is no parent to move under; this returns without firing
         // an event.
         if (null == loNewParentDiagram) // Ist kein vorhergehendes
            // Diagram für den Parent
            // vorhanden.
            return;

         // Veraendere Ebene
         loProcToChange.setSortNumber(((JPOGanttProcess) loNewParentDiagram.getDataObject()).getMaxSortNrFromSubProcs() + 1);
         loProject.procChangeParent(loProcToChange, (JIPOGanttProcess) loNewParentDiagram.getDataObject());

         // Lösche Diagramm aus dem Sheet.
         if (null == loOldParent) { // Wurzel
            // Only a root diagram is removed explicitly; a child is rebuilt by refreshing its old
            // parent.
            moSheet.removeDiagram(loElementToChange, false);
         }
         // Baue den Baum neu auf
         ((POUniSheet) moSheet).refreshSubDiags(loNewParentDiagram);
         ((POUniSheet) moSheet).refreshSubDiags(loOldParent);
         moToUpdate.add(loNewParentDiagram);
         moToUpdate.add(loOldParent);

         moSheet.getTable().open(loNewParentDiagram);

      }
      ((JPODjtTable) moSheet.getTable()).reoder();

      if (loErrorBuffer.length() > 0) {
         String lstrTemp = JPOMessages.getString("p_com_DDL_errorVorgangshierarchie") + loErrorBuffer.toString();
         LOG.error(lstrTemp);
         JOCErrorHandler.showMessageDialog(moSheet, lstrTemp, JOptionPane.ERROR_MESSAGE);
         fireFailure(new OCFailEvent(this, lstrTemp, -1));
      } else {
         // Succes feuern
         fireSuccess();
      }

   }

   /**
    * Ermittelt den Vorgänger von diagram.
    * 
    * @param poDiag
    *           Diagramm, für welchen der Vorgänger ermittelt werden soll.
    * @return Vorhergehendes Diagram
    */
   public JPODjtDataDiagram getPredDiagram(JPODjtDataDiagram poDiag) {

      // Starts two rows above the diagram and walks up to the nearest row with the same parent
      // entry, which becomes the new parent.
      for (int lnIndex = poDiag.getIndex() - 2; lnIndex >= 0; lnIndex--) {
         if (poDiag.getParentEntry().equals(moSheet.getDiagramAt(lnIndex).getParentEntry())) {
            return (JPODjtDataDiagram) moSheet.getDiagramAt(lnIndex);
         }
      }
      return null;
   }

   /**
    * Name der Action.
    */
   public String getActionName() {
      return "Ebene tiefer";
   }

}
