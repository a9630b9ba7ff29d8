package de.eltevio.projectplanning.calendar.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jollyday.HolidayCalendar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The printed 2025 Bavarian work calendar (holidays through jollyday).
 */
class GeneralCalendarPrinterTest {

	@Test
	void bavaria2025() {
		// System.out is swapped for a buffer and restored in finally, even when printing throws.
		PrintStream loOld = System.out;
		ByteArrayOutputStream loOut = new ByteArrayOutputStream();
		// UTF-8 on both sides, so holiday names with non-ASCII letters decode unchanged. autoflush
		// is on.
		System.setOut(new PrintStream(loOut, true, StandardCharsets.UTF_8));
		try {
			GeneralCalendarPrinter.printCalendar(HolidayCalendar.GERMANY, 2025, "BY");
		} finally {
			System.setOut(loOld);
		}
		List<String> loLines = Arrays.stream(loOut.toString(StandardCharsets.UTF_8).split("\\R")).collect(Collectors.toList());
		// Two header lines plus one line per day of a non-leap year. \R splits on any line break.
		assertEquals(2 + 365, loLines.size());

		// Epiphany is a holiday in Bavaria: no working time, its name as the note.
		String lstrEpiphany = line(loLines, "2025-01-06");
		// "--" marks no working time, and \S.* requires a non-empty note, the holiday name.
		assertTrue(lstrEpiphany.matches("2025-01-06\\s+MONDAY\\s+--\\s+\\S.*"), lstrEpiphany);
		assertTrue(line(loLines, "2025-01-07").matches("2025-01-07\\s+TUESDAY\\s+08:00-16:00\\s*"));
		// A weekend day shows "--" with nothing after it: no note.
		assertTrue(line(loLines, "2025-01-04").matches("2025-01-04\\s+SATURDAY\\s+--\\s*"));
		// The company off-day of 15 August falls on Assumption Day, a Bavarian holiday too.
		assertTrue(line(loLines, "2025-08-15").matches("2025-08-15\\s+FRIDAY\\s+--\\s+\\S.*"));
	}

	private static String line(List<String> ploLines, String pstrDate) {
		// Takes the first line starting with the date. orElseThrow fails the test when the day is
		// missing.
		return ploLines.stream().filter(l -> l.startsWith(pstrDate)).findFirst().orElseThrow();
	}
}
