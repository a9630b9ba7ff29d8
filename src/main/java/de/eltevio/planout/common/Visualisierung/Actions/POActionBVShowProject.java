/*
 * Context action that opens a new project view, loads the entry's project into it and highlights
 * the entry's element there. Opening happens in a fixed order: the view dispatch creates the
 * frame, the open dispatch loads the project by ID, and the table is expanded from its root. Only
 * then is the entry looked up. A failure in the lookup or highlight step is logged, and the new
 * frame stays open showing the project.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.table.DjtTable;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispProjectView;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispOpenProject;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POActionBVShowProject extends JPODjtAction {
    private static final Logger LOG = LoggerFactory.getLogger(POActionBVShowProject.class);

    private final POBurdonElementEntry entry;

    public POActionBVShowProject(POBurdonElementEntry entry) {
        super(null, null, JPOMessages.getString("bv_show_project"));
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        JPODispProjectView disp = new JPODispProjectView(JPOInterface.getInstance().getActiveFrame());
        // Must run before getNewFrame, which returns the frame this call created.
        disp.executeAction();

        JPODjtFrame frame = disp.getNewFrame();

        new PODispOpenProject(frame, entry.getDataObject().getProjectRef().getID()).executeAction();

        JPODjtSheet sheet = (JPODjtSheet) frame.getGanttChart().getSheet();
        DjtTable table = sheet.getTable();
        // Expands the whole tree from the root before the entry lookup below.
        table.openRecursively(table.getRoot());

        try {
            // The local variable shadows the field; this.entry is the burden-view entry, and the
            // result is the matching entry in the new sheet.
            DjtDiagramEntry entry = ((JPODjtGanttSheet) sheet).findEntryByObject(this.entry.getDataObject());
            // Highlighting is switched on with timing values 500 and 5000 before the entry to
            // highlight is set.
            sheet.setHighlight(true, 500, 5000);
            sheet.setHighlightedEntries(new DjtDiagramEntry[]{entry});
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }
}
