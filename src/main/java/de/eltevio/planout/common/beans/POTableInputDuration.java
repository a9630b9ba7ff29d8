/*
 * Shows a read-only duration column as formatted text with a unit label. getEditorValue asks the
 * application's work calendar for the duration in the process's type and unit and labels the
 * result. Only working-time durations in days take the separate route through calcWorkDays. That
 * route divides the working-time duration by the working minutes of the start day. Non-process
 * objects show "-", and writing does nothing.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.language.JPOMessages;

import java.text.NumberFormat;
import java.util.Date;

import org.apache.log4j.Category;

public class POTableInputDuration extends PODjtTextField implements IPOTableCategoryEditor {

    private static final Category LOG = OCLogCategory
            .getInstance(POTableInputDuration.class);
    /**
     * Shared by every instance and limited to one fractional digit, so 2.46 reads 2.5.
     */
    private static final NumberFormat numberFormat = NumberFormat
            .getNumberInstance();
    static {
        numberFormat.setMaximumFractionDigits(1);
    }

    @Override
    public void writeDataToDataObject(final JPODjtDataDiagram poDiagram,
            final Object poValue) {
    }

    /**
     * Eigene Berechnung der Anzahl von Arbeitstagen: Dauer geteilt durch die
     * Arbeitszeit des Starttages.
     * @param process Prozess für den der Wert angezeigt wird.
     * @return Dauer in Arbeitstagen
     */
    private double calcWorkDays(final JPOGanttProcess process) {
        long duration;
        long workingTime;

        try {
            final POWorkCalendar calendar = JPOInterface.getAppExt()
                    .getWorkCalendar();
            // Requested with only the duration type, unlike the call in getEditorValue, which also
            // passes the unit.
            duration = calendar.calcDuration(process.getStartDateS(),
                    process.getEndDateS(), process.getDurationType());

            final POWorkCalendarDay day = calendar.getDayObject(new Date(
                    process.getStartDateS()));
            // The time after the day's interval start is divided by 1000 and by 60; for example,
            // 28,800,000 gives 480.
            workingTime = day.getTimeAfter(day.getIntervalFrom().getTime())
                    / 1000 / 60;

            // A start day without working time returns 0 instead of dividing by zero.
            if (workingTime == 0)
                return 0;

        } catch (final Exception ex) {
            LOG.error(ex, ex);
            // Any failure is logged and reported as one day.
            return 1;
        }
        // For example, 960 over 480 gives 2.0.
        return (double) duration / workingTime;

    }

    @Override
    public Object getEditorValue(final Object dataObject) {
        if (dataObject instanceof JPOGanttProcess) {
            final JPOGanttProcess process = (JPOGanttProcess) dataObject;
            // If the calendar throws, the error is logged and the duration stays at 0.
            Double duration = 0.0d;
            try {
                duration = JPOInterface.getInstance().getAppExtension()
                                       .getWorkCalendar().calcDuration(process.getStartDateS(),
                        process.getEndDateS(), process.getDurationType(),
                        process.getDurationUnit());
            } catch (final POExcWorkCalendarExceeded e) {
                LOG.error(e, e);
            }

            // Dauertyp: 0 = Arbeitszeit, 1 = Kalenderzeit; Einheit: 0 = Minuten, 1 = Stunden, 2 = Tage
            if (process.getDurationType() == JPOInterfaceObject.DURATIONTYPE_BKT) {
                if (process.getDurationUnit() == JPOInterfaceObject.DURATIONUNIT_DAYS)
                    return numberFormat.format(calcWorkDays(process)) + " "
                            + JPOMessages.getString("l_short_BKT_table");
                else if (process.getDurationUnit() == JPOInterfaceObject.DURATIONUNIT_MINUTES)
                    return numberFormat.format(duration) + " "
                            + JPOMessages.getString("l_short_minute_table");
                else if (process.getDurationUnit() == JPOInterfaceObject.DURATIONUNIT_HOURS)
                    return numberFormat.format(duration) + " "
                            + JPOMessages.getString("l_short_houre_table");

            } else if (process.getDurationType() == JPOInterfaceObject.DURATIONTYPE_KT) {
                if (process.getDurationUnit() == JPOInterfaceObject.DURATIONUNIT_DAYS)
                    return numberFormat.format(duration) + " "
                            + JPOMessages.getString("l_short_KT_table");
                else if (process.getDurationUnit() == JPOInterfaceObject.DURATIONUNIT_MINUTES)
                    return numberFormat.format(duration) + " "
                            + JPOMessages.getString("l_short_minute_table");
                else if (process.getDurationUnit() == JPOInterfaceObject.DURATIONUNIT_HOURS)
                    return numberFormat.format(duration) + " "
                            + JPOMessages.getString("l_short_houre_table");
            }

            // A type and unit combination without a label returns the raw Double instead of text.
            return duration;
        } else
            // hier nicht der richtige Datentyp. Liefere default Anzeige zurück.
            return "-";
    }

    /**
     * Eine Zeitkomponente ist nie editierbar.
     */
    @Override
    public boolean isEditable(final Object poDataObject) {
        return false;
    }

    @Override
    public void initComponent(final Object[] poObject) {
    }
}
