package de.eltevio.planout.common.dataObject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Work calendar rules: durations in working time (BKT), calendar time (KT) and work days, end and
 * start dates across non-working days, snapping into working time, day numbers, week helpers and the
 * calendar bounds. Calendar: Mon 2024-01-01 to Sun 2024-01-14, weekdays 08:00-16:00.
 */
class POWorkCalendarTest {

	/**
	 * Days and times come from the same zone, so the results do not depend on the machine's zone.
	 */
	private static final ZoneId ZONE = ZoneId.systemDefault();
	private static final LocalDate FIRST = LocalDate.of(2024, 1, 1);

	private static long at(int piDay, int piHour) {
		return LocalDateTime.of(2024, 1, piDay, piHour, 0).atZone(ZONE).toInstant().toEpochMilli();
	}

	private static POWorkCalendar calendar() {
		List<POWorkCalendarDay> loDays = new Vector<>();
		long llNo = 0;
		// Jan 1 (Mon) to Jan 14 (Sun): weekends are free with work day number 0, and weekdays are
		// numbered 1 to 10.
		for (int i = 0; i < 14; i++) {
			LocalDate loDate = FIRST.plusDays(i);
			POWorkCalendarDay loDay = new POWorkCalendarDay();
			loDay.setDate(Date.from(loDate.atStartOfDay(ZONE).toInstant()));
			boolean lbWork = loDate.getDayOfWeek() != DayOfWeek.SATURDAY && loDate.getDayOfWeek() != DayOfWeek.SUNDAY;
			loDay.setWorkingDay(lbWork);
			loDay.setWorkDayNumber(lbWork ? ++llNo : 0);
			if (lbWork) {
				loDay.setIntervalFrom(new Date(at(loDate.getDayOfMonth(), 8)));
				loDay.setIntervalTo(new Date(at(loDate.getDayOfMonth(), 16)));
			}
			loDays.add(loDay);
		}
		PO2WorkCalendar2 loCal = new PO2WorkCalendar2();
		loCal.setWorkCalendarDays(loDays);
		// Both lookups return the same calendar, so no store or database is needed.
		return new POWorkCalendar() {
			@Override
			public PO2WorkCalendar2 getWorkCalendar(long plCalendarID) {
				return loCal;
			}

			@Override
			protected PO2WorkCalendar2 getCurrentCalendar() {
				return loCal;
			}
		};
	}

	@Test
	void durationsCountWorkingTimeCalendarTimeAndWorkDays() throws Exception {
		POWorkCalendar loCal = calendar();
		// Mon 08:00 -> Tue 12:00: 8 h + 4 h working time, 28 h calendar time
		assertEquals(720, loCal.calcDuration(at(1, 8), at(2, 12), JPOInterfaceObject.DURATIONTYPE_BKT));
		// 28 h calendar time is 1680 minutes.
		assertEquals(1680, loCal.calcDuration(at(1, 8), at(2, 12), JPOInterfaceObject.DURATIONTYPE_KT));
		// Fri 12:00 -> Mon 12:00: the weekend does not count
		assertEquals(480, loCal.calcDuration(at(5, 12), at(8, 12), JPOInterfaceObject.DURATIONTYPE_BKT));
		// Mon 08:00 -> Wed 12:00 is 2.5 work days, 20 working hours
		assertEquals(2.5, loCal.calcDuration(at(1, 8), at(3, 12), JPOInterfaceObject.DURATIONTYPE_WORKDAYS, JPOInterfaceObject.DURATIONUNIT_DAYS), 1e-9);
		// 8 h + 8 h + 4 h.
		assertEquals(20.0, loCal.calcDuration(at(1, 8), at(3, 12), JPOInterfaceObject.DURATIONTYPE_BKT, JPOInterfaceObject.DURATIONUNIT_HOURS), 1e-9);
	}

