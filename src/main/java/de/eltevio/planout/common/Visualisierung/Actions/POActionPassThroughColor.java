/*
 * Context-menu action that copies a process's color onto every PO2Task reached through PO2Task
 * children. It reads the clicked row from the POTableEntryPopup that owns the menu, and it gathers
 * the matching tasks depth-first. It then sets the color, marks the tasks and the source process
 * as changed, and refreshes the Gantt view and table. If the popup, entry or data object has an
 * unexpected type, nothing happens.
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
import java.util.Vector;

import javax.swing.ImageIcon;

public class POActionPassThroughColor extends JPODjtAction {

  private static ImageIcon mIcon = null;

  private static String mstrName = JPOMessages.getString("m_Pass_Through_Color"); //$NON-NLS-1$

  /**
   * The owning menu; its parent popup tells the action which table row was right-clicked.
   */
  private POMenu loMen;

  public POActionPassThroughColor(JPODjtFrame poFrame, POMenu poMen) {
    super(new POIdentifier("Projektplanung.Aktionen", "Farbe durchreichen"), poFrame, mIcon, mstrName); //$NON-NLS-1$ //$NON-NLS-2$
    putValue("MnemonicKey", (int) JPOMessages.getString("m_Pass_Through_Color").charAt(0)); //$NON-NLS-1$ //$NON-NLS-2$
    setToolTipText(JPOMessages.getString("m_Pass_Through_Color")); //$NON-NLS-1$
    loMen = poMen;
  }

  /**
   * actionPerformed
   *
   * @param poEvt ActionEvent
   */
  public void actionPerformed(ActionEvent poEvt) {
    super.actionPerformed(poEvt);
    JPOGanttProcess loProject = null;
    JPODjtDataDiagram loDiag = null;
    // The cast below relies on both instanceof checks passing, in this order.
    if ((loMen.getParent() instanceof POTableEntryPopup) == true
        && ((POTableEntryPopup) loMen.getParent()).getTableEntry()
            instanceof JPODjtDataDiagram == true) {
      loDiag = (JPODjtDataDiagram) ((POTableEntryPopup) loMen.getParent()).getTableEntry();
    }
    // The data object must be a JPOGanttProcess; otherwise loProject stays null and the method
    // returns without effect.
    if (loDiag != null && loDiag.getDataObject() instanceof JPOGanttProcess == true) {
      loProject = (JPOGanttProcess) loDiag.getDataObject();
    }
    if (null != loProject) {
      Vector<PO2Task> data = new Vector<PO2Task>();
      // Each PO2Task child starts a depth-first walk. Other children and everything under them are
      // ignored.
      for (Object o : loProject.getChilds()) {
        if (o instanceof PO2Task) {
          PO2Task loTask = (PO2Task) o;
          // The vector is filled in place, so the return value is not needed here.
          getChildsOfPO2Task(data, loTask);
        }
      }
      for (PO2Task loTask : data) {
        // A null source color leaves every task unchanged and sets no changed flag.
        if (loProject.getColor() != null) {
          loTask.setColor(loProject.getColor());
          loTask.setChanged(true);
          // The source process is flagged only when at least one task was recolored.
          loProject.setChanged(true);
        }
      }
      super.refreshGanttAndTable(loProject.getProjectRef());
    }
  }

  /**
   * Appends the task, then recursively its PO2Task children, in pre-order, and returns the vector
   * it was given. For example, task B with children B1 and B2 yields B, B1, B2. A non-task child
   * stops descent down that branch.
   */
  private Vector<PO2Task> getChildsOfPO2Task(Vector<PO2Task> data, PO2Task loTask) {
    data.add(loTask);
    for (Object o : loTask.getChildren()) {
      if (o instanceof PO2Task == true) {
        data = getChildsOfPO2Task(data, (PO2Task) o);
      }
    }
    return data;
  }
}
