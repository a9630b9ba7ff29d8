package de.eltevio.planout.po2.dataObject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Capacity changes of one day as the capacity manager applies them: the latest activated change
 * is the only active one, and its minutes become the day's capacity.
 */
class PO2CapacityChangeTest {

	private static PO2CapacityChange change(long plMinutes, String pstrType, String pstrComment) {
		PO2CapacityChange loChange = new PO2CapacityChange();
		// All changes share the same resource and calendar day, so they belong to one day.
		loChange.setResourceFK(7L);
		loChange.setCalendarDayFK(4711L);
		loChange.setCapacity(plMinutes);
		loChange.setChangeType(pstrType);
		loChange.setComment(pstrComment);
		return loChange;
	}

	@Test
	void latestActivatedChangeSetsTheDayCapacity() throws Exception {
		PO2CapacityChangeDay loDay = new PO2CapacityChangeDay();
		PO2CapacityChange loFirst = change(480, "V", "Vacation");
		PO2CapacityChange loSecond = change(240, null, "half day");
		loDay.activateCapacityChange(loFirst);
		loDay.activateCapacityChange(loSecond);

		assertSame(loSecond, loDay.getActiveChange());
		assertFalse(loFirst.isActive());
		assertEquals(2, loDay.getChanges().size());
		// Each change shows as its comment with its type in parentheses, joined by commas. A null
		// type adds nothing.
		assertEquals("Vacation(V),half day", loDay.getChangeString());

		// as the capacity calculator does: the active change's minutes go onto the day
		PO2CapacityDay loCapDay = new PO2CapacityDay(20000);
		loCapDay.addCapacity(loDay.getActiveChange().getCapacity());
		loCapDay.setCapacityChanges(loDay);
		// The result is 240, not 480, because only the active change's minutes were added.
		assertEquals(240f, loCapDay.getCapacity());

		// the clone handed to clients is a deep copy with the same active change
		PO2CapacityChangeDay loCopy = (PO2CapacityChangeDay) loDay.clone();
		assertNotSame(loDay.getActiveChange(), loCopy.getActiveChange());
		assertEquals(240L, loCopy.getActiveChange().getCapacity());
		assertTrue(loCopy.isChangeActive());
	}
}