	@Test
	void endAndStartDatesSkipNonWorkingTime() throws Exception {
		POWorkCalendar loCal = calendar();
		int liBKT = JPOInterfaceObject.DURATIONTYPE_BKT;
		// 8 working hours from Fri 12:00 end Mon 12:00, and back
		assertEquals(at(8, 12), loCal.calculateEndDate(at(5, 12), 480, liBKT));
		assertEquals(at(5, 12), loCal.calculateStartDate(at(8, 12), 480, liBKT));
		// a full day ends at that day's end, not at the next day's start
		assertEquals(at(1, 16), loCal.calculateEndDate(at(1, 8), 480, liBKT));
		assertEquals(at(1, 8), loCal.calculateStartDate(at(1, 16), 480, liBKT));
		// calendar time ignores the working times
		assertEquals(at(6, 20), loCal.calculateEndDate(at(5, 12), 1920, JPOInterfaceObject.DURATIONTYPE_KT));
		// beyond the last day of the calendar
		assertThrows(POExcWorkCalendarExceeded.class, () -> loCal.calculateEndDate(at(12, 8), 10 * 480, liBKT));
	}

	@Test
	void datesSnapIntoWorkingTime() throws Exception {
		POWorkCalendar loCal = calendar();
		// Saturday: forward to Monday's start, backward to Friday's end
		assertEquals(at(8, 8), loCal.adjustToWorkTime(at(6, 10), true));
		assertEquals(at(5, 16), loCal.adjustToWorkTime(at(6, 10), false));
		// inside working time nothing moves; calendar time (KT) is never moved
		assertEquals(at(3, 10), loCal.adjustToWorkTime(at(3, 10), true));
		assertEquals(at(6, 10), loCal.adjustToWorkTime(at(6, 10), true, JPOInterfaceObject.DURATIONTYPE_KT));
		// a start at the end of a day moves to the next working day, an end at a day's start back
		assertEquals(at(2, 8), loCal.shakeStartDate(at(1, 16)));
		assertEquals(at(1, 16), loCal.shakeStartDateBackwards(at(2, 8)));
		// before the calendar the time is clamped to its first day
		assertEquals(at(1, 0), loCal.adjustToWorkCalendar(at(1, 0) - 5 * 86400000L));
	}

	@Test
	void dayNumbersAndWeekRules() throws Exception {
		POWorkCalendar loCal = calendar();
		long llSaturday = FIRST.plusDays(5).toEpochDay();
		// Saturday has no work day number: next is Monday (6), previous is Friday (5)
		assertEquals(6, loCal.getWorkDay(llSaturday, true));
		assertEquals(5, loCal.getWorkDay(llSaturday, false));
		// Work day 6 is Mon Jan 8, seven days after the first day; an unknown number gives -1.
		assertEquals(FIRST.plusDays(7).toEpochDay(), loCal.getDayFromBKT(6));
		assertEquals(-1, loCal.getDayFromBKT(99));

		POWorkCalendarDay loWed = loCal.getDayObject(new Date(at(3, 12)));
		// Jan 1 is the Monday of Wednesday Jan 3's week, and Fri Jan 5 is its last working day.
		assertEquals(at(1, 8), loCal.getFirstDayInWeek(loWed).getIntervalFrom().getTime());
		assertEquals(at(5, 8), loCal.getLastWorkingDayInWeek(loWed).getIntervalFrom().getTime());
		// With Thursday as the second argument the result is Thursday, not Friday.
		assertEquals(at(4, 8), loCal.getLastWorkingDayInWeek(loWed, loCal.getDayObject(new Date(at(4, 12)))).getIntervalFrom().getTime());
		// a free day: the next or previous working day
		assertEquals(at(8, 8), loCal.getDayObject(new Date(at(6, 12)), true).getIntervalFrom().getTime());
		assertEquals(at(5, 8), loCal.getDayObject(new Date(at(6, 12)), false).getIntervalFrom().getTime());
		// Jan 20 lies after the calendar's last day.
		assertThrows(POExcWorkCalendarExceeded.class, () -> loCal.getDayObject(new Date(at(20, 12))));
	}
}
