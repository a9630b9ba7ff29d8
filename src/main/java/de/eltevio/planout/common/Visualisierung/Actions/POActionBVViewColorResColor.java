/*
 * Colour-mode action that passes BURD_VIEW_RES_COLOR and its localised name to POActionViewColor,
 * which does all the work; it sets no icon.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Action die die Visualisierungsart auf ResColor setzt
 */
public class POActionBVViewColorResColor extends POActionViewColor {

	private static final long serialVersionUID = -7005790791798121111L;


	/**
	 * Initialisiere Aktion
	 */
	public POActionBVViewColorResColor(JPODjtFrame poFrame) {
		super(poFrame, null, JPOMessages.getString(POEnumViewColor.BURD_VIEW_RES_COLOR.getNameProperty()), POEnumViewColor.BURD_VIEW_RES_COLOR);
	}

}
