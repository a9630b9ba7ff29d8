/*
 * Opens a new project view: each invocation queues a fresh JPODispProjectNormal for the action's
 * frame with JPOInterface. It is built through the JPODjtAction constructor that takes no
 * POIdentifier, and it sets no mnemonic or tooltip.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispProjectNormal;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 *  Aktion zum Anzeigen der Projektansicht
 *  
 */
public class POActionNewMultiSheetView extends JPODjtAction {

	private static ImageIcon mIcon;
	private static String mstrName = JPOMessages
			.getString("m_Neue_Projektansicht");

	public POActionNewMultiSheetView(JPODjtFrame poFrame) {
		super(poFrame, mIcon, mstrName);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
		JPODispatchAction loDisp = null;
		// A new dispatch object is created on every call, so repeated invocations queue separate
		// requests.
		loDisp = new JPODispProjectNormal(getFrame());
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
