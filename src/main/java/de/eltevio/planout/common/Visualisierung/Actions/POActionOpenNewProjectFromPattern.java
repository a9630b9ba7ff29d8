package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispOpenNewProjectFromPattern;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionOpenNewProjectFromPattern extends JPODjtAction {
	/**
	 * Stays null unless set elsewhere, so the action is built without an icon.
	 */
	private static ImageIcon m_Icon = null;

	private static String _strName = JPOMessages.getString("m_Projekt_aus"); //$NON-NLS-1$

	public POActionOpenNewProjectFromPattern(JPODjtFrame frame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Projekt aus Projektvorlage"), frame, m_Icon, _strName); //$NON-NLS-1$ //$NON-NLS-2$
		// The mnemonic is the first character of the localized string for a different key. That
		// string must be non-empty, or construction fails.
		putValue("MnemonicKey", (int) JPOMessages.getString("a_NeuesProjectProfile").charAt(0)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * actionPerformed
	 * 
	 * @param poEvt ActionEvent
	 */
	public void actionPerformed(ActionEvent poEvt) {
		super.actionPerformed(poEvt);
		JPODjtSheet l_sheet = (JPODjtSheet) getSheet();

		// Only the frame is passed, so the dispatch works from the frame and not from the current
		// sheet's selection.
		JPODispatchAction disp = new PODispOpenNewProjectFromPattern(getFrame());

		JPOInterface.getInstance().addTodoAction(disp, true);
	}

}
