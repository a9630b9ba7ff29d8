/*
 * Opens a resource view by queuing a PODispLoadResOldFrame bound to the action's current frame.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispLoadResOldFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 *  Aktion zum Anzeigen einer Ressourcendarstellung
 */
public class POActionNewResourceView extends JPODjtAction {

	private static ImageIcon mIcon;
	private static String mstrName = JPOMessages.getString("m_Belegungseinheitenan");


	public POActionNewResourceView(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen.Ressourcenansicht" , "Neue Ressourcenansicht") , 
                poFrame, mIcon, mstrName);
        // The mnemonic and the label both come from key m_Belegungseinheitenan, so the mnemonic is
        // the label's first character. The tooltip uses a different key.
        putValue(MNEMONIC_KEY, Integer.valueOf(JPOMessages.getString("m_Belegungseinheitenan").charAt(0)));
		setToolTipText(JPOMessages.getString("str_Neue"));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
		JPODispatchAction loDisp = null;
		// getFrame() is read at call time, so the dispatch works against whichever frame the
		// action is attached to at that moment.
		loDisp = new PODispLoadResOldFrame(getFrame());
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
