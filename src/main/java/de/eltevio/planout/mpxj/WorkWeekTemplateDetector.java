/*
 * Derives a typical working week from dated calendar days and either writes it into an MPXJ
 * calendar or prints it. For each weekday, the working days are grouped by their working-time
 * interval, and the first day of the largest group becomes that weekday's template. The
 * integer-keyed result uses 1=Monday to 7=Sunday, which is the key form that
 * applyTypicalWorkWeekToCalendar and printTypicalWorkWeek look up through DayOfWeek.getValue().
 */
package de.eltevio.planout.mpxj;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.mpxj.LocalTimeRange;
import org.mpxj.ProjectCalendar;
import org.mpxj.ProjectCalendarHours;

public class WorkWeekTemplateDetector {

    /**
     * Ermittelt eine typische Arbeitswoche basierend auf der Häufigkeit identischer Arbeitstage je Wochentag.
     *
     * @param days Liste aller POWorkCalendarDay-Einträge
     * @return Map von Wochentag (1=Montag...7=Sonntag) zu typischem POWorkCalendarDay
     */
    public static Map<Integer, POWorkCalendarDay> detectTypicalWorkWeek(Collection<POWorkCalendarDay> days) {
        // Gruppieren nach Wochentag (1-7)
        Map<Integer, List<POWorkCalendarDay>> daysByWeekday = new HashMap<>();
        // All seven buckets exist before the loop, so the later get never returns null for a
        // normalized weekday.
        for (int i = 1; i <= 7; i++) {
            daysByWeekday.put(i, new ArrayList<>());
        }

        for (POWorkCalendarDay day : days) {
            if (!day.getWorkingDay()) continue; // Nur Arbeitstage berücksichtigen

            Calendar cal = day.toCalendar();
            int weekday = cal.get(Calendar.DAY_OF_WEEK); // Calendar.SUNDAY = 1, ..., SATURDAY = 7
            // Uns interessiert Mo=1 ... So=7
            int normalized = (weekday == Calendar.SUNDAY) ? 7 : (weekday - 1);

            // Normalization example: Calendar.SUNDAY (1) becomes 7, Calendar.MONDAY (2) becomes 1
            // and Calendar.SATURDAY (7) becomes 6.
            daysByWeekday.get(normalized).add(day);
        }

        Map<Integer, POWorkCalendarDay> representativeWeek = new TreeMap<>();

        for (Map.Entry<Integer, List<POWorkCalendarDay>> entry : daysByWeekday.entrySet()) {
            List<POWorkCalendarDay> candidates = entry.getValue();
            if (candidates.isEmpty()) continue;

            // Häufigkeit identischer Zeiträume
            Map<String, List<POWorkCalendarDay>> byTime = candidates.stream()
                .collect(Collectors.groupingBy(d ->
                    d.getIntervalFrom().getTime() + "-" + d.getIntervalTo().getTime()));

            // Wähle häufigsten
            Optional<Map.Entry<String, List<POWorkCalendarDay>>> mostCommon = byTime.entrySet().stream()
                .max(Comparator.comparingInt(e -> e.getValue().size()));

            // The grouping key is both interval Dates as epoch milliseconds, so only days with
            // exactly equal start and end instants share a group. On a tie in group size,
            // Stream.max keeps the first group met, which follows the HashMap's iteration order.
            if (mostCommon.isPresent()) {
                representativeWeek.put(entry.getKey(), mostCommon.get().getValue().get(0));
            }
        }

        return representativeWeek;
    }

    /**
     * Setzt die typische Arbeitswoche in einen ProjectCalendar.
     *
     * @param calendar ProjectCalendar-Ziel
     * @param typicalWeek Map Tag (1–7) -> POWorkCalendarDay
     */
    public static void applyTypicalWorkWeekToCalendar(ProjectCalendar calendar, Map<Integer, POWorkCalendarDay> typicalWeek) {
        // Every weekday is written, so a day missing from typicalWeek is set non-working rather
        // than keeping the calendar's previous state.
        for (DayOfWeek dow : DayOfWeek.values()) {
            POWorkCalendarDay poDay = typicalWeek.get(dow.getValue());

            if (poDay != null && poDay.getWorkingDay()) {
                calendar.setWorkingDay(dow, true);

                Date from = poDay.getIntervalFrom();
                Date to = poDay.getIntervalTo();
                // A working day without a usable interval (a null end, or a start not before its
                // end) is marked working, but its hours are left as they were.
                if (from != null && to != null && from.before(to)) {
                    Calendar calFrom = Calendar.getInstance();
                    calFrom.setTime(from);
                    Calendar calTo = Calendar.getInstance();
                    calTo.setTime(to);

                    // Times are read in the JVM default zone and cut to hour and minute, so
                    // 08:00:45 becomes 08:00.
                    LocalTime start = LocalTime.of(calFrom.get(Calendar.HOUR_OF_DAY), calFrom.get(Calendar.MINUTE));
                    LocalTime end = LocalTime.of(calTo.get(Calendar.HOUR_OF_DAY), calTo.get(Calendar.MINUTE));

                    ProjectCalendarHours pch = calendar.addCalendarHours(dow);
                    pch.clear();
                    pch.add(new LocalTimeRange(start, end));
                }
            } else {
                // Kein Arbeitstag
                calendar.setWorkingDay(dow, false);
            }
        }
    }

