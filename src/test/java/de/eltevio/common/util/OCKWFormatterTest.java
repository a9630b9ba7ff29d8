package de.eltevio.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Calendar weeks at the turn of the year keep their week number and get the year they belong to. */
class OCKWFormatterTest {

	@Test
	void weeksAtTheTurnOfTheYear() {
		Locale loDefault = Locale.getDefault();
		// The German locale sets week rules and the "KW" text; it is restored in finally so later
		// tests keep their default.
		Locale.setDefault(Locale.GERMANY);
		try {
			// 1 January 2021 lies in week 53 of 2020, 30 December 2024 in week 1 of 2025
			assertEquals("53. KW 2020", new OCKWFormatter().format(new GregorianCalendar(2021, Calendar.JANUARY, 1).getTime()));
			// The week number is padded to two digits.
			assertEquals("01. KW 2025", new OCKWFormatter().format(new GregorianCalendar(2024, Calendar.DECEMBER, 30).getTime()));
		} finally {
			Locale.setDefault(loDefault);
		}
	}
}
