/*
 * Paints one or more value series plus horizontal limit lines on top of the rows drawn by
 * DjtDiagram, all sharing one vertical scale. paint draws the parent first, then takes the largest
 * maximum and smallest minimum over all graphs, derives pixels per value unit and the y position
 * of zero, and hands both to paintGraph for each graph before drawing the zero line and limits
 * over them. The earliest and latest time unit overrides widen the parent's range to cover every
 * stored graph value. Most setters change the graph or limit vectors and request a repaint.
 */
package com.dlsc.djt.gantt.graph;

import com.dlsc.djt.DjtDrawingMethods;
import com.dlsc.djt.gantt.DjtDiagram;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Vector;

public class DjtGraphDiagram extends DjtDiagram {
    private Vector graphs = new Vector();
    private Color zeroLineColor = Color.gray;
    /**
     * Pixel width of each bar in type 0 graphs; each bar is centered on its time unit's midpoint.
     */
    private int barWidth = 10;
    /**
     * When true, polygon graphs extend their last value horizontally to the right edge of the
     * painted area.
     */
    private boolean keepLastValue = false;
    private boolean zeroLineVisible = true;
    /**
     * Drawn after the graphs and zero line, in insertion order, so later limits paint over earlier
     * ones.
     */
    private Vector limits = new Vector(2);

    /**
     * Constructs a graphbar with the given name.
     *
     * @param name name of graphbar.
     */
    public DjtGraphDiagram(final String name) {
        super(name);
    }

    /**
     * Adds a limit to this graphbar.
     */
    public void addLimit(final DjtGraphLimit limit) {
        limits.addElement(limit);
        repaint();
    }

    /**
     * Removes a limit from this graphbar.
     */
    public void removeLimit(final DjtGraphLimit limit) {
        limits.removeElement(limit);
        repaint();
    }

    /**
     * Returns all the limits of this DjtGraphDiagram.
     *
     * @return all the limits of this DjtGraphDiagram.
     */
    public com.dlsc.djt.gantt.graph.DjtGraphLimit[] getLimits() {
        // Returns null rather than an empty array when there are no limits, whereas getGraphs
        // returns an empty array.
        int s = limits.size();
        if (s > 0) {
            DjtGraphLimit[] l = new DjtGraphLimit[s];
            limits.copyInto(l);
            return l;
        } else
            return null;
    }

    /**
     * Sets the limits of this DjtGraphDiagram.
     *
     * @param l limits to set for this DjtGraphDiagram.
     */
    public void setLimits(final com.dlsc.djt.gantt.graph.DjtGraphLimit[] l) {
        // The vector is replaced first so each addLimit call appends to a fresh list; a null array
        // leaves no limits.
        limits = new Vector();
        if (l != null) {
            for (int i = 0; i < l.length; i++)
                addLimit(l[i]);
        }
        repaint();
    }

    /**
     * Sets if the value is kept until the end of the chart.
     * If set true; the last value is repeated until the end.
     *
     * @param b value.
     */
    public void setKeepLastValue(final boolean b) {
        keepLastValue = b;
        repaint();
    }

    /**
     * Returns if the last value is kept until end.
     *
     * @return if the last value is kept until end.
     */
    public boolean isKeepingLastValue() {
        return keepLastValue;
    }

    /**
     * Sets the BarWidth for this GraphBar.
     * Only used for bar graphs.
     *
     * @param barWidth BarWidth to set.
     */
    public void setBarWidth(final int barWidth) {
        this.barWidth = barWidth;
        repaint();
    }

    /**
     * Returns the width of a bar.
     *
     * @return the width of a bar.
     */
    public int getBarWidth() {
        return this.barWidth;
    }

    /**
     * Sets if the zero-line is visible.
     * The zeroline is the level at which the grafphval==0.
     *
     * @param b value.
     */
    public void setZeroLineVisible(final boolean b) {
        // No repaint is requested here, so the change shows at the next paint.
        zeroLineVisible = b;
    }

    /**
     * Returns if the zero-line is visible.
     * The zeroline is the level at which the grafphval==0.
     *
     * @return if the zero-line is visible.
     */
    public boolean getZeroLineVisible() {
        return zeroLineVisible;
    }

    /**
     * Sets the color of the zeroline.
     *
     * @param c color for zeroline.
     * @see #zeroLineColor
     */
    public void setZeroLineColor(final Color c) {
        zeroLineColor = c;
        repaint();
    }

    /**
     * Returns the color of the zeroline.
     *
     * @return the color of the zeroline.
     */
    public Color getZeroLineColor() {
        return zeroLineColor;
    }

