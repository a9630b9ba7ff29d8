/*
 * Load action for resources: each trigger builds a new JPODispLoadResource bound to the action's
 * frame and queues it on the JPOInterface singleton. The label and mnemonic come from the same
 * "m_Laden" and "a_Laden" messages as the project load action.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadResource;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionLoadResource extends JPODjtAction
{
	private static ImageIcon mIcon;
	private static String mstrName = JPOMessages.getString("m_Laden");
	//---------------------------------------------------------------------------------------------
	public POActionLoadResource(JPODjtFrame poFrame)
	{
		super(poFrame,mIcon,mstrName);
		// The mnemonic is the first character of the localized text, so an empty translation
		// throws at construction.
		putValue(MNEMONIC_KEY,(int)JPOMessages.getString("a_Laden").charAt(0));
	}
	//---------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		JPODispLoadResource loDisp = new JPODispLoadResource(getFrame());
		JPOInterface.getInstance().addTodoAction(loDisp,true);
	}
}
