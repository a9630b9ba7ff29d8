/*
 * Base for status combobox filters. The model starts with the "- - -" placeholder, which
 * subclasses extend, and the filter counts as unused while the placeholder or nothing is selected.
 * resetFilter reselects the placeholder.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import javax.swing.DefaultComboBoxModel;

public abstract class POFilterStatus extends POFilterCombobox {
    
    protected static final String mstrDefaultString = "- - -";
 
    @Override
    protected DefaultComboBoxModel getModel() {
        DefaultComboBoxModel loModel = new DefaultComboBoxModel();
        loModel.addElement(mstrDefaultString);
        return loModel;
    }    

    @Override
    public void resetFilter() {
        moCombobox.setSelectedItem(mstrDefaultString);
    }

    @Override
    public boolean isFilterInUse() {
        if (null == moCombobox.getSelectedItem()) {
            return false;
        }
        return !moCombobox.getSelectedItem().equals(mstrDefaultString);
    }
}
