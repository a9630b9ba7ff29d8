/*
 * Variant of the attach-template action that uses its own identifier, label, mnemonic and tooltip.
 * It sets the inherited insert-at-end flag, so the queued dispatch adds the template project at
 * the end.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.ImageIcon;

/**
 * Action, die ein Projekt aus einer Vorlage am Ende anfügt.
 */
public class POActionAttachProjectAtEnd extends POActionAttachProject {
	private static ImageIcon mIcon;
	private static String mstrName = JPOMessages.getString("m_com_AAPE_addproject");

	/**
	 * Initialisiert die Action
	 */
	public POActionAttachProjectAtEnd(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Projekt aus Vorlage anfügen"), poFrame,
				mIcon, mstrName);
		// Takes effect because the parent reads the flag only when the action runs.
		mbInsertAtEnd = true;
		putValue(MNEMONIC_KEY, 116);
		setToolTipText(JPOMessages.getString("str_com_AAPE_copyVorlageprojekt"));
	}
}
