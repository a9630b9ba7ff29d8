package de.eltevio.planout.common.Visualisierung.filter;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Calendar;
import java.util.Date;

/**
 * Zeigt Vorgaenge, die am gewaehlten Tag oder spaeter beginnen. Eine Zeile mit Unterzeilen bleibt
 * sichtbar, wenn eine ihrer Unterzeilen passt; Werte ohne Vorgang passen immer.
 */
public class POFilterDateStart extends POFilterDateChooser {

	@Override
	public boolean accept(Object poValue) {
		Date loDate = moDateChooser.getDate();
		if (null == loDate) {
			return true;
		}
		// The time of day of the chosen date is ignored; a process starting at 0:00 on that day
		// passes.
		final long llFrom = startOfDay(loDate);
		return acceptProcessTree(poValue, (JPOGanttProcess loProc) -> loProc.getStartDate() >= llFrom);
	}

	/** @return Beginn (0 Uhr) des Tages in Millisekunden */
	protected static long startOfDay(Date poDate) {
		// Uses the default time zone of the JVM, so day boundaries follow the local zone.
		Calendar loCal = Calendar.getInstance();
		loCal.setTime(poDate);
		loCal.set(Calendar.HOUR_OF_DAY, 0);
		loCal.set(Calendar.MINUTE, 0);
		loCal.set(Calendar.SECOND, 0);
		loCal.set(Calendar.MILLISECOND, 0);
		return loCal.getTimeInMillis();
	}

	@Override
	public String getLabel() {
		return JPOMessages.getString("POFilterDateStart.label");
	}
}
