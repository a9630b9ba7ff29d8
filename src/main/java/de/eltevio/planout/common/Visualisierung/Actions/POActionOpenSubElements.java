/*
 * Action, also bound to Ctrl+Space, that expands a process row and its sub-rows in the sheet's
 * table. It first opens the diagram the action was invoked on through a context menu, if any.
 * Then, when the current sheet is a JPODjtSheet, it also opens the first selected diagram. Both
 * steps use openRecursively on the sheet's table.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class POActionOpenSubElements extends JPODjtAction {
	private static ImageIcon m_Icon = null;

	private static String _strName = JPOMessages.getString("m_TeilvorgEinbl"); //$NON-NLS-1$

	public POActionOpenSubElements(JPODjtFrame frame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Teilvorgänge ein-/ausblenden"), frame, m_Icon, _strName); //$NON-NLS-1$ //$NON-NLS-2$
		// The accelerator fires on key press, because the release flag is false.
		putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK, false)); //$NON-NLS-1$
		putValue("MnemonicKey", (int) JPOMessages.getString("a_TeilvorgEinbl").charAt(0)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * actionPerformed
	 * 
	 * @param poEvt ActionEvent
	 */
	public void actionPerformed(ActionEvent poEvt) {
		super.actionPerformed(poEvt);
		JPODjtSheet l_sheet = (JPODjtSheet) getSheet();
		// isContextAction yields the diagram the context menu was opened on, or null when the
		// action came from elsewhere.
		JPODjtDataDiagram loDiag = isContextAction(poEvt);
		if (loDiag != null) {
			l_sheet.getTable().openRecursively(loDiag);
		}
		// This step runs whether or not the context step above ran, so both diagrams may be opened
		// in one call.
		if (getSheet() instanceof JPODjtSheet) {
			Vector loDiags = getSelectedDiagrams();
			// An empty selection is skipped, and only the first selected diagram is used.
			if (loDiags.size() >= 1) {
				l_sheet.getTable().openRecursively((JPODjtDataDiagram) loDiags.get(0));
			}
		}

	}
}
