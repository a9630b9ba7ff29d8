/*
 * Action that inserts a resource into the view by queuing a JPODispInsertResource dispatch for the
 * frame. Success and failure listeners both reset the frame's busy cursor, so the cursor is
 * restored whichever way the dispatch ends.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispInsertResource;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.AbstractAction;

public class POActionAddResToView extends JPODjtAction
{
	private static javax.swing.ImageIcon mIcon = null;

	private static String mstrName = JPOMessages.getString("m_Einfuegen");


	/**
	 * Konstruktor für POActionAddResToView
	 */
	public POActionAddResToView(JPODjtFrame poFrame)
	{
		// Uses the super constructor without an identifier, passing the frame, an icon that is
		// never assigned, and the localized name.
		super(poFrame, mIcon, mstrName);

		putValue(AbstractAction.MNEMONIC_KEY, new Integer(JPOMessages.getString("a_Einfuegen").charAt(0)));
	}

	/**
	 * Ressource in die Sicht einfügen.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		super.actionPerformed(event);

		JPODispatchAction loDisp = null;

		loDisp = new JPODispInsertResource(getFrame());
		// These anonymous listeners get the frame through the outer instance, so the cursor is
		// reset on the frame the action is bound to when the result comes in.
		loDisp.addSuccessListener(new OCSuccessListener()
		{
			public void success(java.util.EventObject obj)
			{
				OCAbstractAction.resetBusyCursor(POActionAddResToView.this.getFrame());
			}
		});
		loDisp.addFailListener(new OCFailListener()
		{
			public void fail(OCFailEvent obj)
			{
				OCAbstractAction.resetBusyCursor(POActionAddResToView.this.getFrame());
			}
		});

		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}
}
