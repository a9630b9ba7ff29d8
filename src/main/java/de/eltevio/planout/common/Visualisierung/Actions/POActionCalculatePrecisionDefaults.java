/*
 * A context-menu action that applies the fine-planning template to a single process-resource
 * entry. It first checks whether precision planning tasks already exist for that resource and, if
 * they do, asks the user to confirm. It then queues a dispatch that deletes those tasks. Only when
 * that delete succeeds does it queue the default calculation. The sheet and project are remembered
 * in fields so that the success and failure callbacks can redraw the project afterwards.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCalcualtePrecisionDefaults;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDeleteAllPrecisionPlanningTasks;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

public class POActionCalculatePrecisionDefaults extends JPODjtAction implements OCSuccessListener,
        OCFailListener {

    /**
     * The sheet of the last diagram acted on; refresh() reads it once the asynchronous calculation
     * has finished.
     */
    private JPODjtSheet moSheet;

    /**
     * The project owning the last process acted on; refresh() re-adds this project to the sheet.
     */
    private JPOGanttProject moProject;

    public POActionCalculatePrecisionDefaults() {
        super(null, null, JPOMessages.getString("l_use_fineplanning_template"));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The action only does something when it was fired on a diagram; in any other case nothing
        // happens and no field changes.
        JPODjtDataDiagram loDataDiag = isContextAction(e);

        if (null != loDataDiag) {
            if (loDataDiag.getDataObject() instanceof PCCProcessResource) {
                moSheet = (JPODjtSheet) loDataDiag.getSheet();

                final PCCProcessResource loProcRes = (PCCProcessResource) loDataDiag.getDataObject();
                // Processes that are not JPOInterfaceProcess instances are skipped silently, which
                // leaves moProject unchanged.
                if (loProcRes.getProcess() instanceof JPOInterfaceProcess) {
                    final JPOInterfaceProcess loPrc = (JPOInterfaceProcess) loProcRes.getProcess();
                    moProject = loPrc.getProjectRef();
                    boolean lbTaskExists = false;
                    // A task counts as existing when its main task resource has the same resource
                    // ID as this entry's resource foreign key; the first match is enough.
                    for (JPOInterfaceProcess loPPTask : loPrc.getPricisionPlanningTasks()) {
                        if (loPPTask.getTaskResourceMain().getResourceID() == loProcRes
                                .getResource_id_fk()) {
                            lbTaskExists = true;
                            break;
                        }
                    }
                    if (lbTaskExists) {
                        int loResult = JOptionPane.showConfirmDialog(
                                JPOInterface.getInstance().getActiveFrame(), JPOMessages.getString("l_fineplanning_existing_tasks"),
                                JPOMessages.getString("l_fineplanning_existing_tasks_short"),
                                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                        // Any answer other than Yes aborts the action, including No, Cancel and
                        // closing the dialog, so nothing is deleted or calculated.
                        if (loResult != JOptionPane.YES_OPTION) {
                            return;
                        }

                    }
                    // Delete all precision planning tasks of this resource first
                    final PODispDeleteAllPrecisionPlanningTasks loDel = new PODispDeleteAllPrecisionPlanningTasks(
                            loPrc, loProcRes.getResource_id_fk());
                    // The calculation is chained to the delete's success, so it never runs on top
                    // of old tasks. If the delete fails, no calculation runs, and since no fail
                    // listener is registered on the delete, no refresh follows either.
                    loDel.addSuccessListener(new OCSuccessListener() {

                        @Override
                        public void success(EventObject obj) {
                            // The filter holds just this one resource ID, so the calculation is
                            // limited to the resource behind the clicked entry.
                            Set<Long> loFilter = new HashSet<Long>();
                            loFilter.add(loProcRes.getResource_id_fk());
                            // Kalkuliere Standard-Ersatz mit Filter auf die
                            // Ressource loProcRes.getResource_id_fk()
                            PODispCalcualtePrecisionDefaults loCalc = new PODispCalcualtePrecisionDefaults(
                                    loPrc, loFilter);
                            // This action listens to the calculation for both outcomes, and each
                            // outcome leads to a redraw of the project.
                            loCalc.addFailListener(POActionCalculatePrecisionDefaults.this);
                            loCalc.addSuccessListener(POActionCalculatePrecisionDefaults.this);
                            JPOInterface.getInstance().addTodoAction(loCalc, true);
                        }
                    });
                    // Only the delete is queued here; the calculation is queued later, from inside
                    // the delete's success callback.
                    JPOInterface.getInstance().addTodoAction(loDel, true);
                }
            }
        }
    }

    @Override
    public void success(EventObject poSuccessEvent) {
        refresh();
    }

    @Override
    public void fail(OCFailEvent poFailEvent) {
        refresh();
    }

    /**
     * The redraw happens only when the stored sheet is a POUniSheet; for any other kind of sheet,
     * the results stay undrawn until the next reload.
     */
    private void refresh() {
        if (moSheet instanceof POUniSheet) {
            ((POUniSheet) moSheet).reAddProject(moProject);
        }

    }
}
