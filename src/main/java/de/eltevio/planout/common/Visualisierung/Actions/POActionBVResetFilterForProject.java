/*
 * Context action that clears the project filter of the burden-view table. It finds the first
 * POFilterBurdonElementProject in the table's filter chain and resets it. It then reports a source
 * change so the chain filters again. This reverses POActionBVSetFilterForProject.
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

public class POActionBVResetFilterForProject extends JPODjtAction {
    private static final Logger LOG = LoggerFactory.getLogger(POActionBVResetFilterForProject.class);

    private final POBurdonElementEntry entry;

    public POActionBVResetFilterForProject(POBurdonElementEntry entry) {
        super(null, null, JPOMessages.getString("bv_reset_filter_project"));
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        POBurdonElementSheet sheet = (POBurdonElementSheet) getSheet();

        // Assumes the current sheet is a POBurdonElementSheet whose table is a JPODjtTable; either
        // cast fails otherwise.
        OCFilterChain filterChain = ((JPODjtTable) sheet.getTable()).getFilterChain();

        // Only the first matching filter is reset; if the chain holds none, nothing is reset.
        filterChain.getAllFilters().stream()
                .filter(f -> f instanceof POFilterBurdonElementProject)
                .findFirst()
                .ifPresent(OCFilter::resetFilter);

        // Called whether or not a filter was found, so the table is re-filtered in both cases.
        filterChain.filterChainSourceChanged();
    }
}
