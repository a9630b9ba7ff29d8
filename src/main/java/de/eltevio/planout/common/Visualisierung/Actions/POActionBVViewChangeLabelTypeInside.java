package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JMenuItem;

/**
 * Action zum Umschalten der Beschriftung auf den Typ "IN" (innerhalb des Elements).
 */
public class POActionBVViewChangeLabelTypeInside extends POActionBVViewChangeLabelType {

	/**
	 * Neue Action zum Umschalten auf "IN"
	 */
	public POActionBVViewChangeLabelTypeInside(JPODjtFrame poFrame) {
		super(poFrame, JPOMessages.getString("POActionBVViewChangeLabelTypeInside.labeltext"), "IN");
	}

	/**
	 * Initialisiert das Menu und setzt Auswahl-Marker
	 */
	@Override
	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {
		// This assumes the sheet's label type is never null; otherwise this comparison throws.
		if (((POBurdonElementSheet)poSheet).getLabelPaintType().equals("IN")) {
			poItem.setSelected(true);
		}
	}
}
