/*
 * Converts between date spans and durations over a list of POWorkCalendarDay entries, in either
 * elapsed calendar time (CD) or working time (WD). Each call first indexes the calendar by local
 * date. Working time counts only minutes inside the from-to interval of days whose type is 1. A
 * forward walk and a backward walk turn a start or an end plus a number of minutes into the other
 * end. The getMPXJDuration methods chain a walk with calculateMPXJDuration, and the DurationType
 * overloads forward through name().
 */
package de.eltevio.planout.common.scheduler;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mpxj.Duration;
import org.mpxj.TimeUnit;

/**
 * Utility class for calculating and converting between calendar and working days, including support for holidays and
 * MPXJ Duration types to and from time span. This class supports: - Start + Kalendertage (CD) - Start + Arbeitstage
 * (WD) - Ende + Kalendertage (CD) - Ende + Arbeitstage (WD) - MPXJ Duration zurückgeben - Start + MPXJ-Duration ? Ende
 * - Ende - MPXJ-Duration ? Start
 */
public class DurationCalculator {
    /**
     * CD counts elapsed wall-clock time. WD counts minutes inside the working intervals of days of
     * type 1.
     */
    public enum DurationType {
        CD, WD
    }

    /**
     * Berechnet die Dauer zwischen zwei Daten als MPXJ Duration
     */
    public static Duration calculateMPXJDuration(long startMillis, long endMillis, List<POWorkCalendarDay> calendarDays,
            String durationType) {
        // Millisecond values are wrapped as Dates and passed to the Date overload, so its checks
        // and conversions apply.
        Date startDate = new Date(startMillis);
        Date endDate = new Date(endMillis);
        return calculateMPXJDuration(startDate, endDate, calendarDays, durationType);
    }

    /**
     * Berechnet die Dauer zwischen zwei Daten als MPXJ Duration
     *
     * @param startDate
     *            Startdatum
     * @param endDate
     *            Enddatum
     * @param calendarDays
     *            Kalendertage mit Feiertagen
     * @param durationType
     *            CD oder WD
     * @return MPXJ Duration (Elapsed Days bei CD, Minuten bei WD)
     */
    public static Duration calculateMPXJDuration(Date startDate, Date endDate, List<POWorkCalendarDay> calendarDays,
            String durationType) {

        // Equal dates pass and give a zero duration. Only a start strictly after the end is
        // rejected.
        if (startDate.after(endDate)) {
            throw new IllegalArgumentException("Start date must be before end date.");
        }

        // valueOf accepts exactly "CD" or "WD". Any other spelling, including lower case, throws
        // IllegalArgumentException.
        var type = DurationType.valueOf(durationType);
        Map<LocalDate, POWorkCalendarDay> calendarMap = indexCalendar(calendarDays);
        LocalDateTime start = toLocalDateTime(startDate);
        LocalDateTime end = toLocalDateTime(endDate);

        if (type == DurationType.CD) {
            // Berechne die Zeitdifferenz und rechne korrekt Minuten in Tage um
            long totalMinutes = ChronoUnit.MINUTES.between(start, end);
            // MINUTES.between drops partial minutes, so a span of 36 h 40 s gives 2160 minutes and
            // 1.5 elapsed days.
            double calendarDaysDuration = totalMinutes / 1440.0;
            return Duration.getInstance(calendarDaysDuration, TimeUnit.ELAPSED_DAYS);
        } else {
            // WD returns whole working minutes rather than days.
            long totalWorkingMinutes = calculateWorkingMinutesBetween(start, end, calendarMap);
            return Duration.getInstance(totalWorkingMinutes, TimeUnit.MINUTES);
        }
    }

