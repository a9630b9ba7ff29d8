/*
 * Colour-mode action that passes BURD_VIEW_STATUS and its localised name to POActionViewColor,
 * which does all the work; it sets no icon.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Action die die Visualisierungsart auf Status setzt
 */
public class POActionBVViewColorStatus extends POActionViewColor {

	private static final long serialVersionUID = 1461689803449966024L;


	/**
	 * Initialisiere Aktion
	 */
	public POActionBVViewColorStatus(JPODjtFrame poFrame) {
		super(poFrame, null, JPOMessages.getString(POEnumViewColor.BURD_VIEW_STATUS.getNameProperty()), POEnumViewColor.BURD_VIEW_STATUS);
	}

}
