package com.dlsc.djt.gantt;

import java.util.Calendar;

/**
 * Set on a sheet to veto drops of dragged entries and to paint drop feedback on the diagrams.
 */
public interface DjtDropInterface {
	/** Whether the entry may be dropped on the target diagram at the given range. */
	boolean isGoodDrop(DjtDiagramEntry poEntry, DjtDiagram poTarget, long plStartUnit, long plEndUnit,
			Calendar poStartTime, Calendar poEndTime);

	/** Feedback to paint on the diagram for the visible range while the entry is dragged; may be null. */
	DjtDropDescription getDropDescription(DjtDiagramEntry poEntry, DjtDiagram poDiagram, long plStartUnit,
			long plEndUnit, Calendar poStartTime, Calendar poEndTime);
}
