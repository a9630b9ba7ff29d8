package com.dlsc.djt.table;

/**
 * Editor component of a table category: the table hands it the entry, the value index and the
 * current value before showing it in the cell.
 */
public interface DjtCategoryEditor {
	/**
	 * piIndex is the value index within the entry; poValue is the value shown in the cell.
	 */
	void setTableEntry(DjtTableEntry poEntry, int piIndex, Object poValue);
}
