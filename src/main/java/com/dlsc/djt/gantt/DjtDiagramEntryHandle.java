package com.dlsc.djt.gantt;

import java.awt.Rectangle;

/**
 * Small square on the painted bounds of an entry where a relation can start or end. The location
 * is one of the handle codes of DjtRelation: 2 top, 4 left, 8 bottom, 16 right, 32 top left,
 * 64 top right, 128 bottom left, 256 bottom right, anything else the centre.
 */
public class DjtDiagramEntryHandle extends Rectangle {

	/** Edge length of a handle in pixels. */
	public static final int SIZE = 6;

	private final DjtDiagramEntry moEntry;

	private final int miLocation;

	public DjtDiagramEntryHandle(DjtDiagramEntry poEntry, int piLocation) {
		moEntry = poEntry;
		miLocation = piLocation;
		// The position is taken once from the entry's current bounds; a handle made before the
		// entry moves stays at the old place.
		Rectangle loB = poEntry.getEntryBounds();
		int liX;
		int liY;
		switch (piLocation) {
		case 2:
			// Integer halving: a width of 7 puts the point at x + 3.
			liX = loB.x + loB.width / 2;
			liY = loB.y;
			break;
		case 4:
			liX = loB.x;
			liY = loB.y + loB.height / 2;
			break;
		case 8:
			liX = loB.x + loB.width / 2;
			liY = loB.y + loB.height;
			break;
		case 16:
			liX = loB.x + loB.width;
			liY = loB.y + loB.height / 2;
			break;
		case 32:
			liX = loB.x;
			liY = loB.y;
			break;
		case 64:
			liX = loB.x + loB.width;
			liY = loB.y;
			break;
		case 128:
			liX = loB.x;
			liY = loB.y + loB.height;
			break;
		case 256:
			liX = loB.x + loB.width;
			liY = loB.y + loB.height;
			break;
		default:
			liX = loB.x + loB.width / 2;
			liY = loB.y + loB.height / 2;
			break;
		}
		// Centres the square on the point: for (100, 40) the bounds are 97, 37, 6, 6.
		setBounds(liX - SIZE / 2, liY - SIZE / 2, SIZE, SIZE);
	}

	public DjtDiagramEntry getEntry() {
		return moEntry;
	}

	public int getHandleLocation() {
		return miLocation;
	}
}
