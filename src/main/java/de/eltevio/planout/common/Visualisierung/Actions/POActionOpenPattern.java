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
 * POActionOpenPattern
 */

public class POActionOpenPattern extends JPODjtAction {

	private static ImageIcon mIcon;

	/**
	 * The localized menu name is read once, when the class loads, and shared by all instances.
	 */
	private static String mstrName = JPOMessages.getString("str_com_AOP_projektvorloeffnenaction"); //$NON-NLS-1$

	public POActionOpenPattern(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Projektvorlage öffnen"), poFrame, mIcon, mstrName); //$NON-NLS-1$ //$NON-NLS-2$
		// Uses a fixed key code instead of a character taken from the message bundle as the
		// sibling actions do.
		putValue("MnemonicKey", 118); //$NON-NLS-1$
		setToolTipText(JPOMessages.getString("str_com_AOP_projektvorloeffnen")); //$NON-NLS-1$
	}

	/**
	 * actionPerformed
	 * 
	 * @param poEvt ActionEvent
	 */
	public void actionPerformed(ActionEvent poEvt) {
		super.actionPerformed(poEvt);
		JPODispatchAction loDisp = null;
		// The second argument, 1, is what separates this action from plain project opening, which
		// passes 0.
		loDisp = new PODispOpenProject(getFrame(), 1);

		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