    /**
     * Returns local time in the JVM default zone. In both modes durationValue counts minutes: CD
     * adds them directly, while WD spends them only inside working intervals.
     */
    public static LocalDateTime getEndDateFromStartAndDuration(Date startDate, int durationValue,
            List<POWorkCalendarDay> calendarDays, String durationType) {

        var type = DurationType.valueOf(durationType);
        LocalDateTime start = toLocalDateTime(startDate);
        Map<LocalDate, POWorkCalendarDay> calendarMap = indexCalendar(calendarDays);

        if (type == DurationType.CD) {
            return start.plusMinutes(durationValue);
        } else {
            int remainingMinutes = durationValue;
            LocalDateTime current = start;
            // A zero or negative duration returns the start unchanged. Days not in the calendar,
            // and days whose type is not 1, are skipped, so a calendar with no working day ahead
            // ends in an exception once its last date is passed.
            LocalDate lastDay = calendarMap.keySet().stream().max(LocalDate::compareTo).orElse(null);
            while (remainingMinutes > 0) {
                if (lastDay == null || current.toLocalDate().isAfter(lastDay)) {
                    throw new IllegalArgumentException("Calendar does not cover the duration.");
                }
                POWorkCalendarDay day = calendarMap.get(current.toLocalDate());
                // Tagestyp 1 = Arbeitstag
                if (day != null && day.getDayType() == 1) {
                    LocalDateTime dayStart = toLocalDateTime(day.getIntervalFrom());
                    LocalDateTime dayEnd = toLocalDateTime(day.getIntervalTo());
                    // On the first day, current carries the start time and clips the interval; on
                    // later days current is midnight, so the full interval counts. Example with
                    // 08:00-17:00 days: a start at 10:00 leaves 420 minutes. A duration of 600
                    // uses them up and carries 180 into the next working day, ending at 11:00.
                    if (current.isAfter(dayStart)) dayStart = current; // ab Startuhrzeit
                    long availableMinutes = ChronoUnit.MINUTES.between(dayStart, dayEnd);
                    // A start at or after the interval's end leaves no minutes, so the walk jumps
                    // to the next midnight.
                    if (availableMinutes <= 0) {
                        current = current.toLocalDate().plusDays(1).atStartOfDay();
                        continue;
                    }
                    // Equality ends exactly at the interval's end, not at the start of the next
                    // working day.
                    if (remainingMinutes <= availableMinutes) {
                        return dayStart.plusMinutes(remainingMinutes);
                    } else {
                        remainingMinutes -= availableMinutes;
                    }
                }
                current = current.toLocalDate().plusDays(1).atStartOfDay();
            }
            return current;
        }
    }

    /**
     * Mirrors the forward walk, stepping back from the end day by day and subtracting working
     * minutes. Earlier days are entered at 23:59, so an interval ending later than that is clipped
     * there. A zero or negative duration returns the end unchanged. A walk that passes the
     * earliest calendar date throws.
     */
    public static LocalDateTime getStartDateFromEndAndDuration(Date endDate, int durationValue,
            List<POWorkCalendarDay> calendarDays, String durationType) {

        var type = DurationType.valueOf(durationType);
        LocalDateTime end = toLocalDateTime(endDate);
        Map<LocalDate, POWorkCalendarDay> calendarMap = indexCalendar(calendarDays);

        if (type == DurationType.CD) {
            return end.minusMinutes(durationValue);
        } else {
            int remainingMinutes = durationValue;
            LocalDateTime current = end;
            LocalDate firstDay = calendarMap.keySet().stream().min(LocalDate::compareTo).orElse(null);
            while (remainingMinutes > 0) {
                if (firstDay == null || current.toLocalDate().isBefore(firstDay)) {
                    throw new IllegalArgumentException("Calendar does not cover the duration.");
                }
                POWorkCalendarDay day = calendarMap.get(current.toLocalDate());
                if (day != null && day.getDayType() == 1) {
                    LocalDateTime dayStart = toLocalDateTime(day.getIntervalFrom());
                    LocalDateTime dayEnd = toLocalDateTime(day.getIntervalTo());
                    // On the first day the end time caps the interval; a time before the
                    // interval's start leaves nothing to take.
                    if (current.isBefore(dayEnd)) dayEnd = current;
                    long availableMinutes = ChronoUnit.MINUTES.between(dayStart, dayEnd);
                    if (availableMinutes <= 0) {
                        current = current.toLocalDate().minusDays(1).atTime(23, 59);
                        continue;
                    }
                    if (remainingMinutes <= availableMinutes) {
                        // Example with 08:00-17:00 days: an end at 15:00 offers 420 minutes. A
                        // duration of 480 takes them plus 60 from the previous working day,
                        // starting at 16:00.
                        return dayEnd.minusMinutes(remainingMinutes);
                    } else {
                        remainingMinutes -= availableMinutes;
                    }
                }
                current = current.toLocalDate().minusDays(1).atTime(23, 59);
            }
            return current;
        }
    }

    /**
     * Walks forward to an end date, then measures the span back with the same calendar. The result
     * is elapsed days for CD and working minutes for WD.
     */
    public static Duration getMPXJDurationFromStartAndDuration(Date startDate, int durationValue,
            List<POWorkCalendarDay> calendarDays, String durationType) {
        LocalDateTime end = getEndDateFromStartAndDuration(startDate, durationValue, calendarDays, durationType);
        return calculateMPXJDuration(startDate, toDate(end), calendarDays, durationType);
    }

    /**
     * Same as the forward variant, but it walks back to a start date first.
     */
    public static Duration getMPXJDurationFromEndAndDuration(Date endDate, int durationValue,
            List<POWorkCalendarDay> calendarDays, String durationType) {
        LocalDateTime start = getStartDateFromEndAndDuration(endDate, durationValue, calendarDays, durationType);
        return calculateMPXJDuration(toDate(start), endDate, calendarDays, durationType);
    }

