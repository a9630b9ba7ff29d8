/*
 * Logs off from the database. The action is enabled only while the superclass allows it and a
 * connection exists. Running it queues a connect dispatch for the frame with false as its second
 * argument.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispConnectToDB;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionDisconnectDB extends JPODjtAction {

	private static ImageIcon mIcon = null;
	private static String mstrName = JPOMessages.getString("str_Abmelden");
	
	public POActionDisconnectDB(JPODjtFrame poFrame) {
		super(poFrame, mIcon, mstrName);
		putValue(MNEMONIC_KEY, (int)JPOMessages.getString("a_Logoff").charAt(0));
	}

	/**
	 * Both conditions must hold; e.g. connected but disabled by the superclass gives false.
	 */
	public boolean isEnabled() {
		if (super.isEnabled()) {
			if (JPOGetDBInterface.isConnected()) {
				return true;
			} else { 
				return false;
			}
		} else {
			return false;
		}
	}
	
	public void actionPerformed(ActionEvent poEvent) {
		super.actionPerformed(poEvent);
		
		JPODispatchAction loDisp = null;

		// Uses the same dispatch class as connecting, told by the false argument to disconnect.
		loDisp = new JPODispConnectToDB(getFrame(), false);
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
