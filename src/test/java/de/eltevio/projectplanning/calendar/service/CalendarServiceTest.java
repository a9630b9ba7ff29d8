package de.eltevio.projectplanning.calendar.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.jollyday.HolidayCalendar;

import java.time.Duration;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * Working time added on the calendar of one year (Bavarian holidays, 08:00 to 16:00 on weekdays).
 */
class CalendarServiceTest {

	@Test
	void workingTimeRunningIntoTheNextYearSkipsItsNewYearsDay() {
		CalendarService loService = new CalendarService(new CalendarManager());
		// Tuesday 30 December 2025, 15:00: one hour that day, eight on the 31st, the last hour after
		// New Year's Day (a holiday) on Friday 2 January 2026
		LocalDateTime loEnd = loService.addWorkingDuration(LocalDateTime.of(2025, 12, 30, 15, 0), Duration.ofHours(10), HolidayCalendar.GERMANY, 2025, "BY");
		// One hour on the first day plus eight on the next makes nine. The holiday is skipped, so
		// the tenth hour runs from 08:00 to 09:00 on the next working day, although the calendar
		// was asked for the earlier year.
		assertEquals(LocalDateTime.of(2026, 1, 2, 9, 0), loEnd);
	}
}
