/*
 * Checks DurationCalculator against a fixed April 2024 work calendar in which the 1st and every
 * Saturday and Sunday are free and every other day runs 08:00 to 17:00, which is 540 working
 * minutes. Each test turns ISO local date-times into Date with at, through the system default
 * zone, so the calendar and the inputs share one zone. The tests cover measuring spans in calendar
 * and working days, finding an end or a start from working minutes, and rejecting bad input.
 */
package de.eltevio.planout.common.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mpxj.Duration;
import org.mpxj.TimeUnit;

/** The spans that DurationCalculatorTest.main prints, as assertions: April 2024, Easter Monday a holiday, 08:00-17:00 days. */
class DurationCalculatorTests {

	/**
	 * Built once when the class loads and shared by every test.
	 */
	private static final List<POWorkCalendarDay> APRIL = april2024();

	@Test
	void calendarAndWorkingDaySpans() {
		// CD measures elapsed time: from 00:00 on the 1st to 23:59 on the 30th is 30 days less one
		// minute, 43200 - 1 = 43199 minutes, which is expected in elapsed days as 43199 / 1440.
		Duration loCD = DurationCalculator.calculateMPXJDuration(at("2024-04-01T00:00"), at("2024-04-30T23:59"), APRIL, DurationCalculator.DurationType.CD);
		assertEquals(TimeUnit.ELAPSED_DAYS, loCD.getUnits());
		assertEquals(43199 / 1440.0, loCD.getDuration(), 1e-9);
		// Tuesday the 2nd 08:00 to Friday the 5th 17:00 is four working days, 4 * 540 = 2160; the
		// string "WD" picks the type here. The next check adds only Monday the 8th, 5 * 540 =
		// 2700.
		assertEquals(2160, DurationCalculator.calculateMPXJDuration(at("2024-04-02T08:00"), at("2024-04-05T17:00"), APRIL, "WD").getDuration(), 0);
		// the holiday and the weekend add nothing
		assertEquals(2700, DurationCalculator.calculateMPXJDuration(at("2024-04-01T08:00"), at("2024-04-08T17:00"), APRIL, "WD").getDuration(), 0);
	}

	@Test
	void endAndStartFromWorkingMinutesSkipHolidayAndWeekend() {
		// 600 minutes from Friday 08:00: 540 on Friday, then Monday the 8th from 08:00
		assertEquals(LocalDateTime.parse("2024-04-08T09:00"), DurationCalculator.getEndDateFromStartAndDuration(at("2024-04-05T08:00"), 600, APRIL, "WD"));
		// Back 120 working minutes from Monday 09:00: 60 on Monday down to 08:00, then the weekend
		// is skipped and 60 more before Friday 17:00 give 16:00.
		assertEquals(LocalDateTime.parse("2024-04-05T16:00"), DurationCalculator.getStartDateFromEndAndDuration(at("2024-04-08T09:00"), 120, APRIL, "WD"));
		// The MPXJ form returns the 600 working minutes given as the duration, whatever weekend
		// lies inside.
		assertEquals(600, DurationCalculator.getMPXJDurationFromStartAndDuration(at("2024-04-05T08:00"), 600, APRIL, "WD").getDuration(), 0);
	}

	@Test
	void rejectsEndBeforeStartAndUnknownType() {
		// The end lies before the start.
		assertThrows(IllegalArgumentException.class, () -> DurationCalculator.calculateMPXJDuration(at("2024-04-05T08:00"), at("2024-04-02T08:00"), APRIL, "WD"));
		// "XD" is not a known duration type.
		assertThrows(IllegalArgumentException.class, () -> DurationCalculator.calculateMPXJDuration(at("2024-04-02T08:00"), at("2024-04-05T08:00"), APRIL, "XD"));
	}

	@Test
	void workingMinutesBeyondTheCalendarEndThrow() {
		// 20 working days from the 22nd need far more than the 7 working days April has left
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> {
			// From Monday the 22nd, April holds only the 22nd to the 26th and the 29th and 30th, 7
			// * 540 = 3780 minutes, far below 10800, so an exception is expected; the 5 second
			// preemptive timeout turns an endless search past the calendar into a failure.
			assertThrows(IllegalArgumentException.class, () -> DurationCalculator.getEndDateFromStartAndDuration(at("2024-04-22T08:00"), 20 * 540, APRIL, "WD"));
			// Backwards from Tuesday the 9th only the 2nd to the 5th, the 8th and the 9th remain,
			// 6 working days.
			assertThrows(IllegalArgumentException.class, () -> DurationCalculator.getStartDateFromEndAndDuration(at("2024-04-09T17:00"), 20 * 540, APRIL, "WD"));
		});
	}

	/**
	 * Reads the string as local time in the system default zone.
	 */
	private static Date at(String pstrDateTime) {
		return Date.from(LocalDateTime.parse(pstrDateTime).atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * One entry per day of April 2024: day type 2 marks a free day with no interval, type 1 a
	 * working day with an 08:00 to 17:00 interval.
	 */
	private static List<POWorkCalendarDay> april2024() {
		List<POWorkCalendarDay> loDays = new ArrayList<>();
		// Stops once the date rolls into May, after the 30th.
		for (LocalDate loDate = LocalDate.of(2024, 4, 1); loDate.getMonthValue() == 4; loDate = loDate.plusDays(1)) {
			POWorkCalendarDay loDay = new POWorkCalendarDay();
			loDay.setDate(at(loDate + "T00:00"));
			// The 1st counts as free as well, the holiday.
			boolean lbFree = loDate.getDayOfMonth() == 1 || loDate.getDayOfWeek() == DayOfWeek.SATURDAY || loDate.getDayOfWeek() == DayOfWeek.SUNDAY;
			loDay.setDayType(lbFree ? 2 : 1);
			if (!lbFree) {
				loDay.setIntervalFrom(at(loDate + "T08:00"));
				loDay.setIntervalTo(at(loDate + "T17:00"));
			}
			loDays.add(loDay);
		}
		return loDays;
	}
}