    private static DayOfWeek toDayOfWeek(int calendarDay) {
        return DayOfWeek.of(calendarDay == 1 ? 7 : calendarDay - 1);
    }

    /**
     * Follows the same idea as the Collection overload but is keyed by DayOfWeek, and a List
     * argument resolves to this overload. Null entries and entries without a date are skipped
     * before grouping.
     */
    public static Map<DayOfWeek, POWorkCalendarDay> detectTypicalWorkWeek(List<POWorkCalendarDay> allDays) {
        Map<DayOfWeek, List<POWorkCalendarDay>> groupedByDayOfWeek = new EnumMap<>(DayOfWeek.class);

        // Alle Tage nach Wochentag gruppieren
        for (POWorkCalendarDay day : allDays) {
            if (day == null || day.getDate() == null) continue;

            Calendar cal = Calendar.getInstance(Locale.GERMANY);
            cal.setTime(day.getDate());

            DayOfWeek dow = DayOfWeek.of((cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) ? 7 : cal.get(Calendar.DAY_OF_WEEK) - 1);
            groupedByDayOfWeek.computeIfAbsent(dow, d -> new ArrayList<>()).add(day);
        }

        Map<DayOfWeek, POWorkCalendarDay> result = new EnumMap<>(DayOfWeek.class);

        for (Map.Entry<DayOfWeek, List<POWorkCalendarDay>> entry : groupedByDayOfWeek.entrySet()) {
            // Nur Tage, die "workingDay == true" und gültige From/To haben
            List<POWorkCalendarDay> workingDays = entry.getValue().stream()
                .filter(d -> d.getWorkingDay() && d.getIntervalFrom() != null && d.getIntervalTo() != null)
                .collect(Collectors.toList());

            // Filtering happens per weekday after grouping, so a weekday whose days are all
            // non-working or lack an interval gets no entry.
            if (workingDays.isEmpty()) continue;

            // Gruppieren nach Arbeitszeit-Bereich (Stunde:Minute-Stunde:Minute)
            Map<String, List<POWorkCalendarDay>> groupedByTime = workingDays.stream()
                .collect(Collectors.groupingBy(d ->
                    d.getIntervalFrom().getHours() + ":" + d.getIntervalFrom().getMinutes() + "-" +
                        d.getIntervalTo().getHours()   + ":" + d.getIntervalTo().getMinutes()));

            // The key uses the Date hour and minute getters in the default zone without padding,
            // so 08:00–16:30 gives "8:0-16:30". Seconds and the calendar date are ignored, unlike
            // the millisecond key of the other overload.
            Optional<Map.Entry<String, List<POWorkCalendarDay>>> mostCommon = groupedByTime.entrySet().stream()
                .max(Comparator.comparingInt(e -> e.getValue().size()));

            if (mostCommon.isPresent()) {
                POWorkCalendarDay representative = mostCommon.get().getValue().get(0);
                result.put(entry.getKey(), representative);
            }
        }

        return result;
    }

    /**
     * Takes the integer-keyed map from the Collection overload and prints all seven weekdays
     * Monday first, converting interval instants to local time in the system zone.
     */
    public static void printTypicalWorkWeek(Map<Integer, POWorkCalendarDay> typicalWeek) {
        System.out.println("=== Typische Arbeitswoche ===");

        ZoneId zone = ZoneId.systemDefault();

        for (DayOfWeek dow : DayOfWeek.values()) {
            POWorkCalendarDay poDay = typicalWeek.get(dow.getValue());
            if (poDay != null && poDay.getWorkingDay() && poDay.getIntervalFrom() != null && poDay.getIntervalTo() != null) {
                LocalTime from = poDay.getIntervalFrom().toInstant().atZone(zone).toLocalTime();
                LocalTime to   = poDay.getIntervalTo().toInstant().atZone(zone).toLocalTime();

                System.out.printf("%-10s: %s – %s%n", dow, from, to);
            } else {
                System.out.printf("%-10s: kein Arbeitstag%n", dow);
            }
        }
    }
}
