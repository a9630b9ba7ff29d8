/*
 * Free fields of a resource or role. The categories draw their choices from the resource table
 * columns, and the labels come from resource-specific message keys.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Zusatzfelder einer Ressource bzw. Rolle; die Kategorien bieten die Werte der Ressourcentabelle
 * an.
 */
public class POPanelFreeFieldsResource extends POPanelFreeFields {

	/**
	 * Row n - 1 feeds category n.
	 */
	private static final String[][] RES_CAT_COLUMNS = { JPODataInterface.T_RES_FREE1_CAT, JPODataInterface.T_RES_FREE2_CAT,
			JPODataInterface.T_RES_FREE3_CAT, JPODataInterface.T_RES_FREE4_CAT, JPODataInterface.T_RES_FREE5_CAT };

	public POPanelFreeFieldsResource(POIdentifier poIdentifier) {
		super(poIdentifier, RES_CAT_COLUMNS);
	}

	@Override
	protected String getFieldLabel(int piNr) {
		// For example, piNr 2 gives l_free_field_2_res.
		return JPOMessages.getString("l_free_field_" + piNr + "_res");
	}

	@Override
	protected String getCatLabel(int piNr) {
		// For example, piNr 2 gives l_free_cat_2_res.
		return JPOMessages.getString("l_free_cat_" + piNr + "_res");
	}
}
