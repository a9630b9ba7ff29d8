/*
 * Draws a Gantt entry as a thin orange bar; the constructor makes it not resizable and not
 * selectable. With no sub-entries and both a timeline and a data object, getStartUnit and
 * getEndUnit turn the data object's millisecond dates into timeline units, and setValues writes
 * units back as dates. Painting and getStartTime/getEndTime all go through these unit methods, so
 * they always agree. In every other case the superclass handles the span.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.Date;

public class JPODJTPrecisionPlannedEntry extends JPODjtTaskEntry {
    public JPODJTPrecisionPlannedEntry(DjtDiagramEntry poOldEntry) {
        super(poOldEntry);
        setResizable(false);
        setSelectable(false);
        setDragDirection(0);
    }

    @Override
    protected void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight) {
        g.setColor(Color.orange);
        // The bar spans the entry's own units and ignores the passed x and w.
        int x1 = timeLine.getTimeUnitStart(getStartUnit());
        int x2 = timeLine.getTimeUnitEnd(getEndUnit());
        // The bar is at most 8 pixels high and 2 less than the row, centred vertically: for h=20,
        // myH=8 and top=y+6.
        int myH = Math.min(h - 2,8);
        int top = y + h/2-myH/2;
        g.fillRect(x1,top,x2-x1,myH);

    }

    @Override
    public long getStartUnit() {
        if (getEntries() != null && getEntries().length != 0) {
            return super.getStartUnit();
        }
        if (null == getTimeLine() || null == getDataObject()) {
            return super.getStartUnit();
        }
        return getTimeLine().getTimeUnit(new Date(getDataObject().getStartDate()));
    }

    /**
     * Ohne Untereinträge werden Start und Ende direkt in das Datenobjekt geschrieben.
     */
    @Override
    public void setValues(long piStartUnit, long piEndUnit, boolean pbFire) {
        if (getEntries() != null && getEntries().length != 0) {
            super.setValues(piStartUnit, piEndUnit, pbFire);
            return;
        }
        if (null == getTimeLine() || null == getDataObject()) {
            super.setValues(piStartUnit, piEndUnit, pbFire);
            return;
        }

        getDataObject().setStartDate(getTimeLine().getExactTime(piStartUnit).getTime());
        getDataObject().setEndDate(getTimeLine().getExactTime(piEndUnit).getTime());
        // Repaint because the drawn span is read back from the data object.
        repaint();
    }

    @Override
    public long getEndUnit() {
        if (getEntries() != null && getEntries().length != 0) {
            return super.getEndUnit();
        }
        if (null == getTimeLine() || null == getDataObject()) {
            return super.getEndUnit();
        }
        return getTimeLine().getTimeUnit(new Date(getDataObject().getEndDate()));
    }

    @Override
    public Calendar getStartTime() {
        return getTimeLine().getExactTime(getStartUnit());
    }

    @Override
    public Calendar getEndTime() {
        return getTimeLine().getExactTime(getEndUnit());
    }

    @Override
    protected void paint(Graphics g, int x, int y, int w, int h) {
        super.paint(g, x, y, w, h);
    }
}
