/*
 * Menu action that queues an export dispatcher needing no project or selection and reports its
 * outcome in a dialog: a localized confirmation on success, or the failure event's message as an
 * error.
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
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dispatcher.PO2DispExportWB;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class PO2ActionExportWB extends JPODjtAction implements OCSuccessListener, OCFailListener
{

	private static ImageIcon mIcon;
	private static String mstrName;

	static
	{
		// Fixed label used as the action name; it is not localized.
		mstrName = "WB Export aus FileMaker";

	}

	public PO2ActionExportWB(JPODjtFrame poFrame)
	{
		super(poFrame, mIcon, mstrName);

		// Mnemonic 'i', cast to int because MNEMONIC_KEY takes a key code.
		putValue(MNEMONIC_KEY, (int) 'i');

		setToolTipText(JPOMessages.getString("str_po2_AEWB_FMexp"));

	}

	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);

		OCDispatchActionBase loDisp = null;

		// A new dispatcher is made per trigger, so repeated clicks each queue their own export.
		loDisp = new PO2DispExportWB();
		loDisp.addFailListener(this);
		loDisp.addSuccessListener(this);
		JPOInterface.getInstance().addTodoAction(loDisp, true);

	}

	public void success(EventObject obj)
	{
		// Confirmation is shown as an information dialog owned by the action's frame.
		JOCErrorHandler.showMessageDialog(getFrame(), JPOMessages.getString("str_po2_AEWB_expErfolg"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void fail(OCFailEvent obj)
	{
		// The error dialog shows the text carried by the failure event.
		JOCErrorHandler.showMessageDialog(getFrame(), obj.getMessage(), JOptionPane.ERROR_MESSAGE);
	}

}
