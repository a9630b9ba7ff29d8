package com.dlsc.djt.gantt;

import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * An entry was dragged from the source diagram and dropped on the target diagram, moving from
 * [oldStart, oldEnd] to [newStart, newEnd] (time units). reject() moves it back.
 */
public class DjtDropEvent {

	private final DjtDiagramEntry moEntry;

	private final DjtDiagram moSourceDiagram;

	private final DjtDiagram moTargetDiagram;

	private final long mlOldStartUnit;

	private final long mlOldEndUnit;

	private final long mlNewStartUnit;

	private final long mlNewEndUnit;

	private final MouseEvent moMouseEvent;

	public DjtDropEvent(DjtDiagramEntry poEntry, DjtDiagram poSourceDiagram, DjtDiagram poTargetDiagram,
			long plOldStartUnit, long plOldEndUnit, long plNewStartUnit, long plNewEndUnit, MouseEvent poMouseEvent) {
		moEntry = poEntry;
		moSourceDiagram = poSourceDiagram;
		moTargetDiagram = poTargetDiagram;
		mlOldStartUnit = plOldStartUnit;
		mlOldEndUnit = plOldEndUnit;
		mlNewStartUnit = plNewStartUnit;
		mlNewEndUnit = plNewEndUnit;
		moMouseEvent = poMouseEvent;
	}

	public DjtDiagramEntry getEntry() {
		return moEntry;
	}

	public DjtDiagram getSourceDiagram() {
		return moSourceDiagram;
	}

	public DjtDiagram getTargetDiagram() {
		return moTargetDiagram;
	}

	public long getOldStartUnit() {
		return mlOldStartUnit;
	}

	public long getOldEndUnit() {
		return mlOldEndUnit;
	}

	public long getNewStartUnit() {
		return mlNewStartUnit;
	}

	public long getNewEndUnit() {
		return mlNewEndUnit;
	}

	public Calendar getOldStartTime() {
		// Converted on every call from the time line the entry has at that moment.
		return toTime(mlOldStartUnit);
	}

	public Calendar getOldEndTime() {
		return toTime(mlOldEndUnit);
	}

	public Calendar getNewStartTime() {
		return toTime(mlNewStartUnit);
	}

	public Calendar getNewEndTime() {
		return toTime(mlNewEndUnit);
	}

	/** The mouse event that ended the drag; null when the drop came from elsewhere. */
	public MouseEvent getMouseEvent() {
		return moMouseEvent;
	}

	/** Undoes the drop: old range, and back into the source diagram if it changed diagrams. */
	public void reject() {
		// The range is restored first, so the entry reaches the source diagram with its old
		// values.
		moEntry.setValues(mlOldStartUnit, mlOldEndUnit);
		// Moves back only if the drop changed diagrams and the entry is still in the target; a
		// drop within one diagram needs only the range reset.
		if (moSourceDiagram != null && moTargetDiagram != null && moSourceDiagram != moTargetDiagram
				&& moEntry.getDiagram() == moTargetDiagram) {
			// Removed from the target before it is added to the source, so it is never in both.
			moTargetDiagram.removeEntry(moEntry);
			moSourceDiagram.addEntry(moEntry);
		}
		moEntry.repaint();
	}

	private Calendar toTime(long plUnit) {
		DjtTimeLine loTimeLine = moEntry.getTimeLine();
		// Times are null when the entry has no time line.
		return loTimeLine != null ? loTimeLine.getExactTime(plUnit) : null;
	}
}
