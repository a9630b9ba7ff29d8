package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JMenuItem;

/**
 * Action zum Umschalten der Beschriftung auf den Typ "BH" (hinter dem Element).
 */
public class POActionBVViewChangeLabelTypeBehind extends POActionBVViewChangeLabelType {

	/**
	 * Neue Action zum Umschalten auf "BH"
	 */
	public POActionBVViewChangeLabelTypeBehind(JPODjtFrame poFrame) {
		super(poFrame, JPOMessages.getString("POActionBVViewChangeLabelTypeBehind.labelText"), "BH");
	}

	/**
	 * Initialisiert das Menu und setzt Auswahl-Marker
	 */
	@Override
	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {
		// The item is only ever marked here, never unmarked, so the menu is expected to start
		// unselected.
		if (((POBurdonElementSheet)poSheet).getLabelPaintType().equals("BH")) {
			poItem.setSelected(true);
		}
	}
}
