/*
 * Returns the first attribute in the info's characteristic bar whose definition ID equals attdef's
 * ID. It returns null when the info has no bar or no attribute matches.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.server.search.POObjectSearchShortInfo;

public class POFilterObjectSearchCBPanelFilterhelper {

    public static PO2CharacteristicAttribute findAttribute(POObjectSearchShortInfo info, PO2CharacteristicAttributeDef attdef) {
    if (null != info.getCB()) {
        for (PO2CharacteristicAttribute att : info.getCB().getAttributes()) {
            if (att.getAttDef().getID() == attdef.getID()) {
                return att;
                }
            }
        }
        return null;
    }

}
