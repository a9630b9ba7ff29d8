/*
 * Filters search results by a date-and-time characteristic attribute, comparing it as text. A
 * JSpinner over a SpinnerDateModel shows the chosen value as "dd.MM.yyyy HH:mm". Every spinner
 * change sets the changed flag and notifies filter listeners. Until that first change, accept
 * passes every row. After it, a row passes when the attribute with attdef's ID holds exactly the
 * formatted spinner value. resetFilter puts the spinner back to the current time and clears the
 * flag, which opens the filter again.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.server.search.POProjectSearchShortInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class POFilterObjectSearchCBPanelDateTimeFilter extends OCAbstractGuiFilter {

    private PO2CharacteristicAttributeDef	attdef	= null;
    /**
     * Stays false until the spinner first fires a change, and while it is false accept passes
     * every row.
     */
    private boolean							changed	= false;
    private JSpinner						spinner	= new JSpinner(
														    new SpinnerDateModel());

    public POFilterObjectSearchCBPanelDateTimeFilter(PO2CharacteristicAttributeDef attdef) {
        this.attdef = attdef;
        JSpinner.DateEditor edit = new JSpinner.DateEditor(spinner,
                "dd.MM.yyyy HH:mm");
        spinner.setEditor(edit);
        // Any spinner change marks the filter as changed and asks listeners to run it again,
        // including the change made inside resetFilter.
        spinner.addChangeListener(e -> {
            changed = true;
            fireFilterValueChanged();
        });
    }

    @Override
    public boolean accept(Object poValue) {
        if (!changed) {
            return true;
        }
        // Once the filter is active, values that are not POProjectSearchShortInfo, or have no
        // characteristic bar, are rejected.
        if (poValue instanceof POProjectSearchShortInfo loInfo && loInfo.getCB() != null) {
            for (PO2CharacteristicAttribute loAtt : loInfo.getCB().getAttributes()) {
                // Plain string equality at minute precision: a stored value with seconds or in any
                // other pattern never equals the spinner text, even for the same moment.
                if (loAtt.getAttDef().getID() == attdef.getID() && new SimpleDateFormat(
                        "dd.MM.yyyy HH:mm").format(spinner.getValue())
                        .equals(loAtt.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public JComponent getGUIComponent() {
        return spinner;
    }

    @Override
    public String getValue() {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(
                spinner.getValue());
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public String getLabel() {
        if (attdef != null) {
            return attdef.getShortName();
        }
        return "";
    }

    @Override
    public void resetFilter() {
        if (changed) {
            spinner.setValue(new Date());
            // Cleared after setValue, because setValue fires the change listener when the date
            // differs, and that listener sets the flag back to true.
            changed = false;
            fireFilterValueChanged();
        }
    }

    @Override
    public boolean isFilterInUse() {
        return false;
    }

}
