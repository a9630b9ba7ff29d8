/*
 * Filters search results on a date attribute by exact text match against the date picked in the
 * inherited chooser, formatted as dd.MM.yyyy with two-digit day and month.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import de.eltevio.planout.common.Visualisierung.filter.POFilterDateChooser;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.server.search.POObjectSearchShortInfo;

import java.text.SimpleDateFormat;

public class POFilterObjectSearchCBPanelDateFilter extends POFilterDateChooser
{
    private PO2CharacteristicAttributeDef attdeff;

    public POFilterObjectSearchCBPanelDateFilter(PO2CharacteristicAttributeDef attdef)
    {
        this.attdeff = attdef;
    }

    @Override
    public boolean accept(Object poValue)
    {
        PO2CharacteristicAttribute att = POFilterObjectSearchCBPanelFilterhelper.findAttribute((POObjectSearchShortInfo) poValue, this.attdeff);
        if (null != att)
        {
            if (moDateChooser.getDate() != null)
            {
                String value = att.getValue();
                if (null != value)
                {
                    // With no date picked, every item that has the attribute passes, while an item
                    // lacking it or holding a null value never does. Stored values in another
                    // format, for example without leading zeros, never match.
                    return value.equals(new SimpleDateFormat("dd.MM.yyyy").format(moDateChooser.getDate()));
                }
                else return false;
            }
            else return true;
        }
        else return false;
    }

    @Override
    public String getLabel()
    {
        // Returns null, not an empty string, when no definition was given.
        if(this.attdeff != null)
            return attdeff.getShortName(); 
        else return null;
    }

}
