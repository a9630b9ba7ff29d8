package com.dlsc.djt.gantt.graph;

import com.dlsc.djt.util.DjtSortable;

import java.awt.Color;
import java.util.Calendar;

/**
 * This class defines a Value in the TimeLine for the Graph
 *
 * @see DjtGraph
 */
public class DjtGraphValue implements DjtSortable {
    /**
     * Use this constant to indicate a time unit isn't used.
     * The start- and end-point of the value will be determined by the time.
     */
    public static final long UNDEF_TIME_UNIT = Long.MIN_VALUE;

    /**
     * TimeUnit of this value in DjtGantt's timeline.
     */
    protected long timeUnit = UNDEF_TIME_UNIT;
    /**
     * TimePoint of this value in DjtGantt's timeline.
     */
    protected java.util.Calendar timePoint;
    /**
     * Double-Value which is painted.
     */
    protected double value;
    /**
     * A null color means painting falls back to the graph's color.
     */
    private Color foreground;
    private Color background;

    /**
     * Constructs a DjtGraphValue with the given timeUnit and the given level
     *
     * @param timeUnit time unit of this value.
     * @param value    double value of this graph value.
     */
    public DjtGraphValue(final long timeUnit, final double value) {
        // A time-unit value; timePoint stays null.
        this.timeUnit = timeUnit;
        this.value = value;
    }

    /**
     * Constructs a DjtGraphValue with the given time and level
     *
     * @param timePoint point in time in calendar format.
     */
    public DjtGraphValue(final java.util.Calendar timePoint, final double value) {
        // timeUnit stays UNDEF_TIME_UNIT, so the position comes from the calendar.
        this.timePoint = timePoint;
        this.value = value;
    }

    /**
     * Sets the double-value of this abstract graph value.
     *
     * @param value value to set.
     */
    public void setValue(final double value) {
        this.value = value;
    }

    /**
     * Returns the actual double-value of this graph value.
     *
     * @return the actual double-value of this graph value.
     */
    public double getValue() {
        return this.value;
    }

    /**
     * Returns the time unit of this graph value.
     *
     * @return time unit of this graph value.
     * @see #timeUnit
     */
    public long getTimeUnit() {
        return this.timeUnit;
    }

    /**
     * Sets the time unit of this graph value.
     *
     * @param timeUnit time unit of this graph value.
     * @see #timeUnit
     */
    public void setTimeUnit(final long timeUnit) {
        // Setting UNDEF_TIME_UNIT switches positioning back to the time point.
        this.timeUnit = timeUnit;
    }

    /**
     * Returns the point in time of this graph value.
     *
     * @return point in time of this graph value.
     * @see #timePoint
     */
    public java.util.Calendar getTime() {
        return this.timePoint;
    }

    /**
     * Sets the point in time of this graph value.
     *
     * @param c point in time of this graph value.
     * @see #timePoint
     */
    public void setTime(final java.util.Calendar c) {
        this.timePoint = c;
    }

    /**
     * Sets the foreground color of this graph value.
     *
     * @param color fg color to set for this value.
     */
    public void setForeground(final Color color) {
        this.foreground = color;
    }

    /**
     * Sets the background color of this graph value.
     *
     * @param color bg color to set for this value.
     */
    public void setBackground(final Color color) {
        this.background = color;
    }

    /**
     * Returns the foreground color of this graph value.
     * If returned null: no specific color was set;
     * use graph color then.
     *
     * @return the foreground color of this graph value.
     */
    public Color getForeground() {
        return foreground;
    }

    /**
     * Returns the background color of this graph value.
     * If returned null: no specific color was set;
     * use graph color then.
     *
     * @return the background color of this graph value.
     */
    public Color getBackground() {
        return background;
    }

    /**
     * Compares two graph values by time unit, or by point in time
     * if either has no time unit.
     */
    @Override
    public int compareTo(final DjtSortable sortable) {
        // Returns 0 for a non-DjtGraphValue, for equal units, or when either calendar is null, so
        // such values tie.
        if (sortable instanceof DjtGraphValue) {
            DjtGraphValue gv = (DjtGraphValue) sortable;
            long tu = gv.getTimeUnit();
            // If either side lacks a unit, calendars are compared; a value holding only a unit has
            // a null calendar and therefore ties.
            if (timeUnit != UNDEF_TIME_UNIT && tu != UNDEF_TIME_UNIT) {
                if (timeUnit < tu)
                    return -1;
                else if (timeUnit > tu)
                    return 1;
            } else {
                Calendar c = gv.getTime();
                if (timePoint != null && c != null) {
                    if (timePoint.before(c))
                        return -1;
                    else if (timePoint.after(c))
                        return 1;
                }
            }
        }
        return 0;
    }

}
