package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Action zum Starten des Arbeitskalender-Managers.
 *
 */
public class POStartWorkCalendarManager extends POIdentifiedAction
{
	private JFrame moParent;

	/**
	 * Konstruktor der Komponente
	 * 
	 * @param poIdentifier		POIdentifier
	 * @param poParent		Elternfenster
	 */
	public POStartWorkCalendarManager(POIdentifier poIdentifier, JFrame poParent)
	{
		// No icon is passed, unlike the other actions here.
		super(poIdentifier, JPOMessages.getString("m_RM_CalManagerStart"));
		putValue(SHORT_DESCRIPTION,	JPOMessages.getString("b_RM_CalManagerStart_short"));
	    putValue(LONG_DESCRIPTION,	JPOMessages.getString("b_RM_CalManagerStart_long"));
		// The parent frame is stored, but actionPerformed does nothing, so triggering this action
		// has no effect.
		moParent = poParent;
	}
	
	/**
	 * Führt keine Aktion aus.
	 * 
	 * @param	poEvent		ActionEvent
	 */
	public void actionPerformed(ActionEvent poEvent)
	{
	}       
	
}
