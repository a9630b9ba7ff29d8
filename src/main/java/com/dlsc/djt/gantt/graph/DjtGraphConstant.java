/*
 * Describes a horizontal graph at one fixed level: for any requested range it builds two fresh
 * values at the range's first and last units. It reports bounds widened to include zero, so the
 * diagram's scale spans both zero and the constant.
 */
package com.dlsc.djt.gantt.graph;

import java.util.Calendar;
import java.util.Vector;

public class DjtGraphConstant extends DjtGraphAdapter {
    private double constant = 0;

    public DjtGraphConstant(double constant) {
        this.constant = constant;
    }

    @Override
    public double getGraphMaximum() {
        // Example: a constant of -3 reports maximum 0 and minimum -3.
        return Math.max(0, this.constant);
    }

    @Override
    public double getGraphMinimum() {
        return Math.min(0, this.constant);
    }

    @Override
    public Vector getGraphValues(final long startUnit, final long endUnit, final Calendar startTime, final Calendar endTime) {
        Vector v = new Vector(2);
        DjtGraphValue value = new DjtGraphValue(startUnit, this.constant);
        v.addElement(value);
        value = new DjtGraphValue(endUnit, this.constant);
        v.addElement(value);
        return v;
    }

}
