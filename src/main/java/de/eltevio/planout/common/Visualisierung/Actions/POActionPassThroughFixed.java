/*
 * Copies a project's fixing setting onto every task below it, when the action is chosen from a
 * table entry's popup menu. actionPerformed finds the project through the menu's parent popup and
 * gathers all nested PO2Task children with getChildsOfPO2Task. It then sets each task's fixed
 * value from the project, marks task and project as changed and redraws the Gantt chart and table
 * for the project's reference. If the popup entry is not a diagram holding a JPOGanttProcess,
 * nothing is changed or redrawn.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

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

/**
 *  This Action is used to pass the value for fixing a task to all childs of this task
 * by passing the setting to all childs recursively.
 * The setting of the project is used for that.
 *
 *
 */
public class POActionPassThroughFixed extends JPODjtAction
{
   private static ImageIcon        mIcon     = null;

   private static String           mstrName  = JPOMessages.getString("m_Pass_Through_Fixing");

   /**
    * Menu this action belongs to. Its parent must be a POTableEntryPopup for the action to find a
    * project, and the menu passed in must not be null.
    */
   private POMenu loMen = null;

   /**
    * Konstruktor
    */
   public POActionPassThroughFixed(JPODjtFrame poFrame, POMenu poMen)
   {
      super(new POIdentifier("Projektplanung.Aktionen", "Fixierung durchreichen"), poFrame, mIcon, mstrName);
      // The mnemonic is the first character of the same localized label that serves as name and
      // tooltip.
      this.putValue(MNEMONIC_KEY, (int) JPOMessages.getString("m_Pass_Through_Fixing").charAt(0));
      this.setToolTipText(JPOMessages.getString("m_Pass_Through_Fixing"));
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
       Vector<PO2Task> data = new Vector();
       for ( Iterator aIter = loProject.getChilds().iterator() ; aIter.hasNext() ; )
       {
          Object loChild = aIter.next();
          // Only PO2Task children are followed; any other child is skipped together with
          // everything below it.
          if ( loChild instanceof PO2Task )
             getChildsOfPO2Task(data, (PO2Task)loChild );
       }
       // Fixierung auf jedes Element anwenden
       for ( Iterator < PO2Task > aBlockIter = data.iterator() ; aBlockIter.hasNext() ; )
       {
          PO2Task loTask = aBlockIter.next();
          loTask.setFixed(loProject.getFixed());
          loTask.setChanged(true);
          // The project is flagged as changed only inside the loop, so a project with no PO2Task
          // below it stays unflagged.
          loProject.setChanged(true);
       }

       // Zeichne Gantt und Tabelle Neu
       this.refreshGanttAndTable(loProject.getProjectRef());
       }
   }

   /**
    * Adds the task first and then each PO2Task descendant depth first, so task A with children B
    * (which holds C) and D yields [A, B, C, D]; results accumulate in the caller's vector.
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
