package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCloseProject;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * 
 * Schliesst ein Projekt
 * 
 */
public class POActionCloseProject extends JPODjtAction {
	private static ImageIcon mIcon; // Icon
	private static String mstrName = JPOMessages.getString("str_close_project"); // Name

	/**
	 * Erzeugt Action zum Schliessen eines Projekts
	 * @param poFrame uebergeordneter Frame
	 */
	public POActionCloseProject(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen","Projekt schlie\u00dfen"), 
        poFrame, 
        mIcon, 
        mstrName);
		// The mnemonic is the first letter of the localized label, which also serves as the
		// tooltip.
		putValue(AbstractAction.MNEMONIC_KEY, (int) JPOMessages.getString("str_close_project").charAt(0));
		setToolTipText(JPOMessages.getString("str_close_project"));

	}

  /**
   * Fuehrt die Aktion aus. Diese Methode wird ueber den ActionEvent der korrespondierenden Aktion aufgerufen.
   * @param event die Parameter des ActionEvents
   */
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);
		JPODispatchAction loDisp = null;
		// Closing the project runs through the dispatch queue, not directly on the frame.
		loDisp = new PODispCloseProject(getFrame());
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
