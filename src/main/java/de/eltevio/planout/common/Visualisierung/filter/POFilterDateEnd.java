package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Date;

/**
 * Zeigt Vorgaenge, die spaetestens am gewaehlten Tag enden. Eine Zeile mit Unterzeilen bleibt
 * sichtbar, wenn eine ihrer Unterzeilen passt; Werte ohne Vorgang passen immer.
 */
public class POFilterDateEnd extends POFilterDateChooser {

	@Override
	public boolean accept(Object poValue) {
		Date loDate = moDateChooser.getDate();
		if (null == loDate) {
			return true;
		}
		// Ende des gewaehlten Tages: 0 Uhr des Folgetages
		final long llUntil = POFilterDateStart.startOfDay(new Date(POFilterDateStart.startOfDay(loDate) + 36L * 3600000L));
		// Strictly before the next midnight, so any end time on the chosen day passes.
		return acceptProcessTree(poValue, (JPOGanttProcess loProc) -> loProc.getEndDate() < llUntil);
	}

	@Override
	public String getLabel() {
		return JPOMessages.getString("POFilterDateEnd.label");
	}
}
