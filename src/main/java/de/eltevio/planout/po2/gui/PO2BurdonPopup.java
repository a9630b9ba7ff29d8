/*
 * Popup menu of four capacity-related actions for a set of selected diagram entries. The
 * constructor stores the entries before calling init, because the two capacity-change actions
 * receive them there. The resource-view action gets the currently active frame from JPOInterface,
 * and the dependent-projects action is built without arguments.
 */
package de.eltevio.planout.po2.gui;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeCapacityInPlanning;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeCapacityInPlanningToUserCapacity;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenDependentProjects;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowResInBurdonView;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.gui.POPopupMenu;

/**
 * Popup-Menü mit Kapazitätsaktionen für die ausgewählten Einträge.
 */
public class PO2BurdonPopup extends POPopupMenu {

    private DjtDiagramEntry[] moEnts = null;

    /**
     * Konstruktor.
     * 
     * @param poEnts Die ausgewählten Einträge
     */
    public PO2BurdonPopup(DjtDiagramEntry[] poEnts) {
        this.moEnts = poEnts;
        init();
    }

    private void init() {
        // Only the entry array is supplied; the three leading arguments are passed as null.
        add(new POActionChangeCapacityInPlanning(null, null, null, this.moEnts));
        add(new POActionChangeCapacityInPlanningToUserCapacity(null, null, null, this.moEnts));
        // The active frame is read while the menu is built, so the action keeps the frame that was
        // active at that moment.
        add(new POActionShowResInBurdonView(JPOInterface.getInstance().getActiveFrame()));
        add(new POActionOpenDependentProjects());
    }
}
