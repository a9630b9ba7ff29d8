/*
 * Splits a single leaf task chosen from the diagram context into parts. actionPerformed checks
 * write access, opens the split dialog, builds a split dispatch action from the chosen mode and
 * queues it with the interface. The dispatcher then calls back fail or success on this same
 * instance. The task is kept in a field between those two steps, so success re-adds the project of
 * whichever task was split last.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispSplitProcess;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.gui.dialog.PO2DialogSplitProcess;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;

import org.apache.log4j.Category;

public class POActionSplitProcess extends JPODjtAction implements OCFailListener, OCSuccessListener {
    /**
     * The logger and the localized name are class-wide and set once when the class is loaded.
     */
    private static Category                   LOG = OCLogCategory.getInstance(POActionSplitProcess.class);
    private static String                     _strName;
    static {
        _strName = JPOMessages.getString("m_Splitten");
    }

    /**
     * Task from the most recent actionPerformed; success reads it, so it must still hold the split
     * task when the queued action reports back.
     */
    private PO2Task                           loTask;

    public POActionSplitProcess(JPODjtFrame frame) {
        super(new POIdentifier("Projektplanung.Aktionen", "Vorgang splitten"), frame, null, _strName);
        // The mnemonic is the first character of the localized a_ProcessSplit text.
        putValue(Action.MNEMONIC_KEY, (int) JPOMessages.getString("a_ProcessSplit").charAt(0));
    }

    /**
     * Die Methode wird zum öffnen eines Dialogs verwendet, um einen Vorgang zu splitten.
     */
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        // Null when the event did not come from a diagram context, in which case the action does
        // nothing.
        JPODjtDataDiagram loDiag = isContextAction(event);
        if (null != loDiag) {
            JPOInterfaceObject loObject = loDiag.getDataObject();
            if (loObject instanceof PO2Task) {
                loTask = (PO2Task) loObject;
                // Read-only tasks stop here: the message is both logged and shown on the active
                // frame, and no dialog opens.
                if (!loTask.isWriteable()) {
                    String lstrTemp = JPOMessages.getString("p_com_DSP_ungenuegRechte1") + JPOMessages.getString("p_com_DSP_ungenuegRechte2");
                    LOG.error(lstrTemp);
                    JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
                    return;
                }
                // Only tasks without children can be split; for a task with sub-tasks the action
                // ends without any message.
                if (loTask.getChildren().size() == 0) {
                    PO2DialogSplitProcess loDialog = new PO2DialogSplitProcess(loTask, (JPODjtSheet) getSheet());
                    loDialog.setVisible(true);
                    // Nothing is queued unless the dialog was confirmed.
                    if (loDialog.isDialogOK()) {
                        PODispSplitProcess loDisp = null;
                        // The three modes pick different constructor arguments: a by-date split
                        // type, the dialog's percentage data, or a single split-at date. The link
                        // and sum-process flags are passed in every mode.
                        if(loDialog.isSplitByDate())
                            loDisp = new PODispSplitProcess(loTask, loDialog.getByDateSplitType(), loDialog.getLinkProcs(), loDialog.getCreateSumProcess());
                        else if(loDialog.isSplitPercent()) {
                            loDisp = new PODispSplitProcess(loTask, loDialog.getData(), loDialog.getLinkProcs(), loDialog.getCreateSumProcess());
                        } else {
                            loDisp = new PODispSplitProcess(loTask, loDialog.getSplitAtDateValue(), loDialog.getLinkProcs(), loDialog.getCreateSumProcess());
                        }
                        // Both listeners are attached before the action is handed to the
                        // interface, which is what routes the outcome back to fail or success
                        // here.
                        loDisp.addSuccessListener(this);
                        loDisp.addFailListener(this);
                        JPOInterface.getInstance().addTodoAction(loDisp, true);
                    }
                }
            }
        }
    }

    /**
     * A failed split has been rolled back; its error is shown to the user.
     */
    public void fail(OCFailEvent obj) {
        JOCErrorHandler.displayException(obj);
    }

    /**
     * Re-adds the project that owns the split task to the sheet; the sheet must be a POUniSheet or
     * the cast fails.
     */
    public void success(EventObject obj) {
        ((POUniSheet) getSheet()).reAddProject(loTask.getProjectRef());
    }
}
