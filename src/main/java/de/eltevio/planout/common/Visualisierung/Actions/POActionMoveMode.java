/*
 * Switches the Gantt diagram panel of the action's sheet into the DjtDiagramPanel.MOVE interaction
 * mode. The icon, label and tooltip come from the DJT library's own resources, and the keystroke
 * is Alt+M.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class POActionMoveMode extends JPODjtAction
{

	public POActionMoveMode(JPODjtFrame frame)
	{
		super(new POIdentifier("Projektplanung.Aktionen","Vorgang verschieben"),frame,(ImageIcon)DjtIconList.getIcon(0x00000002),DjtSystem.getString("ACTION_MOVE"));
		setKeyStroke(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_M,InputEvent.ALT_MASK));
		setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_MOVE"));
	}
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		// Without a sheet there is no diagram panel to switch, so only a message goes to standard
		// error and the current mode stays as it is.
		if(getSheet() != null)
			getSheet().getDiagramPanel().setMode(DjtDiagramPanel.MOVE);
		else
			System.err.println("DjtMoveAction: no sheet specified!");
	}
}
