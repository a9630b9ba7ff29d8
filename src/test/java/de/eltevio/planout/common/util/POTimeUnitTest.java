package de.eltevio.planout.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Time units as capacity and burden aggregation walks them (JPOInterfaceResource.getCapacity,
 * PCCProcessResource.calcEndangerment): a unit built from a day number covers whole days, steps to
 * its neighbours and orders by after().
 */
class POTimeUnitTest {

	/**
	 * Milliseconds per day. Day numbers count days from the epoch.
	 */
	private static final long DAY = 86400000L;

	/** the walk of calcEndangerment: from the unit of the start day up to and including the end's */
	private static int countUnits(POTimeUnit poKind, long plStartDay, long plEndDay) {
		POTimeUnit loEnd = poKind.getUnitObject(plEndDay);
		// The start unit is cloned, so the walk steps on its own copy.
		POTimeUnit loUnit = (POTimeUnit) poKind.getUnitObject(plStartDay).clone();
		int liCount = 0;
		while (!loUnit.after(loEnd)) {
			liCount++;
			loUnit = loUnit.nextUnitIncrement();
		}
		return liCount;
	}

	@Test
	void dayUnitCoversOneDayAndStepsByDays() {
		POTimeUnit loDay = new POUnitDay(19000);
		assertEquals(19000 * DAY, loDay.getFirstTimeIncrement());
		// The last increment is the start of the next day, an exclusive end: 19001 × DAY for day
		// 19000.
		assertEquals(19001 * DAY, loDay.getLastTimeIncrement());
		// the capacity loop of JPOInterfaceResource visits exactly this one day
		assertEquals(1, loDay.getLastTimeIncrement() / DAY - loDay.getFirstTimeIncrement() / DAY);
		assertEquals(19001 * DAY, loDay.nextUnitIncrement().getFirstTimeIncrement());
		assertEquals(18999 * DAY, loDay.previousUnitIncrement().getFirstTimeIncrement());
		assertTrue(loDay.nextUnitIncrement().after(loDay));
		assertFalse(loDay.after(loDay.nextUnitIncrement()));
		assertFalse(loDay.after((POTimeUnit) loDay.clone()));
	}

	@Test
	void unitsBetweenTwoDaysAreCountedInclusive() {
		// 2024-01-01 is day 19723 (a Monday); 2024-01-31 is day 19753
		assertEquals(31, countUnits(new POUnitDay(0), 19723, 19753));
		// Tuesday the 2nd to Wednesday the 31st lies in five calendar weeks.
		assertEquals(5, countUnits(new POUnitWeek(0), 19723 + 1, 19753));
		// Both days lie in January, so one month. 19753 + 2 is 2 February, so the next line counts
		// two.
		assertEquals(1, countUnits(new POUnitMonth(0), 19723 + 1, 19753 - 1));
		assertEquals(2, countUnits(new POUnitMonth(0), 19723 + 1, 19753 + 2));
	}

	@Test
	void quartersOfAYearAreCountedEastOfUtcWithSummerTime() {
		TimeZone loDefault = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			// 2024-01-02 is day 19724, 2024-12-30 is day 20087
			assertEquals(4, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> countUnits(new POUnitQuarter(0), 19724, 20087)));
		} finally {
			TimeZone.setDefault(loDefault);
		}
	}
}
