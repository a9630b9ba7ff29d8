/*
 * Context action for one burden-view entry. It reschedules the process behind the entry from that
 * process's own start date. It then refreshes the entry's diagram and the sheet rows for that
 * process, and makes the sheet's director reorder its diagrams. A POException from scheduling is
 * logged and skips every later refresh step, because those steps sit in the same try block.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POActionBVDispatchSingleTask extends JPODjtAction {
    private static final Logger LOG = LoggerFactory.getLogger(POActionBVDispatchSingleTask.class);

    private final POBurdonElementEntry entry;

    public POActionBVDispatchSingleTask(POBurdonElementEntry entry) {
        super(null, null, JPOMessages.getString("bv_dispatch_process"));
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Expects the entry's data object to be a JPOInterfaceProcess; any other type fails here
        // with a ClassCastException, which the POException handler below does not catch.
        JPOInterfaceProcess process = (JPOInterfaceProcess) entry.getDataObject();

        // Parameters are built fresh on each call, so every run reschedules with the same fixed
        // settings.
        POScheduleParameter parms = new POScheduleParameter(false, true, true, true);
        parms.setDispatchInstructions(1, true, true, 100.0F);

        try {
            process.moveSingleTask(process.getStartDateS(), true, true, parms);

            ((JPODjtDataDiagram) entry.getDiagram()).refreshContent();

            POBurdonElementSheet sheet = (POBurdonElementSheet) entry.getGanttChart().getSheet();

            Vector loVec = new Vector<>();
            loVec.add(process);

            // Only the moved process is passed, wrapped in a one-element Vector.
            sheet.refreshObjects(loVec, 4);
            sheet.getDirector().forceDiagReorder();
        } catch (POException ex) {
            LOG.error(ex.getMessage(), ex);
        }
    }
}
