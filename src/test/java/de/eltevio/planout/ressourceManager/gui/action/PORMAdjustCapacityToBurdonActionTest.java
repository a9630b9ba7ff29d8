/*
 * Calls the static createChanges with resource 7, three calendar days and a burden lookup by epoch
 * day, without opening the GUI. The expected result is one active change per day whose burden is
 * known, in the order of the days.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * "Capacity to burden": each selected day gets an active change whose minutes equal the burden.
 */
class PORMAdjustCapacityToBurdonActionTest {

	/**
	 * The date is UTC midnight of the given epoch day, e.g. 20000 × 86400000 ms; the lambda below
	 * is keyed by that same day number.
	 */
	private static POWorkCalendarDay day(long plID, long plEpochDay) {
		POWorkCalendarDay loDay = new POWorkCalendarDay();
		loDay.setID(plID);
		loDay.setDate(new Date(plEpochDay * 86400000L));
		return loDay;
	}

	@Test
	void capacityBecomesTheBurdenOfEachDay() {
		// burden 300 min on day 20000, none on 20001, unknown on 20002
		List<PO2CapacityChange> loChanges = PORMAdjustCapacityToBurdonAction.createChanges(7L,
				List.of(day(11L, 20000), day(12L, 20001), day(13L, 20002)),
				plDay -> plDay == 20000 ? 300L : plDay == 20001 ? 0L : -1L);

		// Three days give two changes: the day whose lookup returns -1 gets none, while a zero
		// burden still gives a change with capacity 0.
		assertEquals(2, loChanges.size());
		assertEquals(300L, loChanges.get(0).getCapacity());
		assertEquals(11L, loChanges.get(0).getCalendarDayFK());
		assertEquals(0L, loChanges.get(1).getCapacity());
		for (PO2CapacityChange loChange : loChanges) {
			assertTrue(loChange.isActive());
			assertEquals(7L, loChange.getResourceFK());
		}
	}
}
