package de.eltevio.planout.ressourceManager.workcalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What the single-day dialog of the work calendar writes back into the day: the work times as the
 * user sees them and the day type the user chose; the multi-day dialog writes the work times onto
 * each chosen day the same way. The client runs in Berlin time.
 */
class PODialogEditWorkcalendarDayTest {

	private TimeZone moOldZone;

	/** the single-day dialog, made in Berlin time */
	private PODialogEditWorkcalendarDay moDialog;

	@BeforeEach
	void berlin() {
		// The default zone is switched to Berlin before the dialog is built, since times are
		// converted in the default zone; it is restored after each test so other tests keep their
		// zone.
		moOldZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		moDialog = new PODialogEditWorkcalendarDay((JFrame) null);
	}

	@AfterEach
	void restoreZone() {
		moDialog.dispose();
		TimeZone.setDefault(moOldZone);
	}

	/**
	 * Date at the given hour in the default zone; during these tests 5 March 2024 08:00 in Berlin
	 * (UTC+1) is 07:00 UTC.
	 */
	private static Date at(LocalDate poDate, int piHour) {
		return Date.from(poDate.atTime(piHour, 0).atZone(ZoneId.systemDefault()).toInstant());
	}

	private static POWorkCalendarDay day(LocalDate poDate, boolean pbWork, TagesTyp poType) {
		POWorkCalendarDay loDay = new POWorkCalendarDay();
		loDay.setDate(at(poDate, 0));
		loDay.setWorkingDay(pbWork);
		loDay.setDayType(poType.getID());
		// A work day gets working time 100 and the times 08:00 to 16:00; any other day gets 0 and
		// both times at midnight.
		loDay.setWorkingTime(pbWork ? 100 : 0);
		loDay.setIntervalFrom(at(poDate, pbWork ? 8 : 0));
		loDay.setIntervalTo(at(poDate, pbWork ? 16 : 0));
		return loDay;
	}

	@Test
	void aWorkDayKeepsItsWorkTimes() throws Exception {
		LocalDate loTuesday = LocalDate.of(2024, 3, 5);
		POWorkCalendarDay loDay = day(loTuesday, true, TagesTyp.ARBEITSTAG);
		moDialog.writeDataToDialog(loDay);

		// The dialog's values are written back into the same day object.
		moDialog.readDateFromPanel(loDay);

		// were 07:00 and 15:00
		assertEquals(LocalDateTime.of(2024, 3, 5, 8, 0), LocalDateTime.ofInstant(loDay.getIntervalFrom().toInstant(), ZoneId.systemDefault()));
		assertEquals(LocalDateTime.of(2024, 3, 5, 16, 0), LocalDateTime.ofInstant(loDay.getIntervalTo().toInstant(), ZoneId.systemDefault()));
	}

	@Test
	void aHolidayChosenOnAWeekendStaysAHoliday() throws Exception {
		POWorkCalendarDay loDay = day(LocalDate.of(2024, 3, 9), false, TagesTyp.WOCHENENDE);
		moDialog.writeDataToDialog(loDay);
		moDialog.moDayTypeCombo.setSelectedItem(TagesTyp.FEIERTAG);

		moDialog.readDateFromPanel(loDay);

		assertEquals(TagesTyp.FEIERTAG.getID(), loDay.getDayType()); // was the weekend type
	}

	@Test
	void aWorkDayTurnedIntoAHolidayInReducedModeHasNoWorkTime() throws Exception {
		POWorkCalendarDay loDay = day(LocalDate.of(2024, 3, 5), true, TagesTyp.ARBEITSTAG);
		// setHFPStuff puts the dialog into the reduced mode named in the test.
		moDialog.setHFPStuff();
		moDialog.writeDataToDialog(loDay);
		// In reduced mode, choosing a holiday must clear both the working flag and the working
		// time.
		moDialog.moDayTypeCombo.setSelectedItem(TagesTyp.FEIERTAG);

		moDialog.readDateFromPanel(loDay);

		assertFalse(loDay.getWorkingDay());
		assertEquals(0, loDay.getWorkingTime()); // was 100
	}

	@Test
	void theWorkTimesOfTheMultiDayDialogLandOnTheChosenDay() throws Exception {
		POWorkCalendarDay loDay = new POWorkCalendarDay();
		// The day holds only a date; its times come from the dialog.
		loDay.setDate(at(LocalDate.of(2024, 3, 5), 0));
		PODialogEditWorkcalendarDays loDialog = new PODialogEditWorkcalendarDays((JFrame) null);
		// ticking the times sets the default work times 08:00 to 16:00
		loDialog.moFromBox.doClick();

		// The dialog's times must land on the date of each listed day, not on the date the times
		// were created with.
		loDialog.readDataFromPanel(Collections.singletonList(loDay));

		// were 08:00 and 16:00 of the day before
		assertEquals(LocalDateTime.of(2024, 3, 5, 8, 0), LocalDateTime.ofInstant(loDay.getIntervalFrom().toInstant(), ZoneId.systemDefault()));
		assertEquals(LocalDateTime.of(2024, 3, 5, 16, 0), LocalDateTime.ofInstant(loDay.getIntervalTo().toInstant(), ZoneId.systemDefault()));
		loDialog.dispose();
	}
}
