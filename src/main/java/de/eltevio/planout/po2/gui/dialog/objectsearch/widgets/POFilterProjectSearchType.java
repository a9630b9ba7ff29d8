/*
 * Keeps projects whose task type contains the text typed in the field.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets;

import de.eltevio.planout.common.Visualisierung.filter.POFilterTextfield;
import de.eltevio.server.search.POProjectSearchShortInfo;

/**
 * Filter, um Projekte anhand ihrer Kategorie zu
 * filtern
 */
public class POFilterProjectSearchType extends POFilterTextfield {

    @Override
    public boolean accept(Object poValue) {
        // Blank or whitespace-only text turns the filter off, so every value passes.
        if (null == moTextField.getText() || moTextField.getText().trim().length() <= 0) {
            return true;
        } else {
            if (poValue instanceof POProjectSearchShortInfo) {
                POProjectSearchShortInfo loInfo = (POProjectSearchShortInfo) poValue;
                String lstrType = loInfo.getTaskType();
                if (null != lstrType) {
                    // Wrapping the text in "*" lets it match anywhere in the type, e.g. input
                    // "bau" becomes pattern "*bau*" and matches "Hochbau"; null types and
                    // non-project values are rejected.
                    return moWildCardMatch.match(lstrType, "*" + moTextField.getText() + "*");
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public String getLabel() {
        return "Kategorie";
    }
}
