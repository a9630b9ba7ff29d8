/*
 * Builds the non-working time of a Gantt chart as periods of timeline units, both shared ones for
 * all rows and extra ones per resource. initWorkPeriod keeps a loaded date range and, on each
 * call, loads only the days outside it through newWorkPeriods. That method appends to the shared
 * array and to resourceMap. getWorkPeriods then serves the shared array, or merges it with one
 * resource's list for burden diagrams. clear empties both and reloads the timeline's full range.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.gantt.DjtWorkCalendar;
import com.dlsc.djt.gantt.DjtWorkPeriod;

import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.dataObject.POCapacityChangeType;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.dataObject.TagesTyp;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Dieser Kalender stellt für den entsprechenden Bestandteil des PlanungsOut sowohl Arbeitszeiten als auch Freizeiten dar.
 */
public class JPODjtWorkCalendar implements DjtWorkCalendar {

    // zu beachtende Arbeitszeitabschnitte
    private DjtWorkPeriod[] workPeriods = null;

    // frühester bzw. spätester zu beachtender Tag
    private Calendar start, end;

    // Referenz auf das zugehörige Koordinatensystem
    private JPODjtSheet sheet = null;

    // Map für ressourcenabhängige Arbeitsperioden
    private Map<Long, List<DjtWorkPeriod>> resourceMap = new HashMap<>();

    /**
     * Instanziieren des WorkCalendars
     *
     * @param poSheet zugehöriges Koordinatensystem
     */
    public JPODjtWorkCalendar(JPODjtSheet poSheet) {
        sheet = poSheet;
    }

    @Override
    public DjtWorkPeriod[] getWorkPeriods(DjtDiagram diagram, long startUnit, long endUnit, long startTime, long endTime) {
        // Only burden diagrams get resource-specific periods; every other diagram sees the shared
        // array alone.
        if (diagram instanceof POBurdonElementDiagram burdonElementDiagram) {
            long resourceId = burdonElementDiagram.getResource().getID();
            JPOInterface.getInstance().getResource(resourceId);
            // newWorkPeriods creates an entry for every resource it visits, even without changes,
            // so a known resource normally takes this branch.
            if (resourceMap.containsKey(resourceId)) {
                // A fresh list is built each call, so neither the shared array nor the map list is
                // changed by the caller.
                List<DjtWorkPeriod> list = new ArrayList<>();
                if (null != workPeriods) {
                    list.addAll(Arrays.asList(workPeriods));
                    list.addAll(resourceMap.get(resourceId));
                }

                return list.toArray(new DjtWorkPeriod[0]);
            }
        }

        return workPeriods;
    }

    /**
     * Laden der Arbeitsperioden für den entsprechenden Zeitraum
     *
     * @param start frühester Tag
     * @param end   spätester Tag
     */
    public boolean initWorkPeriod(Calendar start, Calendar end) {
        // Without a database connection nothing is loaded and the stored range stays as it was.
        if (!JPOGetDBInterface.isConnected())
            return false;

        // On the first call, or after clear, the whole requested range is loaded at once.
        if (this.start == null) {
            this.start = start;
            this.end = end;
            this.newWorkPeriods((Calendar) start.clone(), (Calendar) end.clone());
        } else {
            // Later calls load only the gaps: with Mar 10 to 20 loaded and Mar 5 to 25 requested,
            // Mar 5 to 10 and Mar 20 to 25 are added and the range becomes Mar 5 to 25.
            if (this.start.after(start)) {
                this.newWorkPeriods((Calendar) start.clone(), (Calendar) this.start.clone());
                this.start = start;
            }
            if (end.after(this.end)) {
                this.newWorkPeriods((Calendar) this.end.clone(), (Calendar) end.clone());
                this.end = end;
            }
        }
        return true;
    }

