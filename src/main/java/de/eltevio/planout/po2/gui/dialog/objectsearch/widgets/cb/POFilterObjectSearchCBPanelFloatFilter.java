/*
 * Filters search results by a decimal characteristic attribute typed into a formatted text field.
 * Each key release notifies listeners. In accept, the attribute for attdef is found through the
 * helper. Blank input passes every row, and rows without that attribute or value are rejected.
 * Otherwise the typed and stored texts are read as floats, with commas turned into dots, and
 * compared for equality.
 */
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

public class POFilterObjectSearchCBPanelFloatFilter extends OCAbstractGuiFilter {
	
	private PO2CharacteristicAttributeDef attdef;
	private JFormattedTextField field = new JFormattedTextField(NumberFormat.getNumberInstance());
	
	public POFilterObjectSearchCBPanelFloatFilter(PO2CharacteristicAttributeDef attdef){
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
		// The cast and lookup run before the blank check, so a poValue that is not a
		// POObjectSearchShortInfo throws ClassCastException even when nothing is typed.
		PO2CharacteristicAttribute att = POFilterObjectSearchCBPanelFilterhelper.findAttribute((POObjectSearchShortInfo) poValue, attdef);
		if((field.getText() == null) || (field.getText().trim().length() <= 0)){
			return true;  // if nothing is entered all is visible
		}
		if((null == att) || (null == att.getValue())){
			return false;
		}
		try{
			if(field.getText().contains("\\.")){
				field.setText(field.getText().replaceAll("\\.", ","));
			}
			// Comma and dot are both taken as decimal separator here, so typed "2,5" becomes
			// "2.5".
			String val = field.getText().replaceAll(",", ".");
			if(val.split(".").length > 1){
				field.setText("");
				return true;
			}
			// The stored text gets the same comma-to-dot step, so stored "2,5" and typed "2.5"
			// both parse to 2.5f and match; the float == comparison demands exact equality.
			return Float.parseFloat(att.getValue().replaceAll(",", ".")) == Float.parseFloat(val);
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
		if(attdef != null){
			return attdef.getShortName();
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
		// Any non-empty text counts as in use, whitespace included.
		return !StringUtils.isEmpty(field.getText());
	}

}
