package com.dlsc.djt.gantt;

import java.awt.Color;
import java.util.Calendar;

/**
 * Feedback a DjtDropInterface gives for a diagram while an entry is dragged over it: coloured
 * bands given by time units or by times, or (simple) one band in colors[0] across the whole row.
 */
public class DjtDropDescription {

	public long[] startUnits;

	public long[] endUnits;

	public Calendar[] startTimes;

	public Calendar[] endTimes;

	public Color[] colors;

	private final boolean mbSimple;

	/** One band in the given colour across the whole row. */
	public DjtDropDescription(Color poColor) {
		// The time arrays stay null here; readers check isSimple() before using the band arrays.
		startUnits = new long[0];
		endUnits = new long[0];
		colors = new Color[] { poColor };
		mbSimple = true;
	}

	/** Bands by time units; the arrays run in parallel. */
	public DjtDropDescription(long[] plStartUnits, long[] plEndUnits, Color[] poColors) {
		// Arrays are stored as passed, not copied; their lengths are not checked against each
		// other.
		startUnits = plStartUnits;
		endUnits = plEndUnits;
		colors = poColors;
		mbSimple = false;
	}

	/** Bands by times; the arrays run in parallel. */
	public DjtDropDescription(Calendar[] poStartTimes, Calendar[] poEndTimes, Color[] poColors) {
		// The unit arrays stay null here, so readers must check which pair is set.
		startTimes = poStartTimes;
		endTimes = poEndTimes;
		colors = poColors;
		mbSimple = false;
	}

	public boolean isSimple() {
		return mbSimple;
	}
}
