/*
 * Switches the current sheet's diagram panel to arrow mode, clearing its default entity drag mode
 * first; it is bound to Alt+A.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class POActionArrowMode extends JPODjtAction
{

	public POActionArrowMode(JPODjtFrame frame)
	{
		super(new de.eltevio.planout.common.dataObject.POIdentifier("Projektplanung.Aktionen", "Pfeilmodus"), frame,
				POResourceLoader.loadIcon("nach_links.png"),
				DjtSystem.getString("ACTION_ARROW"));

		setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK));
		setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_ARROW"));
	}

	public void actionPerformed(ActionEvent e)
	{
		if (getSheet() != null)
		{
			getSheet().getDiagramPanel().setDefaultEntityDragMode(null);
			getSheet().getDiagramPanel().setMode(DjtDiagramPanel.ARROW);
		}
		else
		{
			// Without a sheet the action only prints a message to standard error.
			System.err.println("DjtArrowAction: no sheet specified!");
		}
	}
}
