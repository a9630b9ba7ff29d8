package com.dlsc.djt.gantt;

/** Told by a sheet when an entry was dropped after a drag. */
public interface DjtDropListener {
	/**
	 * Called after the drop has taken effect; the event's reject() undoes it.
	 */
	void entryDropped(DjtDropEvent poEvent);
}
