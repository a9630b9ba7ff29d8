/*
 * Puts the sheet's diagram panel into DjtDiagramPanel.LINK mode and hides annotations; the action
 * is bound to Alt+L, and its icon, name and tool tip come from DjtIconList and DjtSystem.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Schaltet das Diagramm mit Alt+L in den Verbindungsmodus: Ziehen von einem Balken zum anderen
 * legt eine Vorgangsverbindung an. Anmerkungen sind in diesem Modus ausgeblendet.
 */
public class POActionLinkMode extends JPODjtAction {

	public POActionLinkMode(JPODjtFrame frame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Verbindungsmodus"), frame, (ImageIcon) DjtIconList.getIcon(4),
				DjtSystem.getString("ACTION_LINK"));
		setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_DOWN_MASK));
		setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_LINK"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		// Without a sheet, only a line goes to standard error and the mode stays unchanged.
		// Annotations are hidden after the mode switch, and this action never shows them again.
		if (getSheet() != null) {
			getSheet().getDiagramPanel().setMode(DjtDiagramPanel.LINK);
			getSheet().getDiagramPanel().showAnnotations(false);
		} else {
			System.err.println("POActionLinkMode: no sheet specified!");
		}
	}
}
