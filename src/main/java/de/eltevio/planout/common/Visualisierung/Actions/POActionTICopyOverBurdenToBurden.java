/*
 * For the process chosen in the diagram context and all of its descendants, adds every positive
 * rest demand to the target capacity of the matching process resource and then sets that rest
 * demand to zero. deleteTIOverBurdens walks the process tree depth first and marks each process it
 * changes. The Gantt sheet is refreshed afterwards.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

/**
 * Übernimmt je Vorgang die Restbedarfe in die Sollkapazitäten der Vorgangsressourcen und setzt die Restbedarfe zurück.
 * 
 *
 */
public class POActionTICopyOverBurdenToBurden extends JPODjtAction {

    private static final long serialVersionUID = -5090525629245930118L;

    /**
     * Konstruktor
     * 
     * @param frame Das Frame
     */
    public POActionTICopyOverBurdenToBurden(JPODjtFrame frame) {
        super(new POIdentifier("Projektplanung.Aktionen", "Restbedarfe übernehmen"), frame, null, JPOMessages.getString("l_get_remain_demand"));
    }

    /**
     * Führt die Action aus.
     */
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        JPODjtDataDiagram loDiag = isContextAction(event);
        // Without a context diagram holding a process, no data changes, but the sheet refresh
        // below still runs.
        if (loDiag != null) {
            JPOInterfaceObject loObject = loDiag.getDataObject();
            if (loObject instanceof JPOInterfaceProcess) {
                JPOInterfaceProcess loProc = (JPOInterfaceProcess) loObject;

                deleteTIOverBurdens(loProc);
            }
        }
        
        ((JPODjtGanttSheet)getSheet()).refreshContent();
    }

    private void deleteTIOverBurdens(JPOInterfaceProcess poProc) {
        // Only POTIData entries with a rest demand above zero are handled; zero or negative values
        // are left as they are.
        for (Object loDat : poProc.getTIData()) {
            if (loDat instanceof POTIData) {
                POTIData loData = (POTIData) loDat;
                if (loData.getRestDemand() > 0) {
                    // The TI entry's resource is the key into the process-resource map.
                    PCCProcessResource loProcRes = poProc.getProcessResources().get(loData.getResource());
                    if (loProcRes != null)
                        loProcRes.setSollkapazitaet(loProcRes.getSollkapazitaet() + (long) (loData.getRestDemand() * 1000L));
                    // The reset and the changed flag happen even when no process resource matched,
                    // in which case the demand is not added anywhere.
                    loData.setRestDemand(0);
                    poProc.setChanged(true);
                }
            }
        }

        // Each child is cast to JPOInterfaceProcess, and the recursion reaches every level.
        for (Object loOneChild : poProc.getChildren())
            deleteTIOverBurdens((JPOInterfaceProcess) loOneChild);
    }

}
