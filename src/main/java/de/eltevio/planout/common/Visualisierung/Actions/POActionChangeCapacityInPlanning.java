/*
 * A capacity action that resets the capacity of every selected resource-day to that resource's
 * default capacity. It builds the change list through the base class, overwrites each capacity,
 * and then runs the base steps in order: save, reload the sheet, recreate burdens for the affected
 * range and refresh the planning view.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;

public class POActionChangeCapacityInPlanning extends
        POActionChangeCapacityInPlanningBase {

    public POActionChangeCapacityInPlanning(JPODjtFrame frame, Icon icon,
            String strName, DjtDiagramEntry[] poEnts) {

        super(frame, icon, JPOMessages.getString("l_change_panacity_in_planning_to_standard"), poEnts);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<PO2CapacityChangeWrapper> loChanges = getChangeObjects();

        for (PO2CapacityChangeWrapper loChange : loChanges) {            
            // The cast binds to the default capacity before the divisions, so both divisions are
            // integer divisions that truncate; for example, 28,800,000 becomes 28,800 and then
            // 480.
            loChange.moChange.setCapacity((long)loChange.moRes.getDefaultCapacity()/1000/60);
        }
        
        // Saving runs before the reload and the burden recreation, so both of those steps see the
        // new capacities.
        saveCapacityChanges(loChanges);
        
        reloadSheet();
        
        recreateBurdonsInRange(loChanges);
        
        refreshSheet();
    }

}
