/*
 * Holds every property of one graph in mutable fields and hands them back unchanged through the
 * DjtGraph getters, so a graph can be built from a value vector and a few settings. The
 * convenience constructors delegate to the full constructor and then bump a shared static counter
 * that numbers default names. The full constructor keeps the field defaults for any null name,
 * color or vector argument. Both value getters return the same stored vector; the range-taking one
 * ignores its arguments, and DjtGraphConstant overrides it to compute values per range.
 */
package com.dlsc.djt.gantt.graph;

import java.awt.Color;
import java.util.Calendar;
import java.util.Vector;

public class DjtGraphAdapter implements DjtGraph {
    /**
     * Shared across all instances; the delegating constructors increment it after the call, so
     * successive unnamed graphs get Graph-0, Graph-1 and so on.
     */
    private static int counter = 0;
    private String name = "Graph-";

    private int graphType = 1;
    private int graphLineType = 0;
    private Color foreground = Color.black;
    private Color background = new Color(90, 150, 250);
    private double maxValue = Double.MAX_VALUE;
    private double minValue = Double.MIN_VALUE;
    private Vector values = new Vector();

    public DjtGraphAdapter(final String name, final int graphType, final int graphLineType, final Color foreground, final Color background, final double minValue, final double maxValue, final Vector values) {
        // A null name falls back to the counter suffix; this constructor leaves the counter
        // unchanged, only the delegating constructors advance it.
        if (name != null)
            this.name = name;
        else
            this.name = "Graph-" + DjtGraphAdapter.counter;
        this.graphType = graphType;
        this.graphLineType = graphLineType;
        if (foreground != null)
            this.foreground = foreground;
        if (background != null)
            this.background = background;
        this.maxValue = maxValue;
        this.minValue = minValue;
        if (values != null)
            setGraphValues(values);
    }

    public DjtGraphAdapter() {
        // Defaults: type 1, line type 0, the field colors, minimum Double.MIN_VALUE, maximum
        // Double.MAX_VALUE and no values; the counter is read for the name before it is
        // incremented.
        this("Graph-" + DjtGraphAdapter.counter, 1, 0, null, null, Double.MIN_VALUE, Double.MAX_VALUE, null);
        counter++;
    }

    public DjtGraphAdapter(final Vector values) {
        this("Graph-" + DjtGraphAdapter.counter, 1, 0, null, null, Double.MIN_VALUE, Double.MAX_VALUE, values);
        counter++;
    }

    public DjtGraphAdapter(final String name) {
        this(name, 1, 0, null, null, Double.MIN_VALUE, Double.MAX_VALUE, null);
        counter++;
    }

    public void setGraphName(final String name) {
        this.name = name;
    }

    public void setGraphType(final int graphType) {
        // Only types 0 to 4 are accepted; DjtGraphDiagram draws 0 as bars, fills 2 and 4, and
        // steps 3 and 4.
        if (graphType != 0 && graphType != 1 && graphType != 2 && graphType != 3 && graphType != 4)
            throw new IllegalArgumentException("DjtGraphAdapter:setGraphType():unknown type:" + graphType);
        this.graphType = graphType;
    }

    public void setGraphLineType(final int graphLineType) {
        // Only 0 and 1 are accepted; anything else throws before the field changes.
        if (graphLineType == 0 || graphLineType == 1)
            this.graphLineType = graphLineType;
        else
            throw new IllegalArgumentException("DjtGraphAdapter:setGraphType():unknown type:" + graphLineType + "\n\tUse DjtGraph.LINE_TYPE_SOLID/DASHED instead!");
    }

    public void setGraphForeground(final Color c) {
        foreground = c;
    }

    public void setGraphBackground(final Color c) {
        background = c;
    }

    public void setGraphMaximum(final double max) {
        maxValue = max;
    }

    public void setGraphMinimum(final double min) {
        minValue = min;
    }

    public void setGraphValues(final Vector v) {
        values = v;
    }

    /**
     * Returns the name of the graph.
     *
     * @return the name of the graph.
     */
    @Override
    public String getGraphName() {
        return this.name;
    }

    /**
     * Returns the graph type of the graph.
     *
     * @return the graph type of the graph.
     */
    @Override
    public int getGraphType() {
        return this.graphType;
    }

    /**
     * Returns the graph line type of this graph.
     *
     * @return the graph line type of this graph.
     */
    @Override
    public int getGraphLineType() {
        return this.graphLineType;
    }

    /**
     * Returns the foreground color of this graph.
     *
     * @return the foreground color of this graph.
     */
    @Override
    public Color getGraphForeground() {
        return this.foreground;
    }

    @Override
    public Color getGraphBackground() {
        return this.background;
    }

    @Override
    public double getGraphMaximum() {
        return this.maxValue;
    }

    @Override
    public double getGraphMinimum() {
        return this.minValue;
    }

    @Override
    public Vector getGraphValues() {
        return this.values;
    }

    @Override
    public Vector getGraphValues(final long startUnit, final long endUnit, final Calendar startTime, final Calendar endTime) {
        // The range and calendars are ignored, so the painter receives every stored value and
        // finds the first visible one itself by binary search.
        return this.values;
    }

}
