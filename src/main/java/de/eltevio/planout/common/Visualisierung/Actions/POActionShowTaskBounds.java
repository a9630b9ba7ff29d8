/*
 * Toggles whether task bounds are drawn. It flips the showTaskBounds flag in the sheet's view
 * short info and repaints the diagram panel. initMenu mirrors that flag in the menu item.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class POActionShowTaskBounds extends JPODjtAction {

	public POActionShowTaskBounds() {
		super(new POIdentifier("Projektplanung.Aktionen", "Einschränkungen anzeigen"), null, null, JPOMessages.getString("action_show_task_bounds"));
		setToolTipText(JPOMessages.getString("action_show_task_bounds"));
	}

	public void actionPerformed(ActionEvent e) {
		// The sheet is cast to JPODjtSheet, so this needs such a sheet to be active.
		JPODjtSheet $sheet = (JPODjtSheet)getSheet();
		POViewShortInfo $info = $sheet.getViewShortInfo();
		$info.showTaskBounds = $info.showTaskBounds ? false : true;
		$sheet.getGanttChart().getDiagramPanel().repaint();	
	}

	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {
		if (poSheet != null) {
			// Without a sheet, the item's selection is left unchanged.
			poItem.setSelected(poSheet.getViewShortInfo().showTaskBounds);
		}
	}
}
