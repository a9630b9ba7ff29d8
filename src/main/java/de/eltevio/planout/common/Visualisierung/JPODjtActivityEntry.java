/*
 * Draws one activity bar in a Gantt-style diagram and handles its mouse input. After the base bar
 * is painted, extra markings are layered on top depending on the frame's view-color mode:
 * per-resource bands, a progress bar from tracked data, a status overlay comparing tracked and
 * planned work days, a comment marker, constraint circles and dashed link stubs. The data object
 * comes from the entry itself or, if unset, from its enclosing data diagram, and most painting and
 * mouse handling read it. Move and resize gestures are gated by application type, role constraints
 * and the data object's read-only flag.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtRelation;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtSummaryEntry;
import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;
import com.dlsc.djt.util.DjtSortable;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.dataObject.IPOComment;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jfree.util.Log;

public class JPODjtActivityEntry extends DjtActivityEntry implements IPODjtDataEntry {
    /**
     * Fill colors for the start-constraint and end-constraint circles drawn in paintIt.
     */
    private static final Color COL_BEGIN = new Color(30, 140, 90);
    private static final Color COL_END   = Color.red;

    /**
     * Explicitly assigned data object; while null, getDataObject falls back to the diagram's data
     * object.
     */
    protected JPOGanttProcess moData;
    /**
     * The source flag is reported as the east link and the target flag as the west link, and
     * paintMPLinks draws each as dashed stubs.
     */
    protected boolean         mbIsMPLinkSource = false;
    protected boolean         mbIsMPLinkTarget = false;

    public JPODjtActivityEntry() {
        super();
        setResizable(true);
        setDragDirection(0);
        setSelectable(false);
        // Both events reach entry_mouseClicked, which acts only on a left double click, so presses
        // matter only if that handler's condition changes.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                entry_mouseClicked(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Presses go to the same handler, but a double click is left to the click event
                // so that it triggers only once.
                if (e.getClickCount() < 2) {
                    entry_mouseClicked(e);
                }
            }
        });
        setLinkSupport(20, 20);
    }

    @Override
    protected void addRelation(DjtRelation a_relation) {
        // The sheet comes from the relation's source entry, not from this entry; a
        // JPODjtGanttSheet can veto the relation, which is then dropped silently, while other
        // sheets accept every relation.
        DjtSheet l_sheet = a_relation.getSource().getDiagram().getSheet();
        if (l_sheet instanceof JPODjtGanttSheet) {
            if (!((JPODjtGanttSheet) l_sheet).checkNewRelation(a_relation)) { return; }
        }
        super.addRelation(a_relation);
    }

    protected void entry_mouseClicked(MouseEvent a_e) {
        // The casts require the sheet to be a JPODjtSheet and its chart a JPODjtGanttChart.
        if (2 == a_e.getClickCount() && SwingUtilities.isLeftMouseButton(a_e)) {
            JPODjtSheet l_sheet = (JPODjtSheet) getDiagram().getSheet();
            ((JPODjtGanttChart) l_sheet.getGanttChart()).getFrame().processEntryDoubleClick(this, a_e);
        }
    }

    private int calculateHeightDependOnRowHeight() {
        // Three quarters of the table row height, truncated: a row height of 20 gives 15.
        return ((int) (getGanttChart().getTable().getRowHeight() * 0.75f));
    }

    @Override
    protected void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight) {
        JPOGanttProcess loProc = getDataObject();
        // With automatic height, entryHeight is recomputed before each base paint so bars follow
        // row-height changes.
        if (entryHeightAuto) {
            entryHeight = calculateHeightDependOnRowHeight();
        }
        super.paintIt(g, x, y, w, h, highlight);

        // Endangerment mode splits a rectangle of entryHeight - 2 pixels into one horizontal band
        // per endangered resource, each in that resource's user color, starting at the pixel of
        // the start time unit.
        if (null != getDiagram() && POEnumViewColor.RES_COLOR_BY_ENDAN.equals(((JPODjtSheet) getDiagram().getSheet()).getFrame().moViewColor) && timeLine != null) {
            int rectHeight = entryHeight - 2;
            int startx = timeLine.getTimeUnitStart(getTimeLine().getTimeUnit(getStartTime()));
            timeLine.getTimeUnitStart(getTimeLine().getTimeUnit(getEndTime()));
            if (null != loProc.getEndangermentResources() && loProc.getEndangermentResources().size() > 0) {
                int devider = rectHeight / loProc.getEndangermentResources().size();
                int currentCount = 1;
                for (JPOInterfaceResource oneEndRes : loProc.getEndangermentResources()) {
                    g.setColor(oneEndRes.getUserColor());
                    // The last band takes the division remainder: with rectHeight 13 and three
                    // resources, devider is 4 and the bands are 4, 4 and 13 - 8 = 5 pixels high.
                    g.fillRect(startx + 1, y + h / 2 - rectHeight / 2 + (currentCount - 1) * devider, w - 2, (devider * (currentCount + 1) >= rectHeight) ? (rectHeight - (currentCount - 1) * devider) : devider);
                    currentCount++;
                }
            }
        }

        // Painting in TI mode runs under a class-wide lock, so only one entry at a time executes
        // this block.
        synchronized (JPODjtActivityEntry.class) {
            if (null != getDiagram() && POEnumViewColor.TI.equals(((JPODjtSheet) getDiagram().getSheet()).getFrame().moViewColor) && timeLine != null && loProc instanceof PO2Task) {
                PO2Task loTask = (PO2Task) loProc;
                // The result array is read by position: index 1 as percent done, 2 as time elapsed
                // (both Float), 3 as overtime instant (Long), 5 as whether demand remains
                // (Boolean).
                Object[] loResut = loTask.calculateTIColor(getStartTime().getTimeInMillis(), getEndTime().getTimeInMillis());
                // Each TI data date gets a 2-pixel vertical mark over the full row height, in
                // whatever color is currently set on g.
                for (Object loObj : loTask.getTIData()) {
                    if (loObj instanceof POTIData) {
                        POTIData loData = (POTIData) loObj;
                        int liX;
                        if (null != timeLine) {
                            liX = timeLine.getTimeUnitStart(timeLine.getTimeUnit(loData.getDate()));
                            g.fillRect(liX, y, 2, h);
                        }
                    }
                }

                float lfPercDone = (Float) loResut[1];
                float lfTimeDone = (Float) loResut[2];
                boolean lbHasRestDemand = (Boolean) loResut[5];
                long llOverTime = (Long) loResut[3];

                // Behind schedule (less done than time elapsed) paints red when demand remains,
                // otherwise yellow; on or ahead of schedule paints green.
                if (lfPercDone < lfTimeDone) {
                    if (lbHasRestDemand) {
                        g.setColor(Color.red);
                    } else {
                        g.setColor(Color.yellow);
                    }
                } else {
                    g.setColor(Color.green);
                }
                if (!Float.isInfinite(lfPercDone)) {
                    // A 7-pixel bar around the middle whose width is the done fraction: w 100 and
                    // 0.4 give 39 pixels after the one-pixel inset.
                    g.fillRect(x + 1, y + h / 2 - 4 + 1, (int) (w * lfPercDone) - 1, 7);
                    // When behind with an overtime instant, the bar continues from the bar's right
                    // end to the start of that instant's time unit.
                    if (llOverTime > 0 && (lfPercDone < lfTimeDone)) {
                        g.fillRect(x + w, y + h / 2 - 4 + 1, timeLine.getTimeUnitStart(timeLine.getTimeUnit(new Date(llOverTime))) - (x + w), 7);
                    }
                }
            }
        }
        
        // The status overlay below is drawn only when the application property pro_show_ti_in_view
        // is true.
        boolean showTiDataInView = JPOInterface.getPropertyInstance().get("pro_show_ti_in_view").getBoolValue();
        if(showTiDataInView){
        try {
            if (null != getDiagram() && POEnumViewColor.STATUS.equals(((JPODjtSheet) getDiagram().getSheet()).getFrame().moViewColor) && timeLine != null && loProc instanceof PO2Task) {
                PO2Task loTask = (PO2Task) loProc;

                POWorkCalendar loCal = JPOInterface.getAppExt().getWorkCalendar();
                POWorkCalendarDay loStartWDTI, loEndEDTI;
                POWorkCalendarDay loStartWDPlan, loEndWDPlan;

                Calendar loStartTiCal = loTask.getTiStartDate();
                Calendar loEndTiCal = loTask.getTiEndDate();

                loStartWDPlan = loCal.getDayObject(new Date(loTask.getStartDateS()), true);
                loEndWDPlan = loCal.getDayObject(new Date(loTask.getEndDateS()), false);

                loStartWDTI = (null != loStartTiCal) ? loCal.getDayObject(loStartTiCal.getTime(), true) : null;
                // Without a tracked end, the planned end day is used, so the overlay reaches the
                // planned end.
                loEndEDTI = (null != loEndTiCal) ? loCal.getDayObject(loEndTiCal.getTime(), false) : loEndWDPlan;

                // Without a tracked start nothing is drawn.
                if (null != loStartWDTI) {
                    // The overlay height is capped at 20 and centered vertically: h 30 gives hu 20
                    // at y + 5.
                    int hu = Math.min(20, h);
                    int hh = y + (h - hu) / 2;
                    int liStartPixel = timeLine.getTimeStart(POWorkCalendar.toCalendar(loStartWDTI.getIntervalFrom()));
                    int liEndPixel = timeLine.getTimeEnd(POWorkCalendar.toCalendar(loEndEDTI.getIntervalTo()));
                    int liTolerance = 0;
                    // Tolerance in work days; it stays 0 if the property is absent.
                    POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROPVAL_INITVIEW_STATUS_TI_TOLERANCE);
                    if (null != loProp) {
                        liTolerance = Long.valueOf(loProp.getLongValue()).intValue();
                    }

                    Color loCol = Color.white;
                    // Positive distances mean the tracked day lies later than the planned day,
                    // counted in work days.
                    long liStartDistance = loStartWDTI.getWorkDayNumber() - loStartWDPlan.getWorkDayNumber();
                    long liEndDistance = loEndEDTI.getWorkDayNumber() - loEndWDPlan.getWorkDayNumber();

                    // With tolerance 2, an end 3 days late is red; a start 3 days late with an end
                    // 1 day late is yellow; both within 2 days is green.
                    if (liEndDistance > liTolerance) {
                        loCol = Color.red;
                    } else if (liStartDistance > liTolerance && liEndDistance <= liTolerance) {
                        loCol = Color.yellow;
                    } else if (liStartDistance <= liTolerance && liEndDistance <= liTolerance) {
                        loCol = Color.green;
                    } 
                    g.setColor(loCol);
                    // The overlay is drawn at 80 % opacity and the old composite is restored, so
                    // later markings stay opaque; the cast requires g to be a Graphics2D.
                    Composite loOldComp = ((Graphics2D) g).getComposite();
                    ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
                    g.fillRect(liStartPixel, hh, liEndPixel - liStartPixel, hu);
                    ((Graphics2D) g).setComposite(loOldComp);
                }
            }
        } catch (Exception ex) {
            // Any failure in the status overlay is logged and painting continues with the markings
            // below.
            Log.error(ex, ex);
        }
        }
        
        // Commented objects get a red triangle of at most 6 pixels (less on narrower bars) in the
        // top-right corner at the end unit's right edge, plus a blue diagonal line.
        if (loProc instanceof IPOComment && ((IPOComment) loProc).hasComment()) {
            int x2 = timeLine.getTimeUnitEnd(getEndUnit());
            int m = y + h / 2;
            int myHeight = Math.min(entryHeight, h - 2);
            int mm = m - myHeight / 2;
            int liSize = w <= 6 ? w : 6;
            g.setColor(Color.red);
            g.fillPolygon(new int[] { x2, x2 - liSize, x2 }, new int[] { mm, mm, mm + liSize }, 3);
            g.setColor(Color.blue);
            g.drawLine(x2 - liSize, mm, (x2 - 1), (mm + liSize - 1));
        }

        DjtDiagram diagram = getDiagram();
        // Constraint circles follow the sheet's showTaskBounds setting; in a
        // POBurdonElementDiagram they also require the entry to be selected.
        boolean paintTimeConstraints = diagram.getSheet() != null ? ((JPODjtSheet) diagram.getSheet()).getViewShortInfo().showTaskBounds : false;
        if (diagram instanceof POBurdonElementDiagram) {
            paintTimeConstraints &= isSelected();
        }
        if (paintTimeConstraints && getDataObject() instanceof POProcessAdapter) {
            // Circles have a diameter of at most 9 pixels and are centered on the bar's left and
            // right edges.
            int rad = Math.min(9, h - 2);
            int yCircle = y + h / 2 - rad / 2;
            int xCircleBegin = x - rad / 2;
            int xCircleEnd = x + w - rad / 2;
            POProcessAdapter l_proc = (POProcessAdapter) getDataObject();
            // The schedule calculation type is tested as bit flags.
            long tb = l_proc.getScheduleCalcType();
            Calendar paintStartDate = diagram.getSheet().getTimeLine().getTimeAt(x);
            Calendar origStartDate = getStartTime();
            // bit 4: start constraint
            if ((tb & 4L) > 0 && paintStartDate.getTime().getTime() <= origStartDate.getTime().getTime()) {
                g.setColor(COL_BEGIN);
                g.fillOval(xCircleBegin, yCircle, rad, rad);
            }
            Calendar paintEndDate = diagram.getSheet().getTimeLine().getTimeAt(x + w);
            Calendar origEndDate = getEndTime();
            // The end time is moved back 12 hours before comparing, so an end of 18:00 becomes
            // 06:00 and a painted right edge at 08:00 still shows the circle.
            origEndDate.add(Calendar.HOUR, -12);
            // bit 8: end constraint
            if ((tb & 8L) > 0 && paintEndDate.getTime().getTime() >= origEndDate.getTime().getTime()) {
                g.setColor(COL_END);
                g.fillOval(xCircleEnd, yCircle, rad, rad);
            }
    
            // The remaining constraint markings are drawn by the shared JPODjtTaskEntry helper.
            JPODjtTaskEntry.paintConstraints(g, timeLine, y, h, l_proc);
        }
        
        if (diagram.getSheet() != null) {
            paintMPLinks(g, x, y, w, h, highlight, this);
        }
    }

    /**
     * Static so other entry types can draw the same stubs; poEntry must also be a DjtDiagramEntry.
     * Stubs use the text selection color when the diagram is selected and selection color is
     * visible, otherwise black; each is five short dashes 4 pixels apart, 2 pixels above the
     * middle, such as x, x-4 … x-16 on the west side.
     */
    public static void paintMPLinks(Graphics g, int x, int y, int w, int h, boolean highlight, IPODjtDataEntry poEntry) {
        if (null != ((DjtDiagramEntry) poEntry).getDiagram() && ((DjtDiagramEntry) poEntry).getDiagram().isSelected() && ((DjtDiagramEntry) poEntry).getDiagramPanel().getSelectionColorVisible()) {
            Color s = ((DjtDiagramEntry) poEntry).getTextSelectionColor();
            if (s != null) {
                g.setColor(s);
            } else {
                g.setColor(Color.black);
            }
        } else {
            g.setColor(Color.black);
        }
        if (poEntry.isMPLinkWest()) {
            for (int i = 0; i < 5; i++) {
                g.drawLine(x - i * 4, y + h / 2 - 2, x - i * 4 - 1, y + h / 2 - 2);
            }
        }
        if (poEntry.isMPLinkEast()) {
            for (int i = 0; i < 5; i++) {
                g.drawLine(x + w + i * 4, y + h / 2 - 2, x + w + i * 4 + 1, y + h / 2 - 2);
            }
        }
    }

    @Override
    public JPopupMenu getPopupMenu() {
        // Entries without their own menu show the diagram's popup menu.
        JPopupMenu loPop = super.getPopupMenu();
        if (null == loPop) {
            return getDiagram().getPopupMenu();
        } else {
            return loPop;
        }
    }

    @Override
    public int compareTo(DjtSortable sortable) {
        // On a tie with a summary entry this entry sorts after it; other ties stay 0.
        int result = super.compareTo(sortable);
        if (result == 0) {
            if (sortable instanceof DjtSummaryEntry) {
                return 1;
            }
        }
        return result;
    }

    @Override
    public void setDataObject(JPOGanttProcess poTask) {
        moData = poTask;
    }

    @Override
    public JPOGanttProcess getDataObject() {
        // The fallback returns null if the diagram's data object is not a JPOGanttProcess.
        if (null == moData && getDiagram() instanceof JPODjtDataDiagram) {
            JPOInterfaceObject loTemp = ((JPODjtDataDiagram) getDiagram()).getDataObject();
            if (loTemp instanceof JPOGanttProcess) {
                return (JPOGanttProcess) loTemp;
            } else
                return null;
        } else
            return moData;
    }

    @Override
    public String getAnnotation() {
        // The annotation is rebuilt from the data object on every read, so stored text never goes
        // stale.
        super.setAnnotation(getDataObject().createAnnotationText());
        return super.getAnnotation();
    }

    @Override
    public void setMPLinkEast(boolean pbIsLinkSource) {
        mbIsMPLinkSource = pbIsLinkSource;
    }

    @Override
    public void setMPLinkWest(boolean pbIsLinkTarget) {
        mbIsMPLinkTarget = pbIsLinkTarget;
    }

    @Override
    public boolean isMPLinkEast() {
        return mbIsMPLinkSource;
    }

    @Override
    public boolean isMPLinkWest() {
        return mbIsMPLinkTarget;
    }

    @Override
    protected void handleCursorWithMEvent(MouseEvent e) {
        // Cursor feedback is suppressed for read-only data objects.
        if (!(getDataObject().isReadOnly())) {
            super.handleCursorWithMEvent(e);
        }
    }

    /**
     * Moving is refused when the active role disables either of the two named constraints; with no
     * active role, moving is allowed.
     */
    protected boolean checkMoveEnabled() {
        IPORole loRole = JPOInterface.getInstance().getActRole();
        if (null != loRole) {
            POGUIComponentProperties loProper = loRole
                    .getRoleConstraintsOrEmptyOne("Projektplanung.Aktionen.Vorgang verschieben");
            POGUIComponentProperties loProper2 = loRole
                    .getRoleConstraintsOrEmptyOne("Projektplanung.Aktionen.Vorgang verl"+ "\u00ef\u00bf\u00bd"+ "ngern/verk"+ "\u00ef\u00bf\u00bd"+ "rzen");
            if (!loProper.isEnabled() || !loProper2.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void handleCursorWithMMEvent(MouseEvent e) {
        // Checks run in order: the viewer application never moves entries, then role constraints,
        // then the read-only flag.
        if (JPOInterface.getInstance().mstrApplication.equals(OCApplicationType.PO2_VIEWER)) { return; }
        if (!checkMoveEnabled()) { return; }
        if (!(getDataObject().isReadOnly())) {
            super.handleCursorWithMMEvent(e);
        }
    }
}
