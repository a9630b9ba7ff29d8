/*
 * Copies the project's Verantwortl value onto every task below a project picked from a table
 * entry's popup. actionPerformed resolves the project from the menu's parent popup and gathers all
 * nested PO2Task children with getChildsOfPO2Task. It overwrites each task's value, marks task and
 * project as changed and redraws the Gantt chart and table.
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
 *  This Action is used to pass the Responsible of a task to all childs of this task
 * by passing the setting to all childs recursively.
 * The setting of the project is used for that.
 *
 *
 */
public class POActionPassThroughResponsible extends JPODjtAction
{
   private static ImageIcon        mIcon     = null;

   private static String           mstrName  = JPOMessages.getString("l_responsible");

   /**
    * Popup menu the action belongs to; without a POTableEntryPopup as its parent no project is
    * found and nothing happens.
    */
   private POMenu loMen = null;

   /**
    * Konstruktor
    */
   public POActionPassThroughResponsible(JPODjtFrame poFrame, POMenu poMen)
   {
      super(new POIdentifier("Projektplanung.Aktionen", "Verantwortlicher durchreichen"), poFrame, mIcon, mstrName);
      this.putValue(MNEMONIC_KEY, (int) JPOMessages.getString("l_responsible").charAt(0));
      this.setToolTipText(JPOMessages.getString("l_responsible"));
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
       // Both casts are guarded: the parent must be a POTableEntryPopup and its entry a
       // JPODjtDataDiagram before either is used.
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
          if ( loChild instanceof PO2Task )
             getChildsOfPO2Task(data, (PO2Task)loChild );
       }
       // verantwortlichkeit auf jedes Element anwenden
       for ( Iterator < PO2Task > aBlockIter = data.iterator() ; aBlockIter.hasNext() ; )
       {
          PO2Task loTask = aBlockIter.next();
          // Unlike the ID number action there is no null check here, so whatever the project holds
          // is passed to every task's setter, null included.
          loTask.setVerantwortl(loProject.getVerantwortl());
          loTask.setChanged(true);
          // The project is only flagged when at least one task was collected.
          loProject.setChanged(true);
       }

       // Zeichne Gantt und Tabelle Neu
       this.refreshGanttAndTable(loProject.getProjectRef());
       }
   }

   /**
    * Depth-first collection into the caller's vector: the task comes first, then each PO2Task
    * child with its own subtree. For example, A with children B and C gives [A, B, C].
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
