/*
 * A text filter over burden entries. It keeps an entry when its task's values string matches the
 * typed text anywhere, and it passes everything while the field is blank.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Task;

public class POFilterTaskValues extends POFilterTextfield {

    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCGUIFilter#accept(java.lang.Object)
     */
    @Override
    public boolean accept(Object poValue) {
        // Whitespace-only input also counts as blank here.
        if (moTextField.getText().trim().equals("")) {
            return true;
        }
        if (poValue instanceof POBurdonElementEntry) {
            POBurdonElementEntry burd = (POBurdonElementEntry) poValue;
            PO2Task task = (PO2Task) burd.getDataObject();
            String values = task.getValuesString();
            // The typed text is lowercased and wrapped in wildcards so it may occur anywhere;
            // "Steel" becomes "*steel*". Values other than burden entries are rejected.
            if (moWildCardMatch.match(values, "*" + moTextField.getText().toLowerCase() + "*")) {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCGUIFilter#getLabel()
     */
    @Override
    public String getLabel() {
        return JPOMessages.getString("POFilterTaskValues.name");
    }

}
