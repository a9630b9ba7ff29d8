/*
 * Context action that asks for confirmation and then reloads the project of one burden-view entry.
 * The steps run in a fixed order. First the project's process resources are deactivated and its
 * rows refreshed. Next the project is reloaded through JPOInterface, and the sheet's director
 * removes and re-inserts it by ID. Finally highlights are cleared, resources are reactivated and
 * the rows are refreshed again. A busy cursor covers these steps and is reset in the finally
 * block; any exception is only logged.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.gui.action.POAbstractAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.PODirectorBurdonElementView;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POActionBVReloadSingleProject extends JPODjtAction {
    private static final Logger LOG = LoggerFactory.getLogger(POActionBVReloadSingleProject.class);

    private final POBurdonElementEntry entry;

    public POActionBVReloadSingleProject(POBurdonElementEntry entry) {
        super(null, null, JPOMessages.getString("bv_reload_single_project"));
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Resolved before the dialog opens, so the project reference is taken from the entry as it
        // was when the user clicked.
        JPOGanttProject project = entry.getDataObject().getProjectRef();

        JPODjtFrame frame = JPOInterface.getInstance().getActiveFrame();

        int result = JOptionPane.showOptionDialog(frame,
                JPOMessages.getString("bv_reload_project_dialog_message"),
                JPOMessages.getString("bv_reload_project_dialog_message_title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, null, null);


        // Any other answer, including closing the dialog, which gives CLOSED_OPTION, leaves the
        // project untouched.
        if (result == JOptionPane.YES_OPTION) {
            try {
                POAbstractAction.setBusyCursor(JPOInterface.getInstance().getActiveFrame());

                project.deactivateProcessResources();
                refresh(project);

                // Expects the project to be a POProjectAdapter; a ClassCastException here is
                // caught below after resources were already deactivated, and the reactivation
                // steps are skipped.
                JPOInterface.getInstance().reloadProject((POProjectAdapter) project);

                PODirectorBurdonElementView director = ((POBurdonElementSheet) getSheet()).getDirector();
                // Removing and then inserting the same single ID makes the director rebuild only
                // this project's entries from the reloaded data.
                director.removeProjects(Collections.singletonList(project.getID()));
                director.insertProjects(Collections.singletonList(project.getID()));

                POBurdonElementSheet sheet = (POBurdonElementSheet) getSheet();
                sheet.getDiagramPanel().clearHighLight();

                // Reactivation and the second refresh run last, so they see the re-inserted
                // entries.
                project.activateAllProcessResources();
                refresh(project);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            } finally {
                // Runs even when a step above throws, so the cursor does not stay busy.
                POAbstractAction.resetBusyCursor(JPOInterface.getInstance().getActiveFrame());
            }
        }
    }

    /**
     * Collects every sub-process found recursively under the project's own ID and refreshes those
     * rows on the sheet; any exception goes to the caller's catch block.
     */
    private void refresh(JPOGanttProject project) throws Exception {
        Vector loVec = new Vector<>();
        loVec.addAll(project.getSubProcessesRecursive(project.getID()));
        ((POBurdonElementSheet) getSheet()).refreshObjects(loVec, 4);
    }
}
