/*
 * Menu action that queues a JPODispLoadProject for its frame on the shared JPOInterface instance
 * when it is triggered, so that dispatch does the actual loading. The action itself only sets its
 * localized label and mnemonic.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadProject;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionLoadProject extends JPODjtAction 
{
	private static ImageIcon mIcon;
	private static String mstrName = JPOMessages.getString("m_Laden");
	//---------------------------------------------------------------------------------------------
	public POActionLoadProject(JPODjtFrame poFrame)
	{
		super(poFrame,mIcon,mstrName);
		// The mnemonic is the first character of the localized "a_Laden" text, so an empty
		// translation would throw StringIndexOutOfBoundsException while the action is being
		// constructed.
		putValue(MNEMONIC_KEY,(int)JPOMessages.getString("a_Laden").charAt(0));
	}
	//---------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		JPODispatchAction loDisp = new JPODispLoadProject(getFrame());
		JPOInterface.getInstance().addTodoAction(loDisp,true);
	}
}
