package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispOpenNewProject;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Die Action für die Erzeugung eines neuen Projektes
 */

public class POActionOpenNewProject extends JPODjtAction {

	/**
	 * Not assigned in this class, so the superclass receives whatever this holds, null unless set
	 * elsewhere.
	 */
	private static ImageIcon mIcon;

	private static String mstrName = JPOMessages.getString("m_Neues_Projekt"); //$NON-NLS-1$

	public POActionOpenNewProject(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Neues Projekt erstellen"), poFrame, mIcon, mstrName); //$NON-NLS-1$ //$NON-NLS-2$
		// The mnemonic is the first character of a localized string stored under a different key.
		// An empty string there would throw at construction.
		putValue("MnemonicKey", (int) JPOMessages.getString("a_Kundenangebot_laden").charAt(0)); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * actionPerformed
	 * 
	 * @param poEvt ActionEvent
	 */
	public void actionPerformed(ActionEvent poEvt) {
		super.actionPerformed(poEvt);
		JPODispatchAction loDisp = null;
		// A new dispatch is built on every invocation, so no state carries over between runs.
		loDisp = new PODispOpenNewProject(getFrame());
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
