package de.eltevio.planout.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Datumsformate fuer die Web-Ausgabe.
 */
public class DateUtils {

	/** Datum (Millisekunden) als yyyy-MM-dd */
	public static String formatDate(long plMillis) {
		// Formats in the JVM's default time zone. A new formatter is built per call because
		// SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(plMillis));
	}
}
