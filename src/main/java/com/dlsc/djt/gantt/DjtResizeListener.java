package com.dlsc.djt.gantt;

/** Told by a sheet when an entry was resized. */
public interface DjtResizeListener {
	/**
	 * Called after the resize has taken effect; the event's reject() restores the old range.
	 */
	void entryResized(DjtResizeEvent poEvent);
}
