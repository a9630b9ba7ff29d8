/*
 * Context-menu action that deletes all precision-planning work entries of one resource on a
 * process. When invoked on a process-resource diagram, it takes the process and the resource ID
 * from the diagram's PCCProcessResource and queues PODispDeleteAllPrecisionPlanningTasks with
 * refresh. The sheet and process are kept in fields, so that whether the dispatcher succeeds or
 * fails, the process's project is added to the sheet again.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDeleteAllPrecisionPlanningTasks;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POProcessResourceDiagram;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * Action um alle eingetragenen Arbeitsvorgaenge der Feinplanung
 * einer Ressource löschen zu können.
 */
public
class POActionDeleteAllPrecisionPlanningTasks
  extends JPODjtAction
  implements OCSuccessListener,
             OCFailListener {
  private POUniSheet moSheet;
  private JPOInterfaceProcess moProcess;

  public
  POActionDeleteAllPrecisionPlanningTasks() {
    // No identifier and no frame are passed, only the localized label.
    super(null, null, JPOMessages.getString("POActionDeleteAllPrecisionPlanningTasks.label"));
  }

  @Override
  public void
  actionPerformed(final ActionEvent poEvent) {
    super.actionPerformed(poEvent);

    // Ermittle Prozess

    JPODjtDataDiagram loDiag = isContextAction(poEvent);
    // A null context diagram ends the action; diagrams other than POProcessResourceDiagram are
    // ignored below.
    if (null == loDiag) {
      return;
    }
    final POProcessResourceDiagram loProcResDiag;
    if (loDiag instanceof POProcessResourceDiagram) {
      loProcResDiag = (POProcessResourceDiagram) loDiag;
      // Both fields are set before queuing because success and fail read them later; they keep the
      // values of the latest invocation.
      moSheet = (POUniSheet) loProcResDiag.getSheet();
      final PCCProcessResource loProcRes = (PCCProcessResource) loProcResDiag.getDataObject();
      moProcess = (JPOInterfaceProcess) loProcRes.getProcess();
      // The resource is passed by its foreign key ID, not as an object.
      final PODispDeleteAllPrecisionPlanningTasks loDisp = new PODispDeleteAllPrecisionPlanningTasks(moProcess, loProcRes.getResource_id_fk());
      loDisp.addFailListener(this);
      loDisp.addSuccessListener(this);
      JPOInterface.getInstance().addTodoAction(loDisp, /* refresh */true);
    }
  }

  /**
   * Action aus den Dispatcher ist erfolgreich ausgeführt worden.
   * @param obj java.util.EventObject
   */
  @Override
  public void success(EventObject obj) {
    refresh();
  }

  /**
   * Action aus dem Dispatcher ist fehlgeschlagen.
   * @param obj de.eltevio.common.dispatcher.OCFailEvent
   */
  @Override
  public void fail(OCFailEvent obj) {
    // A failure is not reported to the user; it only triggers the same reload as success.
    refresh();
  }

  private void refresh() {
    // Uses moSheet and moProcess as set by the actionPerformed run that queued the dispatcher.
    moSheet.reAddProject(moProcess.getProjectRef());
  }
}
