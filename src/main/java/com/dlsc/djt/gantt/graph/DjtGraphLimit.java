package com.dlsc.djt.gantt.graph;

import java.awt.Color;

/**
 * The DjtGraphLimit is a horizontal line in a DjtGraphDiagram which is drawn
 * at a definite level.
 * It is used to enable e.g. maximum borders or so.
 */
public class DjtGraphLimit {
    private double value;
    private String name;
    /**
     * Defaults are a solid gray line with a dash length of 3.
     */
    private int lineType = SOLID_LINE;
    private Color color = Color.gray;
    private int dashLength = 3;

    /**
     * Defines solid line.
     */
    public static final int SOLID_LINE = 0;
    /**
     * Defines dashed line.
     */
    public static final int DASHED_LINE = 1;

    /**
     * Constructs a DjtGraphLimit instance
     *
     * @param name the name of the limit.
     * @param val  the double-position of the limit.
     */
    public DjtGraphLimit(final String name, final double val) {
        this.name = name;
        this.value = val;
    }

    /**
     * Constructs a DjtGraphLimit instance
     *
     * @param val the double-position of the limit.
     */
    public DjtGraphLimit(final double val) {
        // The name defaults to an empty string, so the drawn label is blank.
        this("", val);
    }

    /**
     * Sets the length of the dash.
     *
     * @see #dashLength
     */
    public void setDashLength(final int l) {
        // Painting uses this one length for both the dash and the gap.
        dashLength = l;
    }

    /**
     * Returns the length of the dash.
     *
     * @see #dashLength
     */
    public int getDashLength() {
        return dashLength;
    }

    /**
     * Sets the line type for this DjtGraphLimit.
     *
     * @param type on of the following values:
     *             <ul>
     *             <li>SOLID_LINE
     *             <li> DASHED_LINE
     *             </ul>
     * @see #lineType
     */
    public void setLineType(final int type) {
        // Only SOLID_LINE or DASHED_LINE are accepted; any other value throws and leaves the type
        // unchanged.
        if (type != SOLID_LINE && type != DASHED_LINE)
            throw new IllegalArgumentException("DjtGraphLimit:setLineType():unknown type:" + type);
        lineType = type;
    }

    /**
     * Returns the line type for this graphlimit.
     *
     * @see #lineType
     */
    public int getLineType() {
        return lineType;
    }

    /**
     * Sets the color of this DjtGraphLimit.
     *
     * @param c the color of this DjtGraphLimit.
     * @see #color
     */
    public void setColor(final Color c) {
        color = c;
    }

    /**
     * Returns the color of this DjtGraphLimit.
     *
     * @return the color of this DjtGraphLimit.
     * @see #color
     */
    public Color getColor() {
        return color;
    }

    /**
     * Returns the value of this limit.
     *
     * @return the value of this limit.
     */
    public double getValue() {
        return value;
    }

    /**
     * Returns the name of this limit.
     *
     * @return the name of this limit.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of this limit.
     *
     * @param v value of this limit.
     */
    public void setValue(final double v) {
        value = v;
    }

    /**
     * Sets the name of this limit.
     *
     * @param name of this limit.
     */
    public void setName(final String name) {
        this.name = name;
    }

}