    /**
     * Laden neuer Arbeitsperioden
     *
     * @param start frühester Tag
     * @param end   spätester Tag
     */
    private void newWorkPeriods(Calendar start, Calendar end) {
        // New periods are appended to a copy of the existing ones, because each call covers only
        // part of the stored range.
        List<DjtWorkPeriod> v = new ArrayList<>();
        if (Objects.nonNull(this.workPeriods))
            v.addAll(Arrays.asList(this.workPeriods));

        POWorkCalendar loPOWCal = JPOInterface.getAppExt().getWorkCalendar();
        DjtTimeLine loTLine = this.sheet.getTimeLine();

        // Anzahl der TimeUnits je Tag
        long lnTimeUnitsPerDay = this.sheet.getTimeLine().getTimeUnitsPerDay();

        // zu beachtende Tage
        Calendar loStartTemp = (Calendar) start.clone();
        // The loop counts from the start of the first day, so each period begins on a day
        // boundary.
        POWorkCalendar.setCalToDayBoundLower(loStartTemp);

        if (null != loTLine) {
            // The end day itself is left out, which lets adjacent gap loads meet without overlap.
            while (end.after(loStartTemp)) {
                try {
                    POWorkCalendarDay loDay = loPOWCal.getDayObject(loStartTemp.getTime());
                    long loStartUnit = loTLine.getTimeUnit(loDay.getDate());
                    // Each day spans a fixed number of units: with 24 units per day and a day at
                    // unit 48, the period is 48 to 72.
                    long loEndUnit = loStartUnit + lnTimeUnitsPerDay;
                    if (null != loDay) {
                        Calendar local = GregorianCalendar.getInstance();
                        local.setTime(loStartTemp.getTime());

                        int liDayOfWeek = local.get(Calendar.DAY_OF_WEEK);
                        // Only Saturdays, Sundays, public holidays and company holidays become
                        // shared periods, so these periods mark free time.
                        if (liDayOfWeek == Calendar.SATURDAY || liDayOfWeek == Calendar.SUNDAY ||
                                loDay.getDayType() == TagesTyp.FEIERTAG.getID() ||
                                loDay.getDayType() == TagesTyp.BETRIEBSURLAUB.getID()) {

                            v.add(new DjtWorkPeriod(loStartUnit, loEndUnit));
                        }
                    }

                    // ressourcenabhängige Kapazitätsänderungen je Tag
                    for (Object o : JPOInterface.getInstance().getResourceList()) {
                        JPOInterfaceResource res = (JPOInterfaceResource) o;
                        // Whole milliseconds divided by the milliseconds of a day give the day
                        // number since the epoch, which is the key for the capacity lookup.
                        PO2CapacityDay capDay = res.getCapacityObject(loDay.getDate().getTime() / 86400000);
                        if (!this.resourceMap.containsKey(res.getID()))
                            this.resourceMap.put(res.getID(), new ArrayList<>());

                        if (null != capDay && null != capDay.getCapacityChanges()) {
                            try {
                                POCapacityChangeType type = POCapacityChangeType.findType(capDay.getCapacityChanges().getActiveChange().getChangeType());
                                List<DjtWorkPeriod> list = this.resourceMap.get(res.getID());
                                DjtWorkPeriod period = new DjtWorkPeriod(loStartUnit, loEndUnit);
                                // Changes of an unknown type still get a period, drawn in a fixed
                                // light orange.
                                if (Objects.nonNull(type))
                                    period.setColor(type.getColor());
                                else
                                    period.setColor(new Color(251, 217, 170));

                                list.add(period);
                            } catch (Exception e) {
                                System.out.println("bad type");
                            }
                        }
                    }
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
                // The day advance stays outside the try block, so a failing day is skipped and the
                // loop still ends.
                loStartTemp.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        this.workPeriods = v.toArray(new DjtWorkPeriod[v.size()]);
    }

    /**
     * Löschen des WorkCalendars
     */
    public void clear() {
        this.workPeriods = null;
        this.resourceMap.clear();
        this.start = null;
        this.end = null;
        // Start is null after the reset, so this takes the first-call branch and loads the
        // timeline's full range again.
        this.initWorkPeriod(this.sheet.getTimeLine().getFirstTime(), this.sheet.getTimeLine().getLastTime());
    }
}
