/*
 * Filters search results by a time-of-day characteristic attribute chosen in an OCTimePicker,
 * which starts at 0,0,0. Picker changes notify filter listeners. accept treats a picker time of
 * "00:00:00" as no filtering. At any other time a row passes when the attribute with attdef's ID
 * holds exactly the picker time as "HH:mm:ss" text. setValue parses that same pattern back into
 * the picker. resetFilter sets the picker back to midnight, which reopens the filter.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import de.eltevio.common.gui.OCTimePicker;
import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.server.search.POProjectSearchShortInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JComponent;

import org.jfree.util.Log;

public class POFilterObjectSearchCBPanelTimeFilter extends OCAbstractGuiFilter {

    private PO2CharacteristicAttributeDef attdef;
    private OCTimePicker picker = new OCTimePicker(0, 0, 0);

    public POFilterObjectSearchCBPanelTimeFilter(PO2CharacteristicAttributeDef attdef) {
        this.attdef = attdef;
        picker.addChangeListener(e -> fireFilterValueChanged());
    }

    @Override
    public boolean accept(Object poValue) {

        // Midnight doubles as the open state, so rows cannot be filtered for exactly 00:00:00.
        if (new SimpleDateFormat("HH:mm:ss").format(picker.getTime())
                .equals("00:00:00")) {
            return true;
        }
        if (poValue instanceof POProjectSearchShortInfo loInfo && loInfo.getCB() != null) {
            for (PO2CharacteristicAttribute loAtt : loInfo.getCB().getAttributes()) {
                // Null guards skip incomplete attributes instead of throwing. The match is exact
                // text: a picker at 7:05:00 formats to "07:05:00", so stored "7:05:00" or "07:05"
                // do not match.
                if (loAtt != null && loAtt.getAttDef() != null && attdef != null
                        && loAtt.getValue() != null &&
                        loAtt.getAttDef().getID() == attdef.getID() && loAtt.getValue().equals(
                                new SimpleDateFormat("HH:mm:ss").format(
                                        picker.getTime()))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public JComponent getGUIComponent() {
        return picker;
    }

    @Override
    public String getValue() {
        // Always returns a time string, "00:00:00" when the filter is open.
        return new SimpleDateFormat("HH:mm:ss").format(
                picker.getTime());
    }

    @Override
    public void setValue(String value) {
        try {
            picker.setTime(new SimpleDateFormat("HH:mm:ss").parse(value));
        }
        catch (ParseException e) {
            Log.error(e, e);
        }
    }

    @Override
    public String getLabel() {
        if (attdef != null) {
            return attdef.getShortName();
        } else {
            return null;
        }
    }

    @Override
    public void resetFilter() {
        // Back to midnight, the time accept treats as no filtering.
        picker.setTime(0, 0, 0);
    }

    @Override
    public boolean isFilterInUse() {
        return picker.getTime().getTime() > 0;
    }
}