    /**
     * Adds a graph to this graphDiagram.
     * Adds to existing graphs.
     */
    public void addGraph(final DjtGraph g) {
        graphs.addElement(g);
        repaint();
    }

    /**
     * Removes the graph for this graphDiagram.
     */
    public void removeGraph(final DjtGraph g) {
        graphs.removeElement(g);
        repaint();
    }

    /**
     * Sets the graph of this graphDiagram
     * as the only graph.
     */
    public void setGraph(final DjtGraph g) {
        // Replaces every existing graph; addGraph then appends and repaints.
        graphs = new Vector();
        addGraph(g);
    }

    /**
     * Sets the graphs of this graphDiagram.
     */
    public void setGraphs(final DjtGraph[] g) {
        // A null array keeps the current graphs, and an empty array clears them without requesting
        // a repaint.
        if (g != null) {
            graphs = new Vector();
            for (int i = 0; i < g.length; i++)
                addGraph(g[i]);
        }
    }

    public DjtGraph[] getGraphs() {
        if (graphs != null) {
            int s = graphs.size();
            DjtGraph[] g = new DjtGraph[s];
            graphs.copyInto(g);
            return g;
        } else
            return null;
    }

    @Override
    public long getEarliestTimeUnitUsed() {
        // Long.MAX_VALUE serves as a "nothing found" marker; parent entries and each graph value
        // can only lower it.
        long tu = Long.MAX_VALUE;
        int s = graphs.size();
        if (entries != null)
            tu = Math.min(tu, super.getEarliestTimeUnitUsed());
        if (s > 0) {
            for (int i = 0; i < s; i++) {
                // Uses the unranged getGraphValues, so a graph that builds values only per range,
                // such as DjtGraphConstant, contributes just its stored vector.
                Vector values = ((DjtGraph) graphs.elementAt(i)).getGraphValues();
                if (values != null) {
                    int size = values.size();
                    for (int j = 0; j < size; j++) {
                        DjtGraphValue gv = (DjtGraphValue) values.elementAt(j);
                        // Values without a unit are converted from their calendar time, but only
                        // when a time line exists; otherwise they are skipped.
                        if (gv.getTimeUnit() != DjtGraphValue.UNDEF_TIME_UNIT)
                            tu = Math.min(tu, gv.getTimeUnit());
                        else if (timeLine != null)
                            tu = Math.min(tu, timeLine.getTimeUnit(gv.getTime()));
                    }
                }
            }
        }
        // With no entries and no values, falls back to the time line's earliest unit, or
        // Long.MIN_VALUE when there is no time line.
        if (tu != Long.MAX_VALUE)
            return tu;
        else if (timeLine != null)
            return timeLine.getEarliestTimeUnit();
        else
            return Long.MIN_VALUE;
    }

    @Override
    public long getLatestTimeUnitUsed() {
        // Mirror of the earliest search, with Long.MIN_VALUE as the "nothing found" marker and
        // Math.max to raise it.
        long tu = Long.MIN_VALUE;
        int s = graphs.size();
        if (entries != null)
            tu = Math.max(tu, super.getLatestTimeUnitUsed());
        if (s > 0) {
            for (int i = 0; i < s; i++) {
                Vector values = ((DjtGraph) graphs.elementAt(i)).getGraphValues();
                if (values != null) {
                    int size = values.size();
                    for (int j = 0; j < size; j++) {
                        DjtGraphValue gv = (DjtGraphValue) values.elementAt(j);
                        if (gv.getTimeUnit() != DjtGraphValue.UNDEF_TIME_UNIT)
                            tu = Math.max(tu, gv.getTimeUnit());
                        else if (timeLine != null)
                            tu = Math.max(tu, timeLine.getTimeUnit(gv.getTime()));
                    }
                }
            }
        }
        // Falls back to the time line's latest unit, or Long.MAX_VALUE without a time line.
        if (tu != Long.MIN_VALUE)
            return tu;
        else if (timeLine != null)
            return timeLine.getLatestTimeUnit();
        else
            return Long.MAX_VALUE;
    }

