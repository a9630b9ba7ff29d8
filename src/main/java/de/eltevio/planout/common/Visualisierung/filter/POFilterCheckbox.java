/*
 * Base of the yes/no filters: the checkbox is the GUI, and its state is the stored value, "true"
 * or "false".
 */
package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.common.util.filter.OCAbstractGuiFilter;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Basis der Ja/Nein-Filter mit einer Checkbox; jedes Umschalten loest den Filter neu aus.
 */
public abstract class POFilterCheckbox extends OCAbstractGuiFilter {

	protected JCheckBox moCheckbox = new JCheckBox();

	public POFilterCheckbox() {
		moCheckbox.addItemListener(e -> fireFilterValueChanged());
	}

	@Override
	public JComponent getGUIComponent() {
		return moCheckbox;
	}

	@Override
	public String getValue() {
		return String.valueOf(moCheckbox.isSelected());
	}

	@Override
	public void setValue(String pstrValue) {
		// Any text other than "true", ignoring case, clears the box; a change of state fires the
		// item listener and so refilters.
		moCheckbox.setSelected(Boolean.parseBoolean(pstrValue));
	}
}
