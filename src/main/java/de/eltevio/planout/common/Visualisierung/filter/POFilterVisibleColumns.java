/*
 * Filters rows of the given table by the text in the inherited text field: a blank field lets
 * everything through, and otherwise a diagram row passes when the lower-cased value of any visible
 * category matches the lower-cased text wrapped in * wildcards. Any value that is not a diagram
 * row is rejected.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import com.dlsc.djt.table.DjtCategory;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.language.JPOMessages;

public class POFilterVisibleColumns extends POFilterTextfield {

	private JPODjtTable table;

	public POFilterVisibleColumns(JPODjtTable table) {
		this.table = table;
	}

	@Override
	public boolean accept(Object poValue) {

		if (moTextField.getText().trim().equals("")) {
			return true;
		}

		if (poValue instanceof JPODjtDataDiagram) {
			JPODjtDataDiagram loDiagram = (JPODjtDataDiagram) poValue;
			for (DjtCategory cat:table.getCategories()) {
				if (cat.isVisible()) {
					String catVal = String.valueOf(loDiagram.getValueFor(cat.getName())).toLowerCase();
					// The pattern uses the text untrimmed, so any surrounding spaces stay in it;
					// the trim above only decides whether the field counts as blank.
					if (moWildCardMatch.match(catVal, "*" + moTextField.getText().toLowerCase() + "*")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public String getLabel() {
		return JPOMessages.getString("POFilterVisibleColumns.name");
	}

}
