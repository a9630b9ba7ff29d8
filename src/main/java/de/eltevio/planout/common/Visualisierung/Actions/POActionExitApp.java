package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCloseApp;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Beim Aufruf dieser Action wird die Applikation beendet.
 * 
 *************************************************************************************************/
public class POActionExitApp extends JPODjtAction {
	/**
	 * lokale MemberVariablen
	 ********************************************************************************************/
	private static ImageIcon	mIcon	= null;

	/**
	 * Localised "quit" label, read once when the class loads.
	 */
	private static String		mstrName	= JPOMessages.getString( "m_Beenden" );

	/**
	 * Konstruktor
	 * 
	 * @param poFrame
	 *            aktives Frame
	 **************************************************************************************************/
	public POActionExitApp( JPODjtFrame poFrame ) {
		// This constructor passes no identifier, unlike the other actions, only the frame, the
		// icon and the name.
		super( poFrame, mIcon, mstrName );
	}

	/**
	 * Trigger, wird bei Action ausgeführt.
	 * 
	 * @param poEvent
	 *            ActionEvent
	 **************************************************************************************************/
	public void actionPerformed( ActionEvent poEvent ) {
		super.actionPerformed( poEvent );

		// The close request carries the frame the action belongs to, so the dispatch action
		// decides how that frame and the application shut down.
		JPODispatchAction loDisp = new JPODispCloseApp( getFrame() );
		JPOInterface.getInstance().addTodoAction( loDisp, true );
	}
}