    /**
     * Binary search for the first value whose unit lies in startUnit..endUnit, assuming values are
     * ordered by time. Example with units 1,3,5,7 and range 4..10: m=1 gives 3, left of the range,
     * so low=2; m=2 gives 5, inside, so high=1; the loop ends and low=2, the value at unit 5, is
     * returned.
     */
    private int getFirstVisibleValueIndex(final long startUnit, final long endUnit, final Vector values) {
        int m = 0;
        if (values != null) {
            int nrOfEntries = values.size();
            if (nrOfEntries == 1)
                return 0;
            else if (nrOfEntries > 1) {
                int low = 0;
                int high = nrOfEntries - 1;
                long tu;
                boolean found = false;
                do {
                    m = low + (high - low) / 2;
                    DjtGraphValue v = (DjtGraphValue) values.elementAt(m);
                    tu = v.getTimeUnit();
                    // Values stored by calendar time are resolved through the time line, which
                    // must be set at this point.
                    if (tu == DjtGraphValue.UNDEF_TIME_UNIT)
                        tu = timeLine.getTimeUnit(v.getTime());
                    // A unit inside the range moves the search left to look for an earlier visible
                    // value; hitting startUnit exactly ends the search.
                    if (tu >= startUnit && tu <= endUnit) {
                        high = m - 1;
                        if (tu == startUnit)
                            found = true;
                    } else if (tu < endUnit) {
                        low = m + 1;
                    } else if (tu > startUnit)
                        high = m - 1;
                } while (!found && high > low);
                // Without an exact hit, low is the first index not found left of the range.
                if (found)
                    return m;
                else
                    return low;
            }
        }
        return 0;
    }

    /**
     * Paints this graphbar.
     */
    @Override
    public void paint(final Graphics g, final int x, final int y, final int w, final int h, final long startUnit, final long endUnit) {
        // The parent paints first so graphs, zero line and limits land on top of it.
        super.paint(g, x, y, w, h, startUnit, endUnit);
        int s = graphs.size();
        double pixel;
        // Both bounds start at zero, so the scale always contains zero even when every graph is
        // entirely positive or negative.
        double max = 0;
        double min = 0;
        for (int i = 0; i < s; i++) {
            max = Math.max(max, ((DjtGraph) graphs.elementAt(i)).getGraphMaximum());
            min = Math.min(min, ((DjtGraph) graphs.elementAt(i)).getGraphMinimum());
        }
        // No graphs, or graphs that stay at 0, give the band -1..1.
        if (max == 0 && min == 0) {
            max = 1;
            min = -1;
        }
        // Pixels per value unit over the whole band. Example: h=101, max=10, min=-10 gives pixel=5
        // and puts zero at y+100-50 = y+50, the middle.
        pixel = (double) (h - 1) / (Math.abs(max) + Math.abs(min));
        // The zero line sits |min|*pixel above the bottom row; every graph and limit is measured
        // up from it.
        int hLineY = (int) (y + h - 1 - (Math.abs(min) * pixel));
        // painting / drawing graphs
        if (s > 0) {
            for (int i = 0; i < s; i++)
                paintGraph(g, x, y, w, h - 1, startUnit, endUnit, (DjtGraph) graphs.elementAt(i), pixel, hLineY);
        }
        // painting the zero-line and lines
        FontMetrics fm = g.getFontMetrics();
        if (fm != null) {
            int ascent = fm.getAscent();
            if (zeroLineVisible) {
                // A selected diagram with selection colors enabled draws the zero line in the
                // table's text selection color when one is set.
                if (isSelected() && getDiagramPanel().getSelectionColorVisible()) {
                    Color c = getTable().getTextSelectionColor();
                    if (c != null)
                        g.setColor(c);
                    else
                        g.setColor(zeroLineColor);
                } else
                    g.setColor(zeroLineColor);
                g.drawLine(0, hLineY, w, hLineY);
                // The "0" label goes just below the line if it fits inside the band, else just
                // above it.
                if (hLineY + ascent + 2 < y + h)
                    g.drawString("0", 2, hLineY + ascent + 2);
                else
                    g.drawString("0", 2, hLineY - 2);
            }
            if (limits != null) {
                int size = limits.size();
                for (int i = 0; i < size; i++) {
                    DjtGraphLimit li = (DjtGraphLimit) limits.elementAt(i);
                    // Limits use the same scale as the graphs: a positive value sits value*pixel
                    // above the zero line.
                    int yy = (int) (hLineY - (li.getValue() * pixel));
                    g.setColor(li.getColor());
                    if (li.getLineType() == DjtGraphLimit.SOLID_LINE)
                        g.drawLine(0, yy, w, yy);
                    else {
                        int l = li.getDashLength();
                        DjtDrawingMethods.drawDashedLine(g, 0, yy, w, yy, l, l);
                    }
                    // Labels of limits above zero go below their line when they fit; others go
                    // above it.
                    if (yy < hLineY && yy + ascent + 2 < y + h)
                        g.drawString(li.getName(), 2, yy + ascent + 2);
                    else
                        g.drawString(li.getName(), 2, yy - 2);
                }
            }
        }
    }

