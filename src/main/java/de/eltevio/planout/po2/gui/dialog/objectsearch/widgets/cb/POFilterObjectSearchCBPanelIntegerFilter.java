package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.server.search.POObjectSearchShortInfo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import org.apache.commons.lang.StringUtils;

/**
 * Filter comparing one integer attribute with the whole number typed into the field.
 */
public class POFilterObjectSearchCBPanelIntegerFilter extends OCAbstractGuiFilter {

    private PO2CharacteristicAttributeDef attdef;
    private JFormattedTextField field = new JFormattedTextField(NumberFormat.getIntegerInstance());

    public POFilterObjectSearchCBPanelIntegerFilter(PO2CharacteristicAttributeDef attdef){
        this.attdef = attdef;
        field.addKeyListener(new KeyAdapter(){

            @Override
            public void keyReleased(KeyEvent e) {
                fireFilterValueChanged();
            }
        });
    }

    @Override
    public boolean accept(Object poValue) {
        PO2CharacteristicAttribute att = POFilterObjectSearchCBPanelFilterhelper.findAttribute((POObjectSearchShortInfo) poValue, attdef);

        // An empty or blank field lets every row pass.
        if((field.getText() == null) || (field.getText().trim().length() <= 0)){
            return true;  // if nothing is entered all is visible
        }
        if((null == att) || (null == att.getValue())){
            return false;
        }
        try{
            // The typed text is read with the field's own integer format (group separators and
            // spaces allowed); a stored value that is not a plain integer throws and goes to the catch.
            long typed = NumberFormat.getIntegerInstance().parse(StringUtils.deleteWhitespace(field.getText())).longValue();
            return Integer.parseInt(att.getValue()) == typed;
        }catch(Exception e){
            // On any parse failure the row does not match; the user's input is kept.
            return false;
        }
    }

    @Override
    public JComponent getGUIComponent() {
        return field;
    }

    @Override
    public String getValue() {
        return field.getText();
    }

    @Override
    public void setValue(String value) {
        field.setText(value);
    }

    @Override
    public String getLabel() {
        if(this.attdef != null){
            return this.attdef.getShortName();
        }else{
            return null;
        }
    }

    @Override
    public void resetFilter() {
        field.setText("");
        fireFilterValueChanged();
    }

    @Override
    public boolean isFilterInUse() {
        return !StringUtils.isEmpty(field.getText());
    }

}
