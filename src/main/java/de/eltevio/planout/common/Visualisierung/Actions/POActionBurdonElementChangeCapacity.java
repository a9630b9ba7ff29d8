/*
 * A draw action for the burden element sheet that shows the edit-capacity icon, the shared arrow
 * label and its own tooltip, and that carries the capacity-change identifier; it adds no behaviour
 * of its own.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.action.DjtDrawAction;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;

public class POActionBurdonElementChangeCapacity extends DjtDrawAction{

    public POActionBurdonElementChangeCapacity() {
        super(null, POResourceLoader.ICON_EDIT_CAPACITY, DjtSystem.getString("ACTION_ARROW"), new POIdentifier(
            "Projektplanung.Aktionen", "Kapazität ändern"));
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_PT_EDIT_CAP"));
    }
    
    

}
