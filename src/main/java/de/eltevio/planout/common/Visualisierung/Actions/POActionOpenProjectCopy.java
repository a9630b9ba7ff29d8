package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCopyProject;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispOpenProjectCopy;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionOpenProjectCopy extends JPODjtAction {
	private static ImageIcon m_Icon = null;

	private static String _strName = JPOMessages.getString("l_Projekt_kopieren"); //$NON-NLS-1$

	public POActionOpenProjectCopy(JPODjtFrame frame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Projekt kopieren"), frame, m_Icon, _strName); //$NON-NLS-1$ //$NON-NLS-2$
		// The mnemonic is a fixed character literal converted to its key code, not taken from the
		// message bundle.
		putValue("MnemonicKey", (int) 'o'); //$NON-NLS-1$
		setToolTipText(JPOMessages.getString("str_com_AOPC_copyProject")); //$NON-NLS-1$
	}

	/**
	 * actionPerformed
	 * 
	 * @param poEvt ActionEvent
	 */
	public void actionPerformed(ActionEvent poEvt) {
		super.actionPerformed(poEvt);
		JPODjtFrame frame = getFrame();
		// The concrete dispatch is held through its JPODispCopyProject supertype, which is the
		// type addTodoAction receives here.
		JPODispCopyProject disp = new PODispOpenProjectCopy(frame);
		// getFrame() must return a frame for this call; no null check is made.
		frame.getInterface().addTodoAction(disp, true);
	}

}
