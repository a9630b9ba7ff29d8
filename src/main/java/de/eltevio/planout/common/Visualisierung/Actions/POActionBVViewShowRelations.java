/*
 * Menu action that toggles whether a burden-element sheet draws relation lines. It reads the
 * current state from the sheet on each call, so no state is kept in the action.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Action um die Beziehungslinien ein und auszuschalten
 */
public class POActionBVViewShowRelations extends JPODjtAction {

	/**
	 * Initialisiere Aktion
	 */
	public POActionBVViewShowRelations(JPODjtFrame poFrame) {
		super(poFrame, null, JPOMessages.getString("POActionBVViewShowRelations.action_name"));
	}

	/**
	 * Führe die Aktion aus
	 */
	@Override
	public void actionPerformed(ActionEvent poEvent) {
		POBurdonElementSheet loSheet = (POBurdonElementSheet) getSheet();
		// Reads and writes the same sheet, so each call flips the current state: true becomes
		// false and false becomes true.
		loSheet.setShowRelations(!loSheet.getShowRelations());
	}

	/**
	 * Initialisiert das Menu und setzt Auswahl-Marker
	 */
	@Override
	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {
		// Only ever sets the item to selected, never clears it, so a menu item that is built
		// unselected shows the state correctly.
		if (((POBurdonElementSheet) poSheet).getShowRelations()) {
			poItem.setSelected(true);
		}
	}
}
