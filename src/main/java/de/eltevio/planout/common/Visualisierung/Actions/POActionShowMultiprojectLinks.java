/*
 * Action that opens a dialog of cross-project links for a project, optionally narrowed to one
 * task. The constructors can preset the project and the task. Without a preset project,
 * actionPerformed derives one from the frame's gantt sheet and shows a message if none is found.
 * The dialog is first requested from the PlanningFactoryMPLinkDialog user exit; if that throws or
 * yields no dialog, the default PODialogShowMultiprojectLinks is built instead. A wait cursor is
 * shown meanwhile and is reset in the finally block on every path.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogShowMultiprojectLinks;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.PlanningFactoryMPLinkDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

public class POActionShowMultiprojectLinks extends POProjectAction {

    /**
     * Project to show; null means it is looked up on the next call. It is set back to null after
     * the dialog is shown, so a preset project only applies to the first successful call, and
     * later calls use the current sheet's project.
     */
    private POProjectAdapter moProject = null;

    private static String mstrName = JPOMessages.getString("po_show_multiprojectlinks");

    /**
     * Optional task passed to both dialog variants. Unlike moProject, it is never reset.
     */
    private JPOGanttProcess moTask = null;

    private static Category LOG = OCLogCategory.getInstance(POActionShowMultiprojectLinks.class);

    public POActionShowMultiprojectLinks(JPODjtFrame poFrame){

        super(new POIdentifier("Projektplanung.Aktionen", "Projektübergreifende Verbindungen anzeigen"), poFrame, // parent
                // frame
                null,
                // icon
                mstrName // name
        );

        // F9 without modifier keys.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));

    }

    /**
     * Konstruktor für Multiprojektlinks eines anderen Projektes
     *
     * @param poFrame
     * @param poProject
     */
    public POActionShowMultiprojectLinks(JPODjtFrame poFrame, POProjectAdapter poProject){

        this(poFrame);
        moProject = poProject;

    }

    /**
     * Konstruktor für einen Auftrag des anderen Projektes
     *
     * @param poFrame
     * @param poProject
     * @param poTask
     */
    public POActionShowMultiprojectLinks(JPODjtFrame poFrame, POProjectAdapter poProject, JPOGanttProcess poTask){

        this(poFrame);
        moProject = poProject;
        moTask = poTask;

    }

    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     *
     */
    @Override
    public void actionPerformed(ActionEvent poParam) {

        super.actionPerformed(poParam);

        try {
            // Ggf. aktuelles Projekt ermitteln
            if (null == moProject) {

                DjtDiagram[] loProjectDiag = new DjtDiagram[1];
                // The cast assumes the gantt chart's sheet is a POUniSheet. Otherwise the
                // ClassCastException is caught and logged by the outer catch, and no dialog
                // appears.
                moProject = getProjectAdapter((POUniSheet)getFrame().getGanttChart().getSheet(), loProjectDiag);
            }

            // Wenn kein Projekt gefunden wurde, Meldung anzeigen und abbrechen
            if (moProject == null) {
                JOCErrorHandler.showMessageDialog(getSheet(), JPOMessages
                        .getString("POActionShowMultiprojectLinks.noProjectSelected"), 0);
                return;
            }

            // Dialog aufbauen und anzeigen
            JPOInterface.getInstance().setWaitCursor(true);
            JDialog loDiag = null;

            try {

                // The user exit may supply its own dialog. Any exception it throws is only logged,
                // and loDiag then stays null, so the default dialog is used.
                PlanningFactoryMPLinkDialog loFac = new PlanningFactoryMPLinkDialog(moProject, moTask, getFrame());
                loFac.execute();

                loDiag = loFac.getDialog();
            }
            catch (Exception ex) {
                LOG.error(ex, ex);
            }

            if (null == loDiag) {
                loDiag = new PODialogShowMultiprojectLinks(getFrame(), moProject, moTask, new POIdentifier("Projektplanung.Dialoge",
                        "Projektübergreifende Verbindungen"));

            }

            // If showing the dialog throws, moProject is not reset and the same project is reused
            // on the next call.
            loDiag.setVisible(true);

            // Projekt wieder nullen
            moProject = null;
        }
        catch (Exception ex) {
            LOG.error(ex, ex);
        }
        finally {
            JPOInterface.getInstance().setWaitCursor(false);
        }

    }

}
