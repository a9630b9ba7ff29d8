/*
 * Base for text-entry filters. It owns a 20-column text field, fires a filter change on every key
 * release so results follow typing, and stores the field's text as the filter's saved value.
 * Subclasses supply accept and read moTextField.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class POFilterTextfield extends OCAbstractGuiFilter {
    
    protected JTextField moTextField;
    
    public POFilterTextfield() {
        moTextField   = new JTextField(20);
        moTextField.addKeyListener(new KeyAdapter() {
            
            @Override
            public void keyReleased(KeyEvent e) {
                // Keys that change no text, such as arrow keys, also fire on release.
                fireFilterValueChanged();
            }
        });        
    }

    /* (non-Javadoc)
     * @see de.eltevio.common.util.filter.OCAbstractGuiFilter#resetFilter()
     */
    @Override
    public void resetFilter() {
        moTextField.setText("");
        fireFilterValueChanged();
    }

    @Override
    public boolean isFilterInUse() {
        // Only null or "" counts as unused; spaces alone mark the filter as in use.
        return !StringUtils.isEmpty(moTextField.getText());
    }

    @Override
    public JComponent getGUIComponent() {
        return moTextField;
    }

    @Override
    public abstract boolean accept(Object poValue);
    
    @Override
    public String getValue(){
        return moTextField.getText();
    }
    
    @Override
    public void setValue(String value){
        moTextField.setText(value);
        fireFilterValueChanged();
    }
}
