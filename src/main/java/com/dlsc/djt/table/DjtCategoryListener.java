package com.dlsc.djt.table;

/** Told when a table category (column) changes. */
public interface DjtCategoryListener {
	/**
	 * poCategory is the category that changed.
	 */
	void categoryChanged(DjtCategory poCategory);
}
