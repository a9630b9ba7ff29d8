package com.dlsc.djt.gantt.graph;

import java.awt.Color;
import java.util.Calendar;
import java.util.Vector;

/**
 * A graph painted by DjtGraphDiagram. Graph types: 0 bars, 1 line, 2 filled line, 3 steps,
 * 4 filled steps. The values are DjtGraphValue objects ordered by time.
 */
public interface DjtGraph {
	/**
	 * Values of getGraphLineType: solid or dashed line.
	 */
	int LINE_TYPE_SOLID = 0;

	int LINE_TYPE_DASHED = 1;

	String getGraphName();

	/**
	 * One of the graph types 0 to 4 listed above.
	 */
	int getGraphType();

	int getGraphLineType();

	Color getGraphForeground();

	Color getGraphBackground();

	double getGraphMaximum();

	double getGraphMinimum();

	Vector getGraphValues();

	/** Values for the given range; may return more than the range. */
	Vector getGraphValues(long plStartUnit, long plEndUnit, Calendar poStartTime, Calendar poEndTime);
}
