/*
 * Context action that limits the burden-view table to the project of one entry. It writes that
 * project's ID into the first POFilterBurdonElementProject of the table's filter chain, then
 * reports a source change so the chain filters again. POActionBVResetFilterForProject clears the
 * value.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.Visualisierung.filter.POFilterBurdonElementProject;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POActionBVSetFilterForProject extends JPODjtAction {
    private static final Logger LOG = LoggerFactory.getLogger(POActionBVSetFilterForProject.class);

    private final POBurdonElementEntry entry;

    public POActionBVSetFilterForProject(POBurdonElementEntry entry) {
        super(null, null, JPOMessages.getString("bv_filter_project"));
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        POBurdonElementSheet sheet = (POBurdonElementSheet) getSheet();

        OCFilterChain filterChain = ((JPODjtTable) sheet.getTable()).getFilterChain();

        // The filter takes its value as text, so the numeric project ID is converted with
        // String.valueOf.
        String id = String.valueOf(entry.getDataObject().getProjectRef().getID());

        // Only the first project filter in the chain receives the ID; with no such filter, the
        // value is set nowhere.
        filterChain.getAllFilters().stream()
                .filter(f -> f instanceof POFilterBurdonElementProject)
                .findFirst()
                .map(f -> (POFilterBurdonElementProject) f)
                .ifPresent(f -> f.setValue(id));

        // Runs even when no filter was found, so the table is still re-filtered.
        filterChain.filterChainSourceChanged();
    }
}
