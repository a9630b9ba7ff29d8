/*
 * Quick text filter that keeps a search entry when its short name, long name or ID number contains
 * the typed text.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets;

import de.eltevio.planout.common.Visualisierung.filter.POFilterTextfield;
import de.eltevio.server.search.POObjectSearchShortInfo;

/**
 * Quickfilter fuer die POSearch
 *
 */
public class POFilterQuickSearch extends POFilterTextfield {

    @Override
    public boolean accept(Object poValue) {

        if (poValue instanceof POObjectSearchShortInfo) {
            POObjectSearchShortInfo loInfo = (POObjectSearchShortInfo) poValue;
            String lstrShortName = loInfo.getShortName();
            String lstrLongName = loInfo.getLongName();
            String lstrIDNumber = loInfo.getIdNumber();

            // Fields are tried in the order short name, long name, ID number, and the first match
            // returns true; null fields are skipped rather than counted as mismatches. There is no
            // blank-text shortcut, so the text always goes through the matcher.
            if (null != lstrShortName) {
                if (moWildCardMatch.match(lstrShortName, "*" + moTextField.getText() + "*")) {
                    return true;
                }
            }
            if (null != lstrLongName) {
                if (moWildCardMatch.match(lstrLongName, "*" + moTextField.getText() + "*")) {
                    return true;
                }
            }
            if (null != lstrIDNumber) {
                if (moWildCardMatch.match(lstrIDNumber, "*" + moTextField.getText() + "*")) {
                    return true;
                }
            }
        }
        // Reached when no field matched or the value is not a POObjectSearchShortInfo.
        return false;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
