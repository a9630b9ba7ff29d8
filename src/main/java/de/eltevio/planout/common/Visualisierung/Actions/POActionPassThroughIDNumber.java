/*
 * Copies the project's ID number onto every task below a project picked from a table entry's
 * popup. actionPerformed resolves the project from the menu's parent popup, collects all nested
 * PO2Task children with getChildsOfPO2Task and writes the ID number into each, marking task and
 * project as changed. The Gantt chart and table are redrawn whenever a project was found, even if
 * nothing was written.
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
 *  This Action is used to pass the ID-Number of a task to all childs of this task
 * by passing the setting to all childs recursively.
 * The ID-Number of the project is used for that.
 *
 *
 */
public class POActionPassThroughIDNumber extends JPODjtAction
{
   private static ImageIcon        mIcon = null;

   private static String           mstrName = JPOMessages.getString("m_Pass_Through_ID_Number");

   /**
    * Menu whose parent popup supplies the table entry. It is read on each call, so the action
    * follows whatever entry the popup currently holds.
    */
   private POMenu loMen = null;

   private static Category  LOG = OCLogCategory.getInstance(POActionPassThroughIDNumber.class);

   /**
    * Konstruktor
    */
   public POActionPassThroughIDNumber(JPODjtFrame poFrame, POMenu poMen)
   {
      super(new POIdentifier("Projektplanung.Aktionen", "ID-Nummer durchreichen"), poFrame, mIcon, mstrName);
      this.putValue(MNEMONIC_KEY, (int) JPOMessages.getString("m_Pass_Through_ID_Number").charAt(0));
      this.setToolTipText(JPOMessages.getString("m_Pass_Through_ID_Number"));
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

           // The diagram's data object must be a project; any other entry leaves loProject null,
           // and the action then does nothing beyond the super call.
           if (loDiag!= null && loDiag.getDataObject() instanceof JPOGanttProcess)
           {
               loProject = (JPOGanttProcess) loDiag.getDataObject();
           }
       }
       if (null != loProject)
       {
       // Alle Kinder des Projektes holen
       Vector<PO2Task> data = new Vector();
       for ( Iterator aIter = loProject.getChilds().iterator() ; aIter.hasNext() ; )
       {
          Object loChild = aIter.next();
          if ( loChild instanceof PO2Task )
             getChildsOfPO2Task( data, (PO2Task)loChild );
       }

       // ID Nummer auf jedes Element anwenden
       for ( Iterator < PO2Task > aBlockIter = data.iterator() ; aBlockIter.hasNext() ; )
       {
          PO2Task loTask = aBlockIter.next();
          // A null ID number on the project leaves the task untouched and unflagged, so an
          // existing ID number on a child is not overwritten with null.
          if (loProject.getIDNo() != null) {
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
    * Pre-order walk: the task goes in before its descendants, and only PO2Task children are
    * descended into. For example, task A holding B and a non-task X with children of its own
    * yields [A, B].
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
