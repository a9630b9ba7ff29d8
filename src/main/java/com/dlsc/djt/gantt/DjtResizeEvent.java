package com.dlsc.djt.gantt;

import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * An entry was resized from [oldStart, oldEnd] to [newStart, newEnd] (time units). reject() puts
 * the entry back to its old range.
 */
public class DjtResizeEvent {

	private final DjtDiagramEntry moEntry;

	private final long mlOldStartUnit;

	private final long mlOldEndUnit;

	private final long mlNewStartUnit;

	private final long mlNewEndUnit;

	private final MouseEvent moMouseEvent;

	/**
	 * The units are those at the time of the resize, not the entry's current values; the mouse
	 * event may be null.
	 */
	public DjtResizeEvent(DjtDiagramEntry poEntry, long plOldStartUnit, long plOldEndUnit, long plNewStartUnit,
			long plNewEndUnit, MouseEvent poMouseEvent) {
		moEntry = poEntry;
		mlOldStartUnit = plOldStartUnit;
		mlOldEndUnit = plOldEndUnit;
		mlNewStartUnit = plNewStartUnit;
		mlNewEndUnit = plNewEndUnit;
		moMouseEvent = poMouseEvent;
	}

	public DjtDiagramEntry getEntry() {
		return moEntry;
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

	/** The mouse event that ended the resize; null when the resize came from elsewhere. */
	public MouseEvent getMouseEvent() {
		return moMouseEvent;
	}

	/** Undoes the resize: the entry gets its old range back. */
	public void reject() {
		// Only the range is restored; a resize never changes the diagram.
		moEntry.setValues(mlOldStartUnit, mlOldEndUnit);
		moEntry.repaint();
	}

	private Calendar toTime(long plUnit) {
		DjtTimeLine loTimeLine = moEntry.getTimeLine();
		// Times are null when the entry has no time line.
		return loTimeLine != null ? loTimeLine.getExactTime(plUnit) : null;
	}
}
