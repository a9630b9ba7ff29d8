/*
 * Combo-box filter whose choices are the comma-separated list values of the attribute definition,
 * with a placeholder entry in front that stands for no filtering. getModel builds those choices.
 * accept passes every row while the placeholder is selected. Otherwise it compares the row's
 * stored attribute value with the selected item by exact equality. getValue maps the placeholder
 * to an empty string, and resetFilter and isFilterInUse treat it as the open state.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import de.eltevio.planout.common.Visualisierung.filter.POFilterCombobox;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.server.search.POObjectSearchShortInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Filterliste bekommt Eintraege anhand der Eintraege aus der Attributdefinition
 */
public class POFilterObjectSearchCBPanelListFilter extends POFilterCombobox {
    /**
     * Shared placeholder text; it is compared with equals, so a list value with the same text
     * would also read as no filter.
     */
    private static String defaultString = " - - - ";
    private PO2CharacteristicAttributeDef attDef;

    /**
     * Eigentlich wird anhand des Wertes der ATTDEF geschaut, welche werte sich dort befinden
     *
     * @param attDef
     */
    public POFilterObjectSearchCBPanelListFilter(PO2CharacteristicAttributeDef attDef) {
        this.attDef = attDef;
    }

    @Override
    protected DefaultComboBoxModel getModel() {
        if (null != attDef.getListValues()) {
            List<String> modelData = new Vector<>(
                    Arrays.asList(attDef.getListValues().split(",")));
            modelData.add(0, defaultString);
            DefaultComboBoxModel model = new DefaultComboBoxModel<>(
                    modelData.toArray());
            return model;
        }
        // Without list values the combo box gets no entries at all, not even the placeholder.
        return new DefaultComboBoxModel<>();
    }

    @Override
    public String getValue() {
        String value = super.getValue();
        if (value.equals(defaultString)) {
            return "";
        }
        return value;
    }

    @Override
    public boolean accept(Object poValue) {
        // The cast runs first, so a poValue that is not a POObjectSearchShortInfo throws
        // ClassCastException even while the placeholder is selected.
        PO2CharacteristicAttribute att = POFilterObjectSearchCBPanelFilterhelper.findAttribute(
                (POObjectSearchShortInfo) poValue,
                attDef);
        if (moCombobox.getSelectedItem().equals(defaultString)) {
            return true;
        } else {
            if (att != null) {
                String value = att.getValue();
                if (null != value) {
                    // Rows whose attribute is missing or holds null are rejected while a real
                    // entry is selected.
                    return value.equals(moCombobox.getSelectedItem());
                } else {
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    public String getLabel() {
        if (this.attDef != null) {
            return this.attDef.getShortName();
        }
        return null;
    }

    @Override
    public void resetFilter() {
        // Selecting the placeholder reopens the filter; listeners are then told to run it again.
        moCombobox.setSelectedItem(defaultString);
        fireFilterValueChanged();
    }

    @Override
    public boolean isFilterInUse() {
        return !moCombobox.getSelectedItem().equals(defaultString);
    }
}
