/*
 * Colour-mode action that passes BURD_VIEW_PROJECT and its localised name to POActionViewColor,
 * which does all the work; it sets no icon.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Action die die Visualisierungsart auf Farbe für Projekt setzt
 */
public class POActionBVViewColorProject extends POActionViewColor {

	private static final long serialVersionUID = 4810751523497646161L;


	/**
	 * Initialisiere Aktion
	 */
	public POActionBVViewColorProject(JPODjtFrame poFrame) {
		super(poFrame, null, JPOMessages.getString(POEnumViewColor.BURD_VIEW_PROJECT.getNameProperty()), POEnumViewColor.BURD_VIEW_PROJECT);
	}

}
