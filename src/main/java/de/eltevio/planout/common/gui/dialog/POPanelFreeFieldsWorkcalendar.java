/*
 * Free fields of a work calendar. It keeps the base layout and labels unchanged.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.dataObject.POIdentifier;

/**
 * Zusatzfelder eines Arbeitskalenders (ueber seine POCommonDataProbs).
 */
public class POPanelFreeFieldsWorkcalendar extends POPanelFreeFields {

	public POPanelFreeFieldsWorkcalendar(POIdentifier poIdentifier, String[][] pstrCatColumns) {
		super(poIdentifier, pstrCatColumns);
	}
}
