/*
 * Opens the project behind a table entry chosen from its context menu. When the action fires from
 * a menu item whose parent is a POTableEntryPopup, and that entry is a JPODjtDataDiagram wrapping
 * a POProjectAdapter, it runs a JPODispLoadSpecificProject with the project's ID for the frame of
 * that diagram's Gantt chart. Any other source does nothing.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadSpecificProject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.Listeners.POTableEntryPopup;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * Lädt das im Table per Kontextmenü gewählte Projekt zum Bearbeiten
 */
public class JPODjtActionEditProject extends JPODjtAction {
	private static ImageIcon m_Icon;

	private static String _strName = JPOMessages.getString("l_Bearbeiten");
	
	/**
	 * Starts as the frame given to the constructor, but actionPerformed replaces it with the
	 * clicked diagram's frame, so the project is loaded into the window the entry belongs to.
	 */
	JPODjtFrame m_frame;
	
	public JPODjtActionEditProject(JPODjtFrame aFrame) {
		super(aFrame, m_Icon, _strName);
		m_frame = aFrame;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent aE) {
		super.actionPerformed(aE);
		JPOInterface.getInstance();

		// Only a menu item sitting directly in a POTableEntryPopup counts. Unlike isContextAction
		// in the base class, items in nested submenus are not followed, so firing from there does
		// nothing.
		if (aE.getSource() instanceof JMenuItem
				&& ((JMenuItem)aE.getSource()).getParent() instanceof POTableEntryPopup) {

			DjtTableEntry diag = ((POTableEntryPopup)((JMenuItem)aE
					.getSource()).getParent()).getTableEntry();
			if (diag instanceof JPODjtDataDiagram) {
				JPOInterfaceObject proc = ((JPODjtDataDiagram)diag)
						.getDataObject();
				if (proc instanceof POProjectAdapter) {
					m_frame = ((JPODjtGanttChart)((JPODjtDataDiagram)diag)
							.getGanttChart()).getFrame();
					JPODispLoadSpecificProject dlp = new JPODispLoadSpecificProject(
							m_frame, proc.getID());
					// Called directly here, whereas the save action hands its dispatch actions to
					// addTodoAction.
					dlp.executeAction();
				}
			}
		} 
	}

}
