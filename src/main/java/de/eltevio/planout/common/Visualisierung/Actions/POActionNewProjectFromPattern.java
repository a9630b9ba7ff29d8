/*
 * Starts creating a project from a project template by queuing a JPODispProjectNewPattern for the
 * action's frame. The action shows no icon and does nothing else itself.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispProjectNewPattern;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

/** Aktion zum Anlegen eines Projekts aus einer Projektvorlage */
public class POActionNewProjectFromPattern extends JPODjtAction {

	public POActionNewProjectFromPattern(JPODjtFrame frame){
		super( new POIdentifier("Projektplanung.Aktionen" , "Projekt aus Projektvorlage"),
        			frame, null, JPOMessages.getString("m_Projekt_aus"));	
        // The mnemonic is the first character of its own message key, separate from the label key,
        // and that message must not be empty.
        putValue(MNEMONIC_KEY, Integer.valueOf(JPOMessages.getString("a_NeuesProjectProfile").charAt(0)));
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        JPOInterface.getInstance().addTodoAction(new JPODispProjectNewPattern(getFrame()), true);
    } 
}
