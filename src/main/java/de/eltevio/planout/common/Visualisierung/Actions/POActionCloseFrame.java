/*
 * Closes (deletes) a view frame, bound to Ctrl+F4. The action does not close the frame itself. It
 * builds a PODispCloseFrame for its own frame and queues it on the shared JPOInterface, which
 * carries out the close.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCloseFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * 
 * Schliesst (loescht) eine Sicht
 * 
 */
public class POActionCloseFrame extends JPODjtAction {
	private static ImageIcon mIcon; // Icon
	private static String mstrName = JPOMessages.getString("m_close"); // Name der
																																		// Aktion

	public POActionCloseFrame(JPODjtFrame poFrame) {
		super(poFrame, mIcon, mstrName);
		putValue(AbstractAction.MNEMONIC_KEY, (int) JPOMessages.getString(
				"a_CloseView").charAt(0));
		// Ctrl+F4, triggered on key press rather than on release.
		putValue(javax.swing.Action.ACCELERATOR_KEY, KeyStroke
				.getKeyStroke(java.awt.event.KeyEvent.VK_F4,
						java.awt.event.KeyEvent.CTRL_MASK, false));
		setToolTipText(JPOMessages.getString("tt_Fenster_schliessen"));

	}

	/**
	 * Fuehrt die Aktion aus. Diese Methode wird ueber den ActionEvent der
	 * korrespondierenden Aktion aufgerufen.
	 * 
	 * @param event
	 *          die Parameter des ActionEvents
	 */
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);
		
		JPODispatchAction loDisp = null;
		// getFrame() is read when the action runs, so the dispatch targets the frame the action
		// currently belongs to.
		loDisp = new PODispCloseFrame(getFrame());
		
		JPOInterface.getInstance().addTodoAction(loDisp, true);

	}
}
