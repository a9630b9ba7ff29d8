/*
 * Closes the resource view of its frame. Unlike most sibling actions, it queues no dispatch object
 * and calls close_sheet on the frame directly within actionPerformed.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * 
 * Schliesst die Ressourcenansicht
 * 
 */
public class POActionCloseResView extends JPODjtAction
{
	private static ImageIcon mIcon; // Icon
	private static String mstrName = JPOMessages.getString("m_Schliessen"); // Name der Aktion

	public POActionCloseResView(JPODjtFrame poFrame)
	{
		super(poFrame, mIcon, mstrName);
		// The mnemonic is the first character of a localized key, so it changes with the language.
		putValue(AbstractAction.MNEMONIC_KEY, (int) JPOMessages.getString("a_schliessen").charAt(0));
	}

	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);
		getFrame().close_sheet(true);

	}
}
