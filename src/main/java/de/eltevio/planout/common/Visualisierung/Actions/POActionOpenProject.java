package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispOpenProject;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Die Action für das Öffnen eines Projektes
 */

public class POActionOpenProject extends JPODjtAction {

	private static ImageIcon mIcon;

	/**
	 * The localized menu name is read once, when the class loads, and shared by all instances.
	 */
	private static String mstrName = JPOMessages.getString("m_com_AOP_openprojectaction"); //$NON-NLS-1$

	public POActionOpenProject(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Projekt öffnen"), poFrame, mIcon, mstrName); //$NON-NLS-1$ //$NON-NLS-2$
		// The mnemonic is the first character of the localized string for another key, so that
		// string must not be empty.
		putValue("MnemonicKey", (int) JPOMessages.getString("a_AddProjectToView").charAt(0)); //$NON-NLS-1$ //$NON-NLS-2$
		setToolTipText(JPOMessages.getString("str_com_AOP_openprojekt")); //$NON-NLS-1$
	}

	/**
	 * actionPerformed
	 * 
	 * @param poEvt ActionEvent
	 */
	public void actionPerformed(ActionEvent poEvt) {
		super.actionPerformed(poEvt);
		// Mode 0 marks a normal project, as opposed to the 1 used for templates.
		JPODispatchAction loDisp = new PODispOpenProject(getFrame(), 0);
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
