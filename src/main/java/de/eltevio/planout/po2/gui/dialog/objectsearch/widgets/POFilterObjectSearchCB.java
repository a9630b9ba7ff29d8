/*
 * Filters object search results by characteristic bar. All state sits in a
 * POFilterObjectSearchCBPanel built in the constructor: its selected bar definition drives accept,
 * its attribute values form the saved string, and its nested filter chain decides whether the
 * filter counts as in use.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2Def;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb.POFilterObjectSearchCBPanel;
import de.eltevio.server.search.POObjectSearchShortInfo;

import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;

/**
 * Filter zum suchen von Objekten mit einer bestimmten Merkmalleiste und deren Ausprägungen
 *
 */
public class POFilterObjectSearchCB extends OCAbstractGuiFilter {

    /**
     * GUI zum arbeiten
     */
    private POFilterObjectSearchCBPanel panel = null;

    /**
     * Generiert ein neues Panel zum verarbeiten der Daten
     *
     * @param data data zum anzeigen
     * @param chain filterchain dazu
     */
    public POFilterObjectSearchCB(List<? extends POObjectSearchShortInfo> data, OCFilterChain chain) {
        panel = new POFilterObjectSearchCBPanel(data, chain);

    }

    @Override
    public boolean accept(Object poValue) {
        PO2CharacteristicBar2Def barDefSelected = panel.getSelectedBarDef();
        // The cast comes before the selection check, so a value that is not a
        // POObjectSearchShortInfo throws ClassCastException even when no bar is selected.
        POObjectSearchShortInfo infoObject = (POObjectSearchShortInfo) poValue;

        if (barDefSelected != null) {
            if (barDefSelected != null) {
                // Rows without a characteristic bar, or whose bar definition ID differs from the
                // selected one, are rejected; with no selection every row passes.
                if (infoObject.getCB() == null || infoObject.getCB().getBarDef().getID() != barDefSelected.getID()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public JComponent getGUIComponent() {
        return panel;
    }

    @Override
    /**
     * Return value in format: cb=<id> atts=[key=value','key=value]
     */
    public String getValue() {

        if (panel.getSelectedBarDef() != null) {
            PO2CharacteristicBar2Def loDef = panel.getSelectedBarDef();
            String cbString = "cb=" + loDef.getID();
            cbString += " atts=[";
            HashMap<String, String> loValues = panel.getValues();
            // Entries come in HashMap iteration order, so the attribute order in the string is not
            // fixed; each entry is followed by the ',' separator.
            for (String key : loValues.keySet()) {
                cbString += key + "=" + loValues.get(key) + "','";
            }

            // Strips the separator left after the last entry. Example: ID 7 with {a=1, b=2} gives
            // "cb=7 atts=[a=1','b=2]", and an empty map gives "cb=7 atts=[]".
            if (cbString.substring(cbString.length() - 3).equals("','"))
                cbString = cbString.substring(0, cbString.length() - 3);

            cbString += "]";

            return cbString;
        } else {
            return "";
        }
    }

    @Override
    public void setValue(String value) {
        if (value == null || value.equals(""))
            return;

        try {
            // Parsing is left to the panel; any exception it throws is caught here, so the caller
            // sees no error.
            panel.setValues(value);
        } catch (Exception e) {
        }
    }

    @Override
    public String getLabel() {
        return "Merkmalleiste";
    }

    @Override
    public void resetFilter() {
        panel.resetAllFilters();
    }

    @Override
    public boolean isFilterInUse() {
        // The filter counts as in use when at least one filter in the panel's chain is; an empty
        // chain gives false.
        for (OCFilter filter : panel.getFilterChain().getAllFilters())
            if (filter.isFilterInUse())
                return true;
        return false;
    }
}
