/*
 * Under the Europe/Berlin default time zone, an earliest start entered as local midnight of 15
 * March 2024 must be stored on the task as that date's epoch day, 19797, not the day before. Local
 * midnight there is 23:00 UTC on 14 March. The JVM-wide default zone is restored in finally.
 */
package de.eltevio.planout.common.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.time.LocalDate;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Date constraints of a task; FAZ, SAZ, FEZ and SEZ are kept as days since the epoch.
 */
class POPanelTaskDatesTest {

	@Test
	void anEarliestStartEnteredEastOfUTCKeepsItsDay() throws Exception {
		TimeZone loZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			new JPOInterface(new PO2AppExtension());
			POPanelTaskDates loPanel = new POPanelTaskDates(new POIdentifier("Vorgang", "Termine"));
			PO2Task loTask = new PO2Task();
			// The panel loads the task first, so that writeDataToTask later writes back into the
			// same object.
			loPanel.writeDataToPanel(loTask);
			loPanel.chFAZ.setSelected(true);
			// GregorianCalendar months count from 0, so 2 is March.
			loPanel.tFAZ.setValue(new GregorianCalendar(2024, 2, 15).getTime()); // local midnight

			loPanel.writeDataToTask();

			// LocalDate months count from 1, so 3 is March. 2024-03-15 is epoch day 19723 + 31 +
			// 29 + 14 = 19797.
			assertEquals(LocalDate.of(2024, 3, 15).toEpochDay(), loTask.getFaz());
		} finally {
			TimeZone.setDefault(loZone);
		}
	}
}
