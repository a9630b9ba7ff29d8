/*
 * Free-text filter that matches a characteristic attribute by substring, ignoring case. Each key
 * release in the text field, and each setValue, notifies listeners. accept needs a short-info
 * value that has a characteristic bar. With blank text such a row passes. Otherwise the attribute
 * found by bar.findAttribute(def) must have a value that the wildcard matcher accepts. The pattern
 * is the trimmed, lowered input wrapped in "*" on both sides. Rows without a bar are rejected
 * whether or not anything is typed.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import de.eltevio.common.util.OCWildcardMatch;
import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;
import de.eltevio.server.search.POObjectSearchShortInfo;
import de.eltevio.server.search.POProjectSearchShortInfo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class POFilterObjectSearchCBPanelTextFilter extends OCAbstractGuiFilter {

    private PO2CharacteristicAttributeDef def;
    /**
     * Protected so subclasses can reach the field.
     */
    protected JTextField moTextField = new JTextField();


    public POFilterObjectSearchCBPanelTextFilter(PO2CharacteristicAttributeDef def){
        this.def = def;
        moTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                fireFilterValueChanged();
            }
        });
    }

    @Override
    public boolean accept(Object poValue) {
        // Values that are not POObjectSearchShortInfo are rejected, even when the field is blank.
        if (poValue instanceof POObjectSearchShortInfo) {
            POProjectSearchShortInfo info = (POProjectSearchShortInfo) poValue;
            PO2CharacteristicBar2 bar = info.getCB();
            if (null != bar) {
                PO2CharacteristicAttribute att = bar.findAttribute(def);
                // The blank check comes after the bar check, so with empty text a row still needs
                // a characteristic bar to pass.
                if (null != moTextField.getText() && moTextField.getText().trim().length() > 0) {
                    if (null != att) {
                        String attributeValue = att.getValue();
                        if (null != attributeValue) {
                            // Input " Pump " gives the pattern "*pump*". Both sides are lowered
                            // first, so case never decides the result.
                            return new OCWildcardMatch().match(attributeValue.toLowerCase(),
                            "*" + moTextField.getText().trim().toLowerCase() + "*");
                        }
                        return false;
                    }
                    return false;
                }
                return true;
            }

            return false;
        }
        return false;
    }

    @Override
    public String getLabel() {
        if (def != null) {
            return def.getShortName();
        }
        return null;
    }

    @Override
    public void resetFilter() {
        moTextField.setText("");
        fireFilterValueChanged();
    }

    @Override
    public boolean isFilterInUse() {
        // Any non-empty text counts as in use, whitespace included.
        return !StringUtils.isEmpty(this.moTextField.getText());
    }

    @Override
    public JComponent getGUIComponent() {
        return moTextField;
    }

    @Override
    public String getValue() {
        return moTextField.getText();
    }

    @Override
    public void setValue(String value) {
        // Setting the value here also notifies listeners, so programmatic changes re-run the
        // filter the same way typing does.
        moTextField.setText(value);
        fireFilterValueChanged();
    }
}
