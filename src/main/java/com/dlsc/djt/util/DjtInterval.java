/*
 * Holds a start and an end time unit in public fields that callers can also set directly; toString
 * prints them as "[start, end]".
 */
package com.dlsc.djt.util;

/** Closed interval of time units [start, end]. */
public class DjtInterval {
	public long start;

	public long end;

	public DjtInterval(long plStart, long plEnd) {
		start = plStart;
		end = plEnd;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return "[" + start + ", " + end + "]";
	}
}
