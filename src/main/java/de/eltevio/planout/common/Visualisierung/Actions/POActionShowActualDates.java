/*
 * Toggles whether process diagrams show their actual dates, then repaints the main window. No
 * sheet or selection is involved.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtProcessDiagram;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionShowActualDates extends JPODjtAction{

	private static String mstrName = JPOMessages.getString("POActionShowActualDates.Istdaten_anzeigen"); //$NON-NLS-1$
	private static ImageIcon moIcon = POResourceLoader.loadIcon("showActualStatus.png");

	/**
	 * Konstruktor
	 * @param frame das Hauptfenster der Anwendung
	 */
	public POActionShowActualDates(JPODjtFrame frame) {
		super(new POIdentifier("Projektplanung.Aktionen", "Istdaten anzeigen"), frame, moIcon, mstrName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The flag is a static field shared by every process diagram, so one toggle changes the
		// display in every open view.
		JPODjtProcessDiagram.DEF_SHOW_ACTUAL_DATES = !JPODjtProcessDiagram.DEF_SHOW_ACTUAL_DATES;
		// Repainting the whole frame makes the diagrams draw again with the new setting.
		getFrame().repaint();
	}
}
