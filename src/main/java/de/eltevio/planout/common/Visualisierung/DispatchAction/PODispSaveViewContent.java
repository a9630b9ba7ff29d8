/*
 * Writes a sheet's planning data when dispatched; the constructor takes the frame from the sheet's
 * Gantt chart and stores it in the inherited m_pFrame.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.POUniSheet;

public class PODispSaveViewContent extends JPODispatchAction {

    POUniSheet m_sheet;

    public PODispSaveViewContent(POUniSheet sheet) {
        m_sheet = sheet;
        m_pFrame = ((JPODjtGanttChart) m_sheet.getGanttChart()).getFrame();
    }

    @Override
    public void executeAction() {
        m_sheet.writePlaningData(true);
    }
}
