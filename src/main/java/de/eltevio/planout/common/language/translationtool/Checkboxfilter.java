/*
 * Table filter checkbox for the translation tool. While it is ticked, only rows with a missing key
 * or missing English text pass, and resetFilter unticks it.
 */
package de.eltevio.planout.common.language.translationtool;

import de.eltevio.planout.common.Visualisierung.filter.POFilterCheckbox;

import javax.swing.JCheckBox;

@SuppressWarnings("serial")
class Checkboxfilter extends POFilterCheckbox {
	public Checkboxfilter() {
		((JCheckBox) getGUIComponent()).setToolTipText("Fehlende Values anzeigen");
		((JCheckBox) getGUIComponent()).setText("Fehlende Values");
	}

	@Override
	public boolean accept(Object poValue) {
		LocalDataHolder loValue = (LocalDataHolder) poValue;
		if (((JCheckBox) getGUIComponent()).isSelected()) {
			// A row counts as missing if its key is null or empty, its English value is null, or
			// its English value is empty while its German value is not.
			if (loValue.key == null || loValue.key.equals("") || loValue.valueEN == null || (loValue.valueEN.equals("") && !loValue.valueDE.equals(""))) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public void resetFilter() {
		((JCheckBox) getGUIComponent()).setSelected(false);

	}

	@Override
	public boolean isFilterInUse() {
		return ((JCheckBox) getGUIComponent()).isSelected();
	}

}