    /**
     * Adds up, date by date, how much each working interval overlaps [start, end]; only the first
     * and last dates are clipped. A clipped interval that ends before it starts adds nothing.
     * Example with 08:00-17:00 days: 10:00 to 11:00 on the next day gives 420 + 180 = 600.
     */
    private static long calculateWorkingMinutesBetween(LocalDateTime start, LocalDateTime end,
            Map<LocalDate, POWorkCalendarDay> calendarMap) {
        long totalWorkingMinutes = 0;
        LocalDate currentDate = start.toLocalDate();
        while (!currentDate.isAfter(end.toLocalDate())) {
            POWorkCalendarDay day = calendarMap.get(currentDate);
            if (day != null && day.getDayType() == 1) {
                LocalDateTime dayStart = toLocalDateTime(day.getIntervalFrom());
                LocalDateTime dayEnd = toLocalDateTime(day.getIntervalTo());
                if (currentDate.equals(start.toLocalDate())) {
                    dayStart = Collections.max(Arrays.asList(dayStart, start));
                }
                if (currentDate.equals(end.toLocalDate())) {
                    dayEnd = Collections.min(Arrays.asList(dayEnd, end));
                }
                if (!dayEnd.isBefore(dayStart)) {
                    totalWorkingMinutes += ChronoUnit.MINUTES.between(dayStart, dayEnd);
                }
            }
            currentDate = currentDate.plusDays(1);
        }
        return totalWorkingMinutes;
    }

    /**
     * Indiziert die Kalendertage nach LocalDate für schnellen Zugriff.
     */
    private static Map<LocalDate, POWorkCalendarDay> indexCalendar(List<POWorkCalendarDay> calendarDays) {
        // A later entry for the same date replaces an earlier one.
        Map<LocalDate, POWorkCalendarDay> map = new HashMap<>();
        for (POWorkCalendarDay day : calendarDays) {
            map.put(toLocalDate(day.getDate()), day);
        }
        return map;
    }

    /**
     * Konvertiert ein java.util.Date + Zeit zu LocalDateTime.
     */
    private static LocalDateTime toLocalDateTime(Date date) {
        // java.sql.Date is read as local midnight directly, because its toInstant throws
        // UnsupportedOperationException.
        if (date instanceof java.sql.Date) {
            return ((java.sql.Date) date).toLocalDate().atStartOfDay();
        }
        // Other Dates are read in the JVM default zone, so every result depends on that zone
        // setting.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    /**
     * Konvertiert ein java.util.Date zu LocalDate (nur Datum).
     */
    private static LocalDate toLocalDate(Date date) {
        // Uses the same java.sql.Date special case as toLocalDateTime, for the same reason.
        if (date instanceof java.sql.Date) {
            return ((java.sql.Date) date).toLocalDate();
        }
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Konvertiert LocalDateTime zu java.util.Date.
     */
    private static Date toDate(LocalDateTime ldt) {
        // Reverses toLocalDateTime in the default zone. A local time that falls in a
        // daylight-saving gap is moved forward by atZone.
        return Date.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
    }

    // Eine Variante der calculateMPXJDuration-Methode, die den Typ direkt empfängt
    public static Duration calculateMPXJDuration(Date startDate, Date endDate, List<POWorkCalendarDay> calendarDays,
            DurationType durationType) {
        return calculateMPXJDuration(startDate, endDate, calendarDays, durationType.name());
    }

    // Eine Variante der getEndDateFromStartAndDuration-Methode, die den Typ direkt empfängt
    public static LocalDateTime getEndDateFromStartAndDuration(Date start, int minutes,
            List<POWorkCalendarDay> calendar, DurationType durationType) {
        return getEndDateFromStartAndDuration(start, minutes, calendar, durationType.name());
    }

    // Eine Variante der getStartDateFromEndAndDuration-Methode, die den Typ direkt empfängt
    public static LocalDateTime getStartDateFromEndAndDuration(Date end, int minutes, List<POWorkCalendarDay> calendar,
            DurationType durationType) {
        return getStartDateFromEndAndDuration(end, minutes, calendar, durationType.name());
    }

    // Eine Variante der getMPXJDurationFromStartAndDuration-Methode, die den Typ direkt empfängt
    public static Duration getMPXJDurationFromStartAndDuration(Date start, int minutes,
            List<POWorkCalendarDay> calendar, DurationType durationType) {
        return getMPXJDurationFromStartAndDuration(start, minutes, calendar, durationType.name());
    }

    // Eine Variante der getMPXJDurationFromEndAndDuration-Methode, die den Typ direkt empfängt
    public static Duration getMPXJDurationFromEndAndDuration(Date end, int minutes, List<POWorkCalendarDay> calendar,
            DurationType durationType) {
        return getMPXJDurationFromEndAndDuration(end, minutes, calendar, durationType.name());
    }
}
