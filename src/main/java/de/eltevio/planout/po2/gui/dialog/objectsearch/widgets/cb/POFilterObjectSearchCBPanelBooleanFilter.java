/*
 * Filters search results on a yes/no attribute through three grouped radio buttons: selected, not
 * selected and both. The constructor clicks the both button, so a new filter starts out unused and
 * has already fired one change. accept looks the attribute up through the helper and compares its
 * value with "1". getValue and setValue turn the choice into, and back from, the strings "1", "0"
 * and "BOOLEAN_BOTH".
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.server.search.POObjectSearchShortInfo;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class POFilterObjectSearchCBPanelBooleanFilter extends OCAbstractGuiFilter
{
    public static final int     SELECTED     = 1;
    public static final int     NOT_SELECTED = 0;
    public static final int     BOTH         = -1;

    private PO2CharacteristicAttributeDef adddef;

    private JRadioButton        selected     = new JRadioButton("Ausgewählt");
    private JRadioButton        notSelected  = new JRadioButton("Nicht ausgewählt");
    private JRadioButton        both         = new JRadioButton("Beide");

    public POFilterObjectSearchCBPanelBooleanFilter(PO2CharacteristicAttributeDef attdef)
    {
        this.adddef = attdef;
        // A click on any of the buttons reports a changed filter value.
        ActionListener listener = e -> fireFilterValueChanged();

        selected.addActionListener(listener);
        notSelected.addActionListener(listener);
        both.addActionListener(listener);

        final ButtonGroup bt = new ButtonGroup();
        bt.add(this.selected);
        bt.add(this.notSelected);
        bt.add(this.both);

        this.both.doClick();

    }

    @Override
    public JComponent getGUIComponent()
    {

        // Builds a new panel on each call; since a Swing component has only one parent, a second
        // call moves the buttons out of the previous panel.
        JPanel pan = new JPanel(new GridLayout(1, 3));
        pan.add(this.selected);
        pan.add(this.notSelected);
        pan.add(this.both);
        return pan;
    }

    @Override
    public String getValue()
    {
        if (this.selected.isSelected())
            return String.valueOf(SELECTED);
        else if (this.notSelected.isSelected())
            return String.valueOf(NOT_SELECTED);
        else
            return String.valueOf("BOOLEAN_BOTH");
    }

    @Override
    public void setValue(String value)
    {
        // Any string other than "1" or "0", including "BOOLEAN_BOTH", selects both. setSelected
        // fires no action event, so listeners are not notified here.
        if (value.equals(String.valueOf(SELECTED)))
            this.selected.setSelected(true);
        else if (value.equals(String.valueOf(NOT_SELECTED)))
            this.notSelected.setSelected(true);
        else this.both.setSelected(true);
    }

    @Override
    public boolean accept(Object poValue)
    {

        // Items without the attribute, or with a null value, are rejected even when both is
        // selected. A value of "1" counts as selected, and any other string, such as "0" or
        // "true", counts as not selected.
        PO2CharacteristicAttribute att = POFilterObjectSearchCBPanelFilterhelper.findAttribute((POObjectSearchShortInfo) poValue, this.adddef);

        if (null != att)
        {
            if (null != att.getValue())
            {
                boolean attSel = att.getValue().equals("1");
                if (this.selected.isSelected())
                    return attSel ? true : false;
                else if (this.notSelected.isSelected())
                    return attSel ? false : true;
                else return true;
            }
            else return false;
        }
        else return false;
    }

    @Override
    public String getLabel()
    {
        if (this.adddef != null)
            return this.adddef.getShortName();
        else return "";
    }

    @Override
    public void resetFilter()
    {
        // Unlike setValue, a reset notifies listeners so that the results are filtered again.
        this.both.setSelected(true);
        this.fireFilterValueChanged();
    }

    @Override
    public boolean isFilterInUse()
    {
        return !this.both.isSelected();
    }

}
