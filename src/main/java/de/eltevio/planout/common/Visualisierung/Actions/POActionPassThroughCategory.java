/*
 * Context-menu action that copies the "task_type" property of a process onto all PO2Task
 * descendants reached through PO2Task children. It finds the clicked row through the popup menu's
 * parent POTableEntryPopup. It collects the matching tasks depth-first, copies the property, marks
 * the tasks and the source as changed, and refreshes the Gantt view and table. If the popup, entry
 * or data object is not of the expected type, nothing happens.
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

public class POActionPassThroughCategory extends JPODjtAction {

  private static ImageIcon mIcon = null;

  private static String mstrName = JPOMessages.getString("m_Pass_Through_Category"); //$NON-NLS-1$

  /**
   * The menu holding this action; its parent popup is the only way the action finds which table
   * row was clicked.
   */
  private POMenu loMen;

  public POActionPassThroughCategory(JPODjtFrame poFrame, POMenu poMen) {
    super(new POIdentifier("Projektplanung.Aktionen", "Kategorie durchreichen"), poFrame, mIcon, mstrName); //$NON-NLS-1$ //$NON-NLS-2$
    putValue("MnemonicKey", (int) JPOMessages.getString("m_Pass_Through_Category").charAt(0)); //$NON-NLS-1$ //$NON-NLS-2$
    setToolTipText(JPOMessages.getString("m_Pass_Through_Category")); //$NON-NLS-1$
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
    // Both checks are needed: the parent must be a POTableEntryPopup, and its entry must be a data
    // diagram, before the cast below.
    if ((loMen.getParent() instanceof POTableEntryPopup) == true
        && ((POTableEntryPopup) loMen.getParent()).getTableEntry()
            instanceof JPODjtDataDiagram == true) {
      loDiag = (JPODjtDataDiagram) ((POTableEntryPopup) loMen.getParent()).getTableEntry();
    }
    // Rows whose data object is not a JPOGanttProcess leave loProject null, so the action ends
    // without changes.
    if (loDiag != null && loDiag.getDataObject() instanceof JPOGanttProcess == true) {
      loProject = (JPOGanttProcess) loDiag.getDataObject();
    }
    if (null != loProject) {
      Vector<PO2Task> data = new Vector<PO2Task>();
      // Only PO2Task children start a walk. Non-task children are skipped along with their whole
      // subtree.
      for (Object o : loProject.getChilds()) {
        if (o instanceof PO2Task) {
          PO2Task loTask = (PO2Task) o;
          // Fills data in place; the returned reference is the same vector.
          getChildsOfPO2Task(data, loTask);
        }
      }
      for (PO2Task loTask : data) {
        // When the source has no "task_type", no task is touched and nothing is marked changed.
        if (loProject.getProperty("task_type") != null) { // $NON-NLS-1$
          loTask.setProperty("task_type", loProject.getProperty("task_type")); // $NON-NLS-1$
          loTask.setChanged(true);
          // The source is marked changed as well, but only if at least one task received the
          // property.
          loProject.setChanged(true);
        }
      }
      super.refreshGanttAndTable(loProject.getProjectRef());
    }
  }

  /**
   * Collects a task and its PO2Task descendants in pre-order into the given vector and returns
   * that same vector. For example, task A with children A1 and A2, where A1 has child A1a, gives
   * A, A1, A1a, A2. Non-task children end that branch.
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
