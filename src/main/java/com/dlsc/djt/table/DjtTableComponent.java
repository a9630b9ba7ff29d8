package com.dlsc.djt.table;

/**
 * Cell value that is a component: while its row is not being edited the table paints the
 * replacement (e.g. the text) instead.
 */
public interface DjtTableComponent {
	/**
	 * What the table paints in this cell while its row is not being edited.
	 */
	Object getTableReplacement();
}
