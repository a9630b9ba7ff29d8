/*
 * Action that sets the status held by a POStatusElement on the selected process and every
 * subprocess. For each PO2Task among them, it then calls move to the task's current start date
 * with a fixed POScheduleParameter. After all processes are updated, the Gantt, table and resource
 * views of the project are refreshed.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POStatusElement;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

/** POActionPassStatus.java Reicht einen Status an einen Vorgang und alle seine Teilvorgänge durch */
public class POActionPassStatus extends POProjectAction {

  /**
   * The status source chosen when the action was built; its internal status is what gets applied.
   */
  private POStatusElement moElm;

  private static Category LOG = OCLogCategory.getInstance(JPODjtAction.class);

  public POActionPassStatus(JPODjtFrame frame, POStatusElement key) {
    // The action's display name is the status element's toString, so one action instance exists
    // per status.
    super(null, frame, null, key.toString());
    moElm = key;
  }

  public void actionPerformed(ActionEvent poEvt) {
    super.actionPerformed(poEvt);
    // Assumes the current sheet is a JPODjtSheet with a selected JPODjtDataDiagram holding a
    // JPOGanttProcess.
    JPOGanttProcess loProc =
        (JPOGanttProcess)
            ((JPODjtDataDiagram) getSelectetDiagram((JPODjtSheet) getSheet())).getDataObject();

    POScheduleParameter param = new POScheduleParameter(false, true, false, true);
    Vector v = loProc.getProjectRef().getSubProcessesRecursive(loProc.getID());
    // The selected process is appended after its subprocesses, so it receives the status too.
    v.add(loProc);

    Iterator l_it = v.iterator();
    while (l_it.hasNext()) {
      JPOGanttProcess loTmp = (JPOGanttProcess) l_it.next();
      // The status is applied before the move, so the move sees the new status.
      loTmp.setStatus(moElm.getInternalStatus(), true);
      if (loTmp instanceof PO2Task) {
        PO2Task t = (PO2Task) loTmp;
        try {
          // Moving a task to its own start date keeps its position and applies param. A failure is
          // logged for that task and the loop continues with the rest.
          t.move(loTmp.getStartDate(), param);
        } catch (POException ex) {
          LOG.error(ex, ex);
        }
      }
    }
    // This refresh variant also covers the resource view, not only the Gantt and table.
    this.refreshGanttAndTableResource(loProc.getProjectRef());
  }

}
