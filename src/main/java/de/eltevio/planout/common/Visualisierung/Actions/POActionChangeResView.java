/*
 * Menu action for switching the resource view between absolute and relative. It registers only its
 * identifier, its localized label and a mnemonic, and it has no icon; all behaviour on execution
 * is inherited from JPODjtAction.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.AbstractAction;

public class POActionChangeResView extends JPODjtAction {

	public POActionChangeResView(JPODjtFrame frame) {
		super(new POIdentifier("Projektplanung.Aktionen.Ressourcenansicht",
				"Ansicht \u00e4ndern (absolut/relativ)"), frame, null,
				JPOMessages.getString("POActionChangeResView.Res_Ansicht"));
		// The mnemonic comes from the first character of a fixed literal, 'R', not from a
		// localized key as the label does.
		putValue(AbstractAction.MNEMONIC_KEY, (int) "Ressourcenansicht".charAt(0));
	}

}
