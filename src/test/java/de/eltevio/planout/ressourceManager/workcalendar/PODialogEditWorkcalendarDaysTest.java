package de.eltevio.planout.ressourceManager.workcalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * The multi-day dialog of the work calendar writes the work times onto each chosen day as the user
 * sees them. The client runs in Berlin time.
 */
class PODialogEditWorkcalendarDaysTest {

	@Test
	void theWorkTimesLandOnTheChosenDay() throws Exception {
		TimeZone loOldZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			POWorkCalendarDay loDay = new POWorkCalendarDay();
			loDay.setDate(Date.from(LocalDate.of(2024, 3, 5).atStartOfDay(ZoneId.systemDefault()).toInstant()));
			PODialogEditWorkcalendarDays loDialog = new PODialogEditWorkcalendarDays((JFrame) null);
			// ticking the times sets the default work times 08:00 to 16:00
			loDialog.moFromBox.doClick();

			loDialog.readDataFromPanel(Collections.singletonList(loDay));

			// were 08:00 and 16:00 of the day before
			assertEquals(LocalDateTime.of(2024, 3, 5, 8, 0), LocalDateTime.ofInstant(loDay.getIntervalFrom().toInstant(), ZoneId.systemDefault()));
			assertEquals(LocalDateTime.of(2024, 3, 5, 16, 0), LocalDateTime.ofInstant(loDay.getIntervalTo().toInstant(), ZoneId.systemDefault()));
			loDialog.dispose();
		} finally {
			TimeZone.setDefault(loOldZone);
		}
	}
}
