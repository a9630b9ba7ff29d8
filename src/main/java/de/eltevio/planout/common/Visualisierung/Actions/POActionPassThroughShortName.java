/*
 * Writes the project's short name as the name of every task below a project picked from a table
 * entry's popup, then reloads the frame's view. actionPerformed resolves the project from the
 * menu's parent popup and gathers nested PO2Task children with getChildsOfPO2Task. Unlike the
 * other pass-through actions, it flags nothing as changed and reloads the whole view through
 * POActionReloadView instead of redrawing the Gantt chart and table.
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
 *  This Action is used to pass the bezeichnung of a task to all childs of this task
 * by using a recursion.
 * The bezeichnung of the project is used for that.
  *
 */
public class POActionPassThroughShortName extends JPODjtAction
{
   private static ImageIcon        mIcon = null;

   private static String           mstrName = JPOMessages.getString("l_ShortNameUniSheet");

   /**
    * Menu whose parent popup provides the selected table entry.
    */
   private POMenu loMen = null;

   /**
    * Konstruktor
    */
   public POActionPassThroughShortName(JPODjtFrame poFrame, POMenu poMen)
   {
      super(new POIdentifier("Projektplanung.Aktionen", "Bezeichnung durchreichen"), poFrame, mIcon, mstrName);
      this.putValue(MNEMONIC_KEY, (int) JPOMessages.getString("l_ShortNameUniSheet").charAt(0));
      this.setToolTipText(JPOMessages.getString("l_ShortNameUniSheet"));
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
       // The vector is filled in place by getChildsOfPO2Task, in pre-order over the project's
       // PO2Task children.
       Vector<PO2Task> data = new Vector();
       for ( Iterator aIter = loProject.getChilds().iterator() ; aIter.hasNext() ; )
       {
          Object loChild = aIter.next();
          if ( loChild instanceof PO2Task )
             getChildsOfPO2Task(data, (PO2Task)loChild );
       }

       // Bezeichnung auf jedes Element anwenden
       for ( Iterator < PO2Task > aBlockIter = data.iterator() ; aBlockIter.hasNext() ; )
       {
          PO2Task loTask = aBlockIter.next();
          // Only the name is set; neither task nor project is marked as changed here.
          loTask.setName(loProject.getShortName());
       }
       }

       // Ansicht neu laden
        if (getFrame() != null) {
            POActionReloadView loAction = new POActionReloadView(getFrame());
            // A null event is passed because the reload action is invoked directly, not through a
            // component.
            loAction.actionPerformed( null );
        }
   }

   /**
    * Adds the task, then recurses into each PO2Task child, so A holding B, which holds C, yields
    * [A, B, C].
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
