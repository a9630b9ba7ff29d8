package com.dlsc.djt.table;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

/** Listener for the changes of a DjtTable; DjtTableAdapter implements it empty. */
public interface DjtTableListener {
	void tableEntriesChange(DjtTableEntry[] poEntries);

	/**
	 * Rows of the visible part: the first shown row, the number of visible rows and the total row
	 * count.
	 */
	void tableValuesChange(int piFirstRow, int piVisibleRows, int piRowCount);

	void tableCategoriesChange(DjtCategory[] poCategories);

	void tableSelectionChange(DjtTableEntry poEntry, boolean pbSelected);

	void tableSizeChange(Dimension poSize);

	void tableMouseEvent(DjtTableEntry poEntry, MouseEvent poEvent);
}
