package com.dlsc.djt;

import java.util.Calendar;

/** Told when a date field gets a new date. */
public interface DjtDateListener {
	/**
	 * Called with the field's new date.
	 */
	void dateChanged(Calendar poCalendar);
}
