/*
 * Opens a planning view. The action has an icon from the resource loader, a localized name, a
 * Ctrl+O accelerator and a tooltip, and it is registered under a POIdentifier built from an action
 * path and a label. Triggering it queues a JPODispLoadMP for the frame on JPOInterface, which
 * leaves the loading itself to that dispatch.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadMP;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Event;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class POActionLoadView extends JPODjtAction {
	/**
	 * The icon is static, so it is loaded once when the class initialises and shared by every
	 * instance.
	 */
	private static ImageIcon mIcon = POResourceLoader.loadIcon("öffnen.png");
	private static String mstrName = JPOMessages.getString("str_oeffnen");

	public POActionLoadView( JPODjtFrame frame )
	{
		super(new POIdentifier("Projektplanung.Aktionen.Planungsansicht","Öffnen"),frame,mIcon,mstrName);
		init();
	}
	//---------------------------------------------------------------------------------------------
	private void init()
	{
		putValue(MNEMONIC_KEY,(int)JPOMessages.getString("a_Open").charAt(0));
		
		// The char 'O' widens to the int key code 79, which equals KeyEvent.VK_O, and false makes
		// the stroke fire on key press rather than release.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('O',Event.CTRL_MASK, false));
		setToolTipText( JPOMessages.getString("str_Planungsansicht_ffnen") );
	}
	//---------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent arg0)
	{
		super.actionPerformed(arg0);

		JPODispatchAction loDisp = null;
		// The second argument is null and the flag is true; their effect is decided inside
		// JPODispLoadMP.
		loDisp = new JPODispLoadMP( getFrame(), null, true );
		JPOInterface loTemp = JPOInterface.getInstance();
		loTemp.addTodoAction(loDisp,true);
	}
}
