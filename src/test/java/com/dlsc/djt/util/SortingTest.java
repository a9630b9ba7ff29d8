/*
 * Sorts five values with DjtSort in both directions. Then it drives an OCTableSorter over a
 * four-row model and checks the view after sorting by number, after sorting by name, after a row
 * is added and after the sorting is cancelled.
 */
package com.dlsc.djt.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.common.util.OCTableSorter;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** Sorting: DjtSort over DjtSortable, and the sorted view of OCTableSorter with modelIndex. */
class SortingTest {

	/**
	 * Compares by its unit only, so two Values with equal units sort as equal.
	 */
	static class Value implements DjtSortable {
		final long mlUnit;

		Value(long plUnit) {
			mlUnit = plUnit;
		}

		@Override
		public int compareTo(DjtSortable poOther) {
			// The cast assumes both operands are Values, which holds because every array in this
			// test contains only Values.
			return Long.compare(mlUnit, ((Value) poOther).mlUnit);
		}
	}

	private static long[] units(DjtSortable[] poValues) {
		long[] ll = new long[poValues.length];
		for (int i = 0; i < ll.length; i++) {
			ll[i] = ((Value) poValues[i]).mlUnit;
		}
		return ll;
	}

	@Test
	void sorts() {
		DjtSortable[] loValues = { new Value(40), new Value(-3), new Value(12), new Value(12), new Value(0) };
		// Duplicates are kept: both 12s appear in the result.
		assertArrayEquals(new long[] { -3, 0, 12, 12, 40 }, units(DjtSort.qsort(loValues)));
		assertArrayEquals(new long[] { 40, 12, 12, 0, -3 }, units(DjtSort.qsort(loValues, false)));

		DefaultTableModel loModel = new DefaultTableModel(
				new Object[][] { { "Meier", 3L }, { null, 1L }, { "Abel", 20L }, { "abel", 2L } }, new Object[] { "Name", "Nr" });
		OCTableSorter loSorter = new OCTableSorter(loModel);
		// unsorted: model order
		assertEquals("Meier", loSorter.getValueAt(0, 0));
		// as JDialogTableSelect.sort: 1 ascending, -1 descending; numbers by value
		loSorter.setSortingStatus(1, 1);
		// Numeric order puts 20 last among 1, 2, 3 and 20; compared as text, "20" would come
		// before "3".
		assertEquals(1L, loSorter.getValueAt(0, 1));
		assertEquals(20L, loSorter.getValueAt(3, 1));
		loSorter.setSortingStatus(1, -1);
		// In descending order the largest Nr, 20, comes first, and it sits in model row 2.
		assertEquals(2, loSorter.modelIndex(0));
		// texts by collation, null first
		loSorter.setSortingStatus(0, 1);
		// The null name is in model row 1 and comes first.
		assertEquals(1, loSorter.modelIndex(0));
		assertEquals("Meier", loSorter.getValueAt(3, 0));
		// a changed model is sorted again
		loModel.addRow(new Object[] { "Aaron", 9L });
		// The added row is sorted in without another setSortingStatus call, giving null, Aaron,
		// the two Abels, and Meier at view row 4.
		assertEquals("Aaron", loSorter.getValueAt(1, 0));
		assertEquals("Meier", loSorter.getValueAt(4, 0));
		loSorter.cancelSorting();
		// After cancelling, view row 0 is model row 0 again.
		assertEquals(0, loSorter.modelIndex(0));
	}
}
