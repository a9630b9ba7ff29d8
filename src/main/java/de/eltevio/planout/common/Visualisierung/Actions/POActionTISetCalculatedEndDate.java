/*
 * Replaces the end date of the task chosen in the diagram context, and of every task beneath it,
 * with a value that calculateTIColor computes over that task's own start and end. After the tree
 * is updated, the Gantt sheet is refreshed and a reload-view action is run on the active frame.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.event.ActionEvent;

/**
 * Eine Aktion um den errechneten Endtermin als Ist Endtermin zu definieren.
 * 
 */
public class POActionTISetCalculatedEndDate extends JPODjtAction {

    private static final long serialVersionUID = -5090525629245930118L;

    /**
     * Konstruktor
     * @param frame
     */
    public POActionTISetCalculatedEndDate(JPODjtFrame frame) {
        super(new POIdentifier("Projektplanung.Aktionen", "Ist Endtermin übernehmen"), frame, null, JPOMessages.getString("l_assume_actual_enddate"));
    }
    
    /**
     * Führt die Aktion durch.
     */
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        JPODjtDataDiagram loDiag = isContextAction(event);
        // Only PO2Task objects are updated; the refresh and reload below run either way.
        if (loDiag != null) {
            JPOInterfaceObject loObject = loDiag.getDataObject();
            if (loObject instanceof PO2Task) {
                PO2Task loProc = (PO2Task) loObject;

                deleteTIOverBurdens(loProc);
            }
        }
        
        ((JPODjtGanttSheet)getSheet()).refreshContent();
        
        // A new reload action is created for the active frame and invoked directly with a null
        // event.
        new POActionReloadView(JPOInterface.getInstance().getActiveFrame()).actionPerformed(null);
    }

    private void deleteTIOverBurdens(PO2Task poProc) {
        // The calculation uses the task's current start and end dates, read before setEndDate
        // changes them.
        Object[] loCalc = poProc.calculateTIColor(poProc.getStartDate(), poProc.getEndDate());
        // The element at index 4 of the result must be a Long; it becomes the task's new end date.
        poProc.setEndDate(((Long)loCalc[4]));
        // Children are handled after their parent, each one using its own dates, and every child
        // must be a PO2Task.
        for (Object loOneChild : poProc.getChildren())
            deleteTIOverBurdens((PO2Task) loOneChild);
    }
}
