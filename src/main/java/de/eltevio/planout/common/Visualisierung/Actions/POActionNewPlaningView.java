/*
 * Opens a new planning view by queuing a JPODispProjectView for the action's frame with
 * JPOInterface, under the action's own identifier and localized name.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispProjectView;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 *  Aktion zum Anzeigen der Planungsansicht
 *  
 */
public class POActionNewPlaningView extends JPODjtAction {

	private static ImageIcon mIcon;
	private static String mstrName = JPOMessages
			.getString("m_Planungsansicht1");

	public POActionNewPlaningView(JPODjtFrame poFrame) {
		super( new POIdentifier("Projektplanung.Aktionen.Planungsansicht" , "Neue Planungsansicht"),
                poFrame, mIcon, mstrName);
		
        // The mnemonic comes from a separate message key, not from the displayed name. That
        // message must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException while the
        // action is being built.
        putValue(MNEMONIC_KEY, Integer.valueOf(JPOMessages.getString("a_Neue_projectansicht").charAt(0)));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
		JPODispatchAction loDisp = null;
		loDisp = new JPODispProjectView(getFrame());
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
