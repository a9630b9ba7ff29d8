package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reloads every resource shown on the sheet and rebuilds the diagrams, keeping their display state
 * from the old diagrams.
 */
public class JPODispReloadResSheet extends JPODispatchAction {

    JPODjtResourceSheet m_sheet = null;

    public JPODispReloadResSheet(JPODjtResourceSheet sheet) {

        m_pFrame = ((JPODjtGanttChart) sheet.getGanttChart()).getFrame();
        m_sheet = sheet;
    }

    public void executeAction() {
        boolean repaintOff = false;
        try {
            Calendar currentTime = (Calendar) m_sheet.getTimeLine().getCurrentTime().clone();

            m_sheet.getVerticalScrollBar().getValue();

            // The entries are taken before removeAllDiagrams, so the old diagrams are still there
            // to copy state from.
            DjtTableEntry[] diags = m_sheet.getTable().getEntries();

            // With no entries, nothing is reloaded, and repainting is never switched off.
            if (null != diags) {

                // Ressourcen mit ihren IDs speichern
                HashMap map = new HashMap();

                m_sheet.getAllResources(null, map);

                Iterator keyIterator = map.keySet().iterator();

                // Aktualisiere alle Ressourcen von diesem Sheet
                while (keyIterator.hasNext()) {
                    Long l = (Long) keyIterator.next();
                    // The false flag is passed on; the per-diagram loop below reloads with true.
                    m_pFrame.getInterface().getResource(l.longValue(), false);
                }

                m_pFrame.setRepaintable(false);
                repaintOff = true;

                // An exception after this point is handled in the catch, which switches repainting
                // and auto width back on.
                m_sheet.progressInitBar(diags.length);

                // Tabelle der Ressourcendiagramme erneuern

                /* Disable the automatic resizing of the column width temporarily. */
                m_sheet.getTable().setAutomaticOptimizeWidth(false);

                m_sheet.removeAllDiagrams();

                for (int i = 0; i < diags.length; i++) {
                    if (diags[i] instanceof JPODjtResourceDiagram) {
                        //Erst die alte Displayeinheit holen
                        JPOInterfaceResource oldRes = ((JPODjtResourceDiagram) diags[i]).getResource();

                        //Nun die gleiche Ressource neu laden
                        JPOInterfaceResource newRes = m_pFrame.getInterface().getResource(oldRes.getID(), true);

                        // das alte JPODjtResourceDiagram duplizieren
                        JPODjtResourceDiagram newDiag = newRes.Visualize(m_sheet, null);

                        // Copies display state from the old diagram to the new one.
                        newRes.initVisuFromOldDiag(newDiag, (JPODjtResourceDiagram) diags[i]);

                    }
                }

                /* Enable the automatic resizing of the column width after Sheet is completely drawn. */
                m_sheet.getTable().setAutomaticOptimizeWidth(true);

                m_sheet.progressClear();

                m_pFrame.setRepaintable(true);
            }
        } catch (Exception ex) {
            if (repaintOff) {
                m_sheet.getTable().setAutomaticOptimizeWidth(true);
                m_pFrame.setRepaintable(true);
            }
            JOCErrorHandler.showMessageDialog(m_sheet, JPOMessages.getString("e_Aktualisierung_Ansicht_failed")
                    + ex.getMessage(), 0);
        }

    }

}
