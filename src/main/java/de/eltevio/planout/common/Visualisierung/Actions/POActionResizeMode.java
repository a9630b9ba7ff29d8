/*
 * Switches the Gantt diagram panel of the current sheet into resize mode, so that the user can
 * drag processes longer or shorter. Alt+R and a toolbar tooltip drawn from the Gantt library's own
 * texts trigger it.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class POActionResizeMode extends JPODjtAction{

	/**
	 * Konstruktor
	 * 
	 * @param frame
	 *            das Hauptfenster
	 */
	public POActionResizeMode(JPODjtFrame frame){
		super(new POIdentifier("Projektplanung.Aktionen","Vorgang verlängern/verkürzen"), frame, DjtIconList.getIcon(3), DjtSystem.getString("ACTION_RESIZE")); //$NON-NLS-1$

		setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_MASK));
		setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_RESIZE")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
		// Without a sheet there is no diagram panel to switch, so the action only writes a message
		// to standard error.
		if(getSheet() != null){
			// Modus 4: Vorgaenge verlaengern/verkuerzen
			getSheet().getDiagramPanel().setMode(DjtDiagramPanel.RESIZE);
		} else{
			System.err.println("DjtResizeAction: no sheet specified!"); //$NON-NLS-1$
		}
	}
}
