package com.dlsc.djt.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Header categories of the table as the planning views change them.
 */
class DjtTableTest {

	@Test
	void removingACategoryKeepsTheOthers() {
		DjtCategory loStart = new DjtCategory("Start");
		DjtCategory loEnd = new DjtCategory("End");
		DjtCategory loState = new DjtCategory("State");
		DjtTable loTable = new DjtTable(new DjtCategory[] { loStart, loEnd, loState });
		// category 0 is the key column
		assertEquals(4, loTable.getCategories().length);

		// Removed by instance. The key column at index 0 stays, so the categories after it shift
		// down by one.
		loTable.removeCategory(loEnd);
		DjtCategory[] loCats = loTable.getCategories();
		assertEquals(3, loCats.length);
		assertEquals("Start", loCats[1].getName());
		assertEquals("State", loCats[2].getName());
		// indexOf counts the key column, which puts State at 2.
		assertEquals(2, loTable.indexOf("State"));
	}
}
