/*
 * A capacity action that sets the selected resource-days to a value the user enters, either
 * absolute or as a percentage, and either per day or as a total spread over the selection. The
 * dialog's answer decides which of four formulas fills each change. The base save, reload, burden
 * recreation and refresh steps then follow.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.gui.dialog.PO2DialogChangeCapacityInPlanningToUserCapacity;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class POActionChangeCapacityInPlanningToUserCapacity extends
        POActionChangeCapacityInPlanningBase {

    public POActionChangeCapacityInPlanningToUserCapacity(JPODjtFrame frame,
            Icon icon, String strName, DjtDiagramEntry[] poEnts) {

        super(frame, icon, JPOMessages.getString("l_change_panacity_in_planning_to_user"), poEnts);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PO2DialogChangeCapacityInPlanningToUserCapacity loDia = new PO2DialogChangeCapacityInPlanningToUserCapacity(
                getFirstCapacityUnit());
        loDia.setVisible(true);
        // Any result other than OK leaves every capacity untouched.
        if (loDia.wasOK()) {
            Number loVal = loDia.getValue();
            List<PO2CapacityChangeWrapper> loChanges = getChangeObjects();

            // Gathers the current total capacity of all changes and the set of distinct days; both
            // are used by the spread modes below.
            long llTotalCap = 0;
            Set<Long> loDays = new HashSet<Long>();
            for (PO2CapacityChangeWrapper loChange : loChanges) {
                long llDay = loChange.moDay.getDate().getTime() / 86400000L;
                llTotalCap += loChange.moRes.getCapacity(llDay);
                loDays.add(llDay);
            }

            for (PO2CapacityChangeWrapper loChange : loChanges) {
                if (loDia.isAbsolut()) {
                    if (loDia.isPerDay()) {
                        // The entered value is multiplied by 60 per change; for example, 7.5 gives
                        // 450.
                        loChange.moChange.setCapacity((long) (loVal.floatValue() * 60));
                    } else {
                        // Dividing by the number of distinct days is only reached with a non-empty
                        // list, because the loop runs over that same list.
                        loChange.moChange.setCapacity((long) (loVal.floatValue() / loDays.size() * 60));
                    }
                } else {
                    // A percentage of each day's current capacity: a current value of 480 at 50
                    // gives 240.
                    if (loDia.isPerDay()) {                        
                        long loCurCap = loChange.moRes.getCapacity(loChange.moDay.getDate().getTime() / 86400000L);
                        loChange.moChange.setCapacity((long) (loCurCap  / 100.f * loVal.floatValue()));
                    } else {
                        // Averages the total over all changes, not over distinct days, before
                        // applying the percentage: a total of 960 across two changes at 50 gives
                        // 240 each.
                        loChange.moChange.setCapacity((long) ((float) llTotalCap / loChanges.size() / 100.f * loVal.floatValue()));
                    }
                }
            }

            // The sequence is save, reload, recreate and refresh, the same as in the
            // default-capacity action.
            saveCapacityChanges(loChanges);
            reloadSheet();
            recreateBurdonsInRange(loChanges);
            refreshSheet();
        }
    }

}
