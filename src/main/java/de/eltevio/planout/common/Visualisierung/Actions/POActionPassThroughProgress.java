/*
 * Copies the project's degree of completion, together with its ID number, onto every task below a
 * project picked from a table entry's popup. actionPerformed resolves the project from the menu's
 * parent popup, gathers the nested PO2Task children recursively and writes both values into each
 * task. It then flags task and project as changed and redraws the Gantt chart and table. The label
 * from l_lable_progress serves as name, mnemonic and tooltip.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.Listeners.POTableEntryPopup;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POMenu;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

/**
 *  This Action is used to pass the Progress of a task to all childs of this task
 *
 *
 */
public class POActionPassThroughProgress extends JPODjtAction
{
   private static ImageIcon        mIcon    = null;
   private static String           mstrName = JPOMessages.getString("l_lable_progress");
   /**
    * Popup menu the action is attached to; its parent is asked for the selected table entry on
    * every call.
    */
   private POMenu loMen = null;
   private static Category  LOG = OCLogCategory.getInstance(POActionPassThroughProgress.class);

   /**
    * Konstruktor
    */
   public POActionPassThroughProgress(JPODjtFrame poFrame, POMenu poMen)
   {
      super(new POIdentifier("Projektplanung.Aktionen", "Fortschritt durchreichen"), poFrame, mIcon, mstrName);
      this.putValue(MNEMONIC_KEY, (int) JPOMessages.getString("l_lable_progress").charAt(0));
      this.setToolTipText(JPOMessages.getString("l_lable_progress"));
      loMen = poMen;
   }

   /**
    * Executed when the Action is called
    */
   public void actionPerformed(ActionEvent poEvent)
   {
       super.actionPerformed(poEvent);
       // Ist der aktuelle Eintrag ein Projekt
       JPOGanttProcess loProject = null;
       JPODjtDataDiagram loDiag = null;
       if (loMen.getParent() instanceof POTableEntryPopup && ((POTableEntryPopup)loMen.getParent()).getTableEntry() instanceof JPODjtDataDiagram)
       {
           loDiag = (JPODjtDataDiagram)((POTableEntryPopup)loMen.getParent()).getTableEntry();

           if (loDiag!= null && loDiag.getDataObject() instanceof JPOGanttProcess)
           {
               loProject = (JPOGanttProcess) loDiag.getDataObject();
           }
       }
       if (null != loProject)
       {
       // Alle Kinder des Projektes holen
       Vector<PO2Task> data = new Vector();
       // Only the project's direct children start the walk; the project itself is not added to the
       // list.
       for ( Iterator aIter = loProject.getChilds().iterator() ; aIter.hasNext() ; )
       {
          Object loChild = aIter.next();
          if ( loChild instanceof PO2Task )
             getChildsOfPO2Task( data, (PO2Task)loChild );
       }

       // Fortschritt und ID Nummer auf jedes Element anwenden
       for ( Iterator < PO2Task > aBlockIter = data.iterator() ; aBlockIter.hasNext() ; )
       {
          PO2Task loTask = aBlockIter.next();
          // Both values are written only when the project has a non-null ID number, so a project
          // without one passes on no progress either.
          if (loProject.getIDNo() != null) {
              loTask.setDegreeOfCompletion(loProject.getDegreeOfCompletion());
              loTask.setIDNo(loProject.getIDNo());
              loTask.setChanged(true);
              loProject.setChanged(true);
          }
       }

       // Zeichne Gantt und Tabelle Neu
       this.refreshGanttAndTable(loProject.getProjectRef());
       }
  }

   /**
    * Collects the task and all its PO2Task descendants into data depth first. For example, A with
    * children B and C, where B holds D, gives [A, B, D, C].
    */
   private Vector<PO2Task> getChildsOfPO2Task(Vector<PO2Task> data, PO2Task loTask)
   {
      data.add(loTask);
      for ( Iterator aIter = loTask.getChildren().iterator() ; aIter.hasNext() ; )
      {
         Object loChild = aIter.next();
         if ( loChild instanceof PO2Task )
         {
            getChildsOfPO2Task(data, (PO2Task)loChild);
         }
      }
      return data;
   }

}
