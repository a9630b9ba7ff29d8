package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.dataObject.POIdentifier;

/**
 * Zusatzfelder eines Projektes; die Kategorien bieten die Werte anderer Projekte an.
 */
public class POPanelFreeFieldsProject extends POPanelFreeFields {

	/**
	 * Keeps the base labels. The caller supplies the category columns.
	 */
	public POPanelFreeFieldsProject(POIdentifier poIdentifier, String[][] pstrCatColumns) {
		super(poIdentifier, pstrCatColumns);
	}
}
