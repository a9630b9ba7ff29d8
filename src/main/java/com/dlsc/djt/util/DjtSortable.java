package com.dlsc.djt.util;

/** Objects that DjtSort can order: negative, zero or positive as for Comparable. */
public interface DjtSortable {
	/**
	 * Should keep signs consistent both ways: when a.compareTo(b) < 0, then b.compareTo(a) > 0.
	 */
	int compareTo(DjtSortable poOther);
}
