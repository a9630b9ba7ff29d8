/*
 * Colour-mode action that passes BURD_VIEW_RANDOM and its localised name to POActionViewColor,
 * which does all the work; it sets no icon.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Action die die Visualisierungsart auf Zufallsfarben setzt
 */
public class POActionBVViewColorRandom extends POActionViewColor {

	private static final long serialVersionUID = -7005790791798121111L;


	/**
	 * Initialisiere Aktion
	 */
	public POActionBVViewColorRandom(JPODjtFrame poFrame) {
		super(poFrame, null, JPOMessages.getString(POEnumViewColor.BURD_VIEW_RANDOM.getNameProperty()), POEnumViewColor.BURD_VIEW_RANDOM);
	}

}
