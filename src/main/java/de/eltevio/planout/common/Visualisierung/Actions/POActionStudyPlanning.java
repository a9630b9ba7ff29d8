/*
 * Runs a study-planning wizard on the task picked from the diagram context and queues creation of
 * the chosen sub-processes and milestones. The dialog is prefilled with the task's start and end.
 * Its selections, groups and flags go into one dispatch action, which is handed to the interface.
 * When that action succeeds, the task's project is re-added to the sheet and the sheet's objects
 * are refreshed; the task is kept in a field between the two steps.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCreateStudyPlanningProcs;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.gui.dialog.studyplanning.POStudyPlanningDialog;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

/**
 * Diese Aktion ermöglicht es automatisiert Studienvorgänge mit Untervorgängen und Meilensteinen anzulegen.
 * 
 */
public class POActionStudyPlanning extends JPODjtAction implements OCSuccessListener, OCFailListener {

    private static final long        serialVersionUID = 3747335350823495027L;
    /**
     * Dialog of the latest run, replaced each time the action fires.
     */
    POStudyPlanningDialog loDialog;
    /**
     * Task chosen in the latest actionPerformed; success relies on it to find the project to
     * re-add.
     */
    private PO2Task moTask;

    /**
     * Der Zweck dieser Aktion ist es, die Projektplanung für Studien zu vereinfachen. <br />
     * Dies geschieht dadurch, dass der Anwender selbsttätig gewisse Vorgänge und Meilensteine für eine Studie anlegen kann.
     */
    public POActionStudyPlanning() {
        super(new POIdentifier("Projektplanung.Aktionen", "Assistent zur Studienplanung"), null, null, JPOMessages.getString("POActionStudyPlanning.Ass_studienerstellung")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        JPODjtDataDiagram loDiag = isContextAction(event);
        // Both conditions must hold, a context diagram and a task as its data object; otherwise
        // nothing happens.
        if (null != loDiag && loDiag.getDataObject() instanceof PO2Task) {
            moTask = (PO2Task)loDiag.getDataObject();
            
            loDialog = new POStudyPlanningDialog(getFrame());
            // The task's start and end values are passed to Date's millisecond constructor, so the
            // dialog opens on the task's own range.
            Date startDate = new Date(moTask.getStartDateS());
            Date endDate = new Date(moTask.getEndDateS());
            loDialog.setStartAndEndDay(startDate, endDate);
            loDialog.setVisible(true);
            // Only a confirmed dialog leads to a dispatch action; cancelling leaves the task
            // untouched.
            if (loDialog.isDialogOK()) {
                List<POStudyPlanningDialog.DataHolder> loAllHolders = loDialog.getSelectedDataHolder();
                boolean locreateLinks = loDialog.isCheckBoxSelected();
                // The dispatch action gets the task, the selected entries, the groups, the link
                // flag, the fix flag and the group-name flag, all read from the dialog after it
                // closed.
                PODispCreateStudyPlanningProcs loDisp = new PODispCreateStudyPlanningProcs(moTask, loAllHolders, loDialog.getGroups(), locreateLinks, loDialog.fixProcs(), loDialog.isUseGroupName());
                loDisp.addFailListener(this);
                loDisp.addSuccessListener(this);
                JPOInterface.getInstance().addTodoAction(loDisp, true);
            }
        }
    }
    
    public void success(EventObject obj) {
        ((POUniSheet) getSheet()).reAddProject(moTask.getProjectRef());
        // refreshObjects is called with null after the project is re-added. An exception there is
        // only printed, so success never propagates it.
        try {
            ((POUniSheet) getSheet()).refreshObjects(null);
        } catch (POException e) {
            e.printStackTrace();
        }
    }

    public void fail(OCFailEvent obj) {

    }
}
