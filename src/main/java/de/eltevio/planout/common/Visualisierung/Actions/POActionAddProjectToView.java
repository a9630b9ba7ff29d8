/*
 * Menu action that loads an existing project into the current sheet. actionPerformed queues a
 * JPODispLoadProjectIntoMP dispatch for the sheet and does not wait for its result. The mnemonic
 * and tooltip come from localized messages, and mIcon is never assigned, so no icon is passed.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadProjectIntoMP;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.AbstractAction;

public class POActionAddProjectToView extends JPODjtAction
{
	private static javax.swing.ImageIcon mIcon = null;

	private static String mstrName = JPOMessages.getString("m_Bestehendes_Projekt");

	/**
	 * Konstruktor für POActionAddProjectToView
	 */
	public POActionAddProjectToView(JPODjtFrame poFrame)
	{
		super(new de.eltevio.planout.common.dataObject.POIdentifier("Projektplanung.Aktionen",
				"Bestehendes Projekt einfügen"), poFrame, mIcon, mstrName);

		putValue(AbstractAction.MNEMONIC_KEY, new Integer(JPOMessages.getString("a_AddProjectToView").charAt(0)));

		setToolTipText(JPOMessages.getString("tt_Bestehendes_Projekt1"));
	}

	/**
	 * Bestehendes Projekt in die Sicht laden.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		super.actionPerformed(event);

		JPODispatchAction loDisp = null;

		// The current sheet is cast to JPODjtSheet, so the action expects one to be active; the
		// true flag matches the other actions that queue dispatches.
		loDisp = new JPODispLoadProjectIntoMP((JPODjtSheet) getSheet());
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
