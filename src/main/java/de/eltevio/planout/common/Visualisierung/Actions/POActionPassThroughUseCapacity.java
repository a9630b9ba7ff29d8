/*
 * Copies the project's use-capacity setting onto every task below a project picked from a table
 * entry's popup and then re-plans each task. actionPerformed resolves the project from the menu's
 * parent popup and gathers nested PO2Task children with getChildsOfPO2Task. It sets the value on
 * each task, marks task and project as changed and moves each task to its own start date using one
 * shared POScheduleParameter. Finally it calls refreshGanttAndTableResource rather than
 * refreshGanttAndTable.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.Listeners.POTableEntryPopup;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POMenu;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  This Action is used to pass the Use Capacity-Value of a task to all childs of this task
 *
 */
public class POActionPassThroughUseCapacity extends JPODjtAction
{
    /** Referenz auf ein Log-Objekt, um Aussagen im Logfile machen zu können */
    private static Log LOG = LogFactory.getLog(POActionPassThroughUseCapacity.class);

   /**
    * Never assigned in this class, so null is what the constructor passes to super as the icon.
    */
   private static ImageIcon        mIcon     = null;

   private static String           mstrName  = JPOMessages.getString("m_Pass_Through_Use_Capacity");

   /**
    * Menu whose parent popup supplies the selected entry; a null menu would fail at the first
    * getParent call.
    */
   private POMenu loMen = null;

   /**
    * Konstruktor
    */
   public POActionPassThroughUseCapacity(JPODjtFrame poFrame, POMenu poMen)
   {
      super(new POIdentifier("Projektplanung.Aktionen", "Einlasten Auslasten"), poFrame, mIcon, mstrName);
      this.putValue(MNEMONIC_KEY, (int) JPOMessages.getString("m_Pass_Through_Use_Capacity").charAt(0));
      this.setToolTipText(JPOMessages.getString("m_Pass_Through_Use_Capacity"));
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
      // Without a project from the popup, nothing is set, moved or redrawn.
      if (null != loProject)
      {
      Vector<PO2Task> data = new Vector();
      for ( Iterator aIter = loProject.getChilds().iterator() ; aIter.hasNext() ; )
      {
         Object loChild = aIter.next();
         if ( loChild instanceof PO2Task )
            getChildsOfPO2Task(data, (PO2Task)loChild );
      }

      // Einlasten/Nicht Einlasten auf jedes Element anwenden
      POScheduleParameter loParms = new POScheduleParameter(false, true, false, true);
      // One parameter object, built once before the loop, is reused for every move.
      for ( Iterator < PO2Task > aBlockIter = data.iterator() ; aBlockIter.hasNext() ; )
      {
         PO2Task loTask = aBlockIter.next();
         // The setting is changed before the task is moved, so the move works on the updated task.
         loTask.setUseCapacity(loProject.getUseCapacity());
         loTask.setChanged(true);
         loProject.setChanged(true);
         // Task an seinem Startdatum neu einplanen
         try
            {
               loTask.move( loTask.getStartDate(), loParms );
            }
         catch ( POException loExc )
            {
               // A failed move is only logged. The loop goes on with the next task, and the failed
               // task keeps its new setting and its changed flag.
               LOG.error( loExc, loExc );
            }
      }

      // Zeichne Gantt und Tabelle Neu
      this.refreshGanttAndTableResource(loProject.getProjectRef());
      }
   }

   /**
    * Pre-order collection: the task first, then each PO2Task child's subtree. For example, A with
    * B (holding C) and D gives [A, B, C, D].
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