    /**
     * Draws one graph using the shared scale: type 0 as separate bars, every other type as one
     * polygon from the zero line through each point and back down.
     */
    private void paintGraph(final Graphics g, final int x, final int y, final int w, final int h, final long startUnit, final long endUnit, final DjtGraph graph, final double pixel, final int hLineY) {
        int graphType = graph.getGraphType();
        // The range is also passed as calendar times from the time line, so graphs can build their
        // values from either form.
        Vector v = graph.getGraphValues(startUnit, endUnit, timeLine.getTime(startUnit), timeLine.getTime(endUnit));
        if (v != null) {
            int s = v.size();
            if (s > 0) {
                // Starts one value before the first visible one so the line enters from the left
                // edge instead of starting at the first visible point.
                int startIndex = Math.max(0, getFirstVisibleValueIndex(startUnit, endUnit, v) - 1);
                Color foreground = graph.getGraphForeground();
                Color background = graph.getGraphBackground();
                int xx = 0, lastX, yy = 0, lastY, lastYY;
                // type 0 is drawn as bars, all other types as a polygon
                if (graphType != 0) {
                    lastX = -1;
                    lastY = -1;
                    Polygon polygon = new Polygon();
                    lastYY = 0;
                    boolean noStartPointYet = true;
                    for (int i = startIndex; i < s; i++) {
                        DjtGraphValue value = (DjtGraphValue) v.elementAt(i);
                        // Each point sits at the midpoint of its time unit, or of its time span
                        // for calendar values, shifted one pixel left.
                        if (value.timeUnit != DjtGraphValue.UNDEF_TIME_UNIT) {
                            xx = timeLine.getTimeUnitStart(value.timeUnit);
                            xx = xx + ((timeLine.getTimeUnitEnd(value.timeUnit) - xx) / 2) - 1;
                        } else {
                            xx = timeLine.getTimeStart(value.timePoint);
                            xx = xx + ((timeLine.getTimeEnd(value.timePoint) - xx) / 2) - 1;
                        }
                        yy = (int) (hLineY - (value.value * pixel));
                        // The first point is anchored on the zero line so the closed polygon has a
                        // flat base.
                        if (noStartPointYet) {
                            polygon.addPoint(xx, hLineY);
                            lastYY = hLineY;
                            noStartPointYet = false;
                        }
                        // Step types add a corner at the new x with the previous height, giving a
                        // horizontal then vertical move instead of a slope.
                        if (graphType == 3 || graphType == 4)
                            polygon.addPoint(xx, lastYY);
                        polygon.addPoint(xx, yy);
                        lastYY = yy;
                    }
                    // The last height is carried to x+w, and the closing point below then drops
                    // from there.
                    if (keepLastValue) {
                        xx = x + w;
                        polygon.addPoint(xx, yy);
                    }
                    // Closes the shape back down to the zero line at the last x.
                    polygon.addPoint(xx, hLineY);
                    // Only types 2 and 4 are filled; the outline is always drawn afterwards in the
                    // foreground color.
                    if (graphType == 2 || graphType == 4) {
                        g.setColor(background);
                        g.fillPolygon(polygon);
                    }
                    g.setColor(foreground);
                    g.drawPolygon(polygon);
                } else {
                    // Bars iterate from index 0, drawing every value rather than starting at
                    // startIndex.
                    for (int i = 0; i < s; i++) {
                        DjtGraphValue value = (DjtGraphValue) v.elementAt(i);
                        if (value.timeUnit != DjtGraphValue.UNDEF_TIME_UNIT) {
                            xx = timeLine.getTimeUnitStart(value.timeUnit);
                            xx += (((timeLine.getTimeUnitEnd(value.timeUnit) - xx) / 2));
                        } else {
                            xx = timeLine.getTimeStart(value.timePoint);
                            xx += (((timeLine.getTimeEnd(value.timePoint) - xx) / 2));
                        }
                        yy = (int) (hLineY - (value.value * pixel));
                        // Bars grow from the zero line in either direction. Example: hLineY=50,
                        // value -4, pixel 5 gives yy=70, so y1=50 and h1=20, a bar below zero.
                        int y1 = Math.min(yy, hLineY);
                        int h1 = Math.abs(hLineY - yy);
                        if (value.getBackground() != null)
                            g.setColor(value.getBackground());
                        else
                            g.setColor(background);
                        // Per-value colors override the graph colors for fill and outline; a null
                        // value color falls back to the graph's.
                        g.fillRect(xx - (barWidth / 2), y1, barWidth, h1);
                        if (value.getForeground() != null)
                            g.setColor(value.getForeground());
                        else
                            g.setColor(foreground);
                        g.drawRect(xx - (barWidth / 2), y1, barWidth, h1);
                    }
                }
            }
        }
    }
}
