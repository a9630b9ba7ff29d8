/*
 * Schedules the sub-project of the diagram the action was invoked on. actionPerformed binds the
 * sheet, builds a dispatch action through factoryDispSchedule, adds the other projects found on
 * the Gantt diagram, queues the action and sets the interface mutex. The dispatcher then reports
 * back through fail or success. Subclasses can swap the dispatch action by overriding
 * factoryDispSchedule, but success refreshes only when the source is a PODispTermSubProject.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispTermSubProject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dispatcher.IPODispScheduleProject;
import de.eltevio.planout.common.exception.JPOExcSheetAction;
import de.eltevio.planout.common.exception.POExcSchedule;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.visitor.POVisitorGetProjects;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class POActionTermSubProject extends JPODjtAction implements OCFailListener, OCSuccessListener {
    private static Category                   LOG = OCLogCategory.getInstance(POActionTermSubProject.class);
    private static ImageIcon                  moIcon;
    private static String                     mstrName;


    static {
        mstrName = JPOMessages.getString("l_Teilprojekt");
        moIcon = POResourceLoader.loadIcon("terminierung_durchführen.png");
    }

    public POActionTermSubProject() {
        super(new POIdentifier("Projektplanung.Aktionen", "Terminieren"), null, moIcon, mstrName);
    }

    /**
     * Die Methode wird zum Terminieren eines Teilprojektes verwendet.
     */
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        JPOInterface loInterface = JPOInterface.getInstance();
        JPODjtDataDiagram loDiag = isContextAction(event);
        // A call from outside a diagram context is not supported and ends in a RuntimeException
        // carrying the localized not-implemented text.
        if (null != loDiag) {
            // The sheet is taken from the diagram and stored, so fail and success later work on
            // that same sheet.
            JPODjtSheet loSheet = (JPODjtSheet) loDiag.getSheet();
            setSheet(loSheet);

            IPODispScheduleProject loDisp = factoryDispSchedule(loDiag);
            // Listeners are attached only when the dispatch action is an OCDispatchActionBase; any
            // other implementation never reports back to this class.
            if (loDisp instanceof OCDispatchActionBase) {
                ((OCDispatchActionBase) loDisp).addFailListener(this);
                ((OCDispatchActionBase) loDisp).addSuccessListener(this);
            }

            // Collects the project objects on the sheet's Gantt diagram and gives them to the
            // dispatch action as additional projects.
            POVisitorGetProjects loVisiProjects = new POVisitorGetProjects();
            try {
                loSheet.executeVisitorOnGanttDiagram(loVisiProjects);
                loDisp.setAdditionalProjects(loVisiProjects.getProjectObjects());
            } catch (Exception ex) {
                // A failure while collecting is only logged, and the action is still queued
                // without the additional projects.
                LOG.error(ex, ex);
            }

            loInterface.addTodoAction(loDisp, false);
            // For a process, its project's time range is backed up after queuing; getProjectRef
            // must return a POProjectAdapter or the cast fails.
            if (loDiag.getDataObject() instanceof POProcessAdapter) {
                POProjectAdapter loProject = (POProjectAdapter) ((POProcessAdapter) loDiag.getDataObject()).getProjectRef();
                loProject.backupTimeRange();
            }

            // The mutex is set last, after the action has been queued and the backup taken.
            loInterface.setMutex();

        } else
            throw new RuntimeException(JPOMessages.getString("e_MethodNotImplemented"));
    }

    /**
     * Creates a new Dispatcher object.
     * @return the scheduling dispatch action for the given diagram
     *
     */
    protected IPODispScheduleProject factoryDispSchedule(JPODjtDataDiagram poDiag) {
        // Default dispatch action built from the diagram; an override that returns another type
        // still runs but gets no refresh in success.
        return new PODispTermSubProject(poDiag);
    }

    public void fail(OCFailEvent obj) {
        // The failure source decides the handling. Sheet-action exceptions run their own action on
        // this sheet, scheduling exceptions report their own message, and anything else becomes an
        // error dialog.
        Object loException = obj.getSource();

        if (loException instanceof JPOExcSheetAction) {
            ((JPOExcSheetAction) loException).setSheet((JPODjtSheet) getSheet());
            try {
                ((JPOExcSheetAction) loException).executeAction();
            } catch (Exception e2) {
                // An error inside the exception's own action is only logged, with no message text.
                LOG.error((String)null, e2);
            }
        } else if (loException instanceof POExcSchedule) {
            ((POExcSchedule) loException).reportMessage(getSheet());
        } else {
            // The message joins the localized prefix and the event message, plus the exception's
            // message when the source is an Exception.
            String lstrTemp = JPOMessages.getString("mb_Fehler_bei_der_terminierung") + obj.getMessage();
            if (loException instanceof Exception) {
                lstrTemp += ((Exception) loException).getMessage();
                LOG.error(lstrTemp, (Exception) loException);
            } else {
                LOG.error(lstrTemp);
            }
            // Shown as an error dialog parented on the sheet the action was bound to.
            JOCErrorHandler.showMessageDialog(getSheet(), lstrTemp, JOptionPane.ERROR_MESSAGE);
        }
    }

    public void success(EventObject obj) {
        // Refreshes only the tasks the dispatch action reports as affected, and only when both the
        // sheet and the source have the expected types; otherwise nothing happens.
        if (getSheet() instanceof POUniSheet && obj.getSource() instanceof PODispTermSubProject) {
            PODispTermSubProject loDisp = (PODispTermSubProject) obj.getSource();
            POUniSheet loSheet = (POUniSheet) getSheet();

            try {
                loSheet.refreshObjects(loDisp.getAffectedTasks());
            } catch (POException e) {
                // A refresh failure is logged and not shown to the user.
                LOG.error(e, e);
            }
        }
    }
}
