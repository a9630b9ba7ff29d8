package com.dlsc.djt.gantt;

import java.awt.Rectangle;

/**
 * Pixel rectangle an entry was last painted in; the diagram hit-tests mouse positions against it.
 */
public class DjtDiagramEntryBounds extends Rectangle {

	private final DjtDiagramEntry moEntry;

	/**
	 * Starts as an empty rectangle at 0,0 until bounds are set.
	 */
	public DjtDiagramEntryBounds(DjtDiagramEntry poEntry) {
		moEntry = poEntry;
	}

	public DjtDiagramEntry getEntry() {
		return moEntry;
	}
}
