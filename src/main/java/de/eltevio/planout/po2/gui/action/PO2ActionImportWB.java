/*
 * Menu action that queues an import dispatcher needing no project or selection. Success is silent,
 * while a failure shows the event's message as an error dialog owned by the action's frame.
 */
package de.eltevio.planout.po2.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.dispatcher.PO2DispImportWB;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class PO2ActionImportWB extends JPODjtAction implements OCSuccessListener, OCFailListener
{
	private static ImageIcon mIcon;
	
	private static String mstrName;
	static
	{
		// Fixed label used as the action name; it is not localized.
		mstrName = "WB Import aus FileMaker";
	}

	public PO2ActionImportWB(JPODjtFrame poFrame)
	{
		super(poFrame, mIcon, mstrName);
		
		// Mnemonic 'i', cast to int because MNEMONIC_KEY takes a key code.
		this.putValue(MNEMONIC_KEY, (int)'i');
		
		// Tooltip repeats the same literal as the name.
		setToolTipText("WB Import aus FileMaker");

	}

	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);
		
		OCDispatchActionBase loDisp = null;
		
		// A new dispatcher is made per trigger, so repeated clicks each queue their own import.
		loDisp = new PO2DispImportWB();
		loDisp.addFailListener(this);
		loDisp.addSuccessListener(this);
		JPOInterface.getInstance().addTodoAction(loDisp, true);

	}

	/**
	 * Nothing is shown after a successful import.
	 */
	public void success(EventObject obj)
	{
		
	}

	public void fail(OCFailEvent obj)
	{
		JOCErrorHandler.showMessageDialog(getFrame(), obj.getMessage(), JOptionPane.ERROR_MESSAGE);
	}

	
	
}
