/*
 * Sets the frame's resource view to the given from/to calendars, with repainting switched off
 * while the view changes and switched back on afterwards.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;

import java.util.Calendar;

/**
 * 
 * Action für Balkendiagramm zum Setzen der Bildschirmanzeige
 *
 */
public class JPODispChooseDate extends JPODispatchAction {
	
	private Calendar von;
	
	private Calendar bis;
	
	public JPODispChooseDate(Calendar v, 
			Calendar b,
			JPODjtFrame frame) {
		m_pFrame = frame;
		von = v;
		bis = b;
	}

	public void executeAction() {
		m_pFrame.setRepaintable(false);
		m_pFrame.setResourceView(von, bis);
		m_pFrame.setRepaintable(true);
	}
}
