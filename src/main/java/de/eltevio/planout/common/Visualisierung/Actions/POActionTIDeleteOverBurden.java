/*
 * Sets every positive rest demand to zero for the process chosen in the diagram context and for
 * all of its descendants, then refreshes the Gantt sheet. Nothing is moved into capacities: the
 * values are dropped, and each process touched is flagged as changed.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

/**
 * Diese Aktion soll Das setzten von Restbedarfen auf null ermöglichen.
 * 
 *
 */
public class POActionTIDeleteOverBurden extends JPODjtAction {

    private static final long serialVersionUID = -5090525629245930118L;

    
    /**
     * Konstruktor
     * 
     * @param frame Das Frame
     */
    public POActionTIDeleteOverBurden(JPODjtFrame frame) {
        super(new POIdentifier("Projektplanung.Aktionen", "Restbedarfe löschen"), frame, null, JPOMessages.getString("l_delete_ramain_demand"));
    }

    /**
     * Führt die Aktion aus.
     */
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        JPODjtDataDiagram loDiag = isContextAction(event);
        // Without a context diagram holding a process nothing changes, yet the refresh below still
        // runs.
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
        for (Object loDat : poProc.getTIData()) {
            if (loDat instanceof POTIData) {
                POTIData loData = (POTIData) loDat;
                // Only values above zero count, so a process whose entries are all zero or less is
                // not marked as changed.
                if (loData.getRestDemand() > 0) {
                    loData.setRestDemand(0);
                    poProc.setChanged(true);
                }
            }
        }

        // The recursion follows getChildren to every depth; each child must be a
        // JPOInterfaceProcess.
        for (Object loOneChild : poProc.getChildren())
            deleteTIOverBurdens((JPOInterfaceProcess) loOneChild);
    }
}
