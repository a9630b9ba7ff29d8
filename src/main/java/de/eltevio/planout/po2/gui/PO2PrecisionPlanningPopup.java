/*
 * Table-entry popup for precision planning. It appends POActionDeleteAllPrecisionPlanningTasks and
 * then POActionCalculatePrecisionDefaults after whatever entries the POTableEntryPopup constructor
 * has already added.
 */
package de.eltevio.planout.po2.gui;

import de.eltevio.planout.common.Visualisierung.Actions.POActionCalculatePrecisionDefaults;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteAllPrecisionPlanningTasks;
import de.eltevio.planout.common.Visualisierung.Listeners.POTableEntryPopup;

/**
 * Popup für die TableEntries der Feinplanung.
 */
public class PO2PrecisionPlanningPopup extends POTableEntryPopup{

    private static final long serialVersionUID = -1850470593639461018L;

    /**Standard Konstruktor.
     */
    public PO2PrecisionPlanningPopup() {
        super();
        // Both actions are added after super(), so they appear below the inherited entries in this
        // order.
        add(new POActionDeleteAllPrecisionPlanningTasks());
        add(new POActionCalculatePrecisionDefaults());
    }
}
