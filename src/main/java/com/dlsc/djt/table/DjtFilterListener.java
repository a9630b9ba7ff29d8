package com.dlsc.djt.table;

/** Listener of a DjtTableFilter dialog. */
public interface DjtFilterListener {
	/** The entries matching the filter (null when none). */
	void filteringResult(DjtTableEntry[] poEntries);

	/** The dialog was closed with OK (true) or cancelled (false). */
	void filteringDone(boolean pbSuccess);
}
