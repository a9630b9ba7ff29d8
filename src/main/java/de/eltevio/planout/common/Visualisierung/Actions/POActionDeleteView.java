/*
 * Deletes a planning view by queuing a JPODispDeleteMP action prepared at construction. The frame
 * constructor sets Ctrl+Delete and builds a dispatch with no target view. The info constructor
 * chains to it, clears the accelerator, stores the view info and builds the dispatch again for
 * that view. getDisp returns the same object that actionPerformed queues.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispDeleteMP;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class POActionDeleteView extends JPODjtAction {
	
	private static ImageIcon mIcon = null;
	private static String mstrName = JPOMessages.getString("m_Loeschen_");
	
	private POViewShortInfo moInfoObject;
	private JPODispatchAction moDisp = null;
	
	public POActionDeleteView(JPODjtFrame poFrame) {
		super(new POIdentifier("Projektplanung.Aktionen.Planungsansicht", 
				"Löschen"), poFrame, mIcon, mstrName);
		putValue(MNEMONIC_KEY, (int)JPOMessages.getString("a_DeleteView").charAt(0));
		putValue(javax.swing.Action.ACCELERATOR_KEY, 
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_MASK));
		createDisp();
	}
	
	public POActionDeleteView(POViewShortInfo poInfo) {
		// Chaining builds a dispatch while moInfoObject is still null; the createDisp call below
		// replaces it with one for poInfo.
		this((JPODjtFrame)null);
		putValue(javax.swing.Action.ACCELERATOR_KEY, null);
		moInfoObject = poInfo;
		createDisp();
	}
		  
	/**
	 * Picks the dispatch constructor by whether view info has been stored.
	 */
	private void createDisp() {
		if (null != moInfoObject) {
			moDisp = new JPODispDeleteMP(moInfoObject);
		} else {
			moDisp = new JPODispDeleteMP();
		}
	}

	@Override
	public void actionPerformed(ActionEvent poEvent) {
		super.actionPerformed(poEvent);
		// Every invocation queues the one dispatch object built at construction.
		JPOInterface.getInstance().addTodoAction(moDisp, true);
	}
	
	public JPODispatchAction getDisp() {
		return moDisp;
	}

}
