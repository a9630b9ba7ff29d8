/*
 * Queues a save-as dispatch for the current sheet, so the planning view is stored under a new
 * name. The action always takes this path, unlike the plain save, which first checks the view's
 * filter. The actual saving and naming happen in the dispatch action.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispSaveViewAs;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * "Speichern unter" - neuer Viewname speichern
 * 
 */
public class POActionSaveViewAs extends JPODjtAction{

	/** Das GUI-Icon der Aktion. */
	private static ImageIcon mIcon;
	/** Der Anzeigename der Aktion. */
	private static String mstrName = JPOMessages.getString("m_Speichern_unter"); //$NON-NLS-1$

	/**
	 * Konstruktor
	 * 
	 * @param poFrame
	 *            das Hauptfenster
	 */
	public POActionSaveViewAs(JPODjtFrame poFrame){
		super(new POIdentifier("Projektplanung.Aktionen.Planungsansicht", "Speichern unter"), poFrame, mIcon, mstrName);
		//Hotkey
		putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_SaveViewAs").charAt(0)); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
		JPODispatchAction loDisp = null;
		// The sheet is cast to JPODjtSheet, so this action expects a planning sheet to be active
		// when it fires.
		loDisp = new PODispSaveViewAs((JPODjtSheet) getSheet());
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
