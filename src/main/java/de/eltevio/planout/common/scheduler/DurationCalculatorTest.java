/*
 * Prints three durations computed over a generated one-month calendar: elapsed days for the whole
 * month, and working minutes for one span without the holiday and one span with it. The calendar
 * marks the first day of the month and the weekends as type 2. All other days are type 1 with an
 * 08:00-17:00 interval.
 */
package de.eltevio.planout.common.scheduler;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.mpxj.Duration;

public class DurationCalculatorTest {

    public static void main(String[] args) {
        // Test data mit Feiertag Ostermontag (1. April 2024)
        List<POWorkCalendarDay> testCalendar = createTestCalendarApril2024();

        // Midnight to 23:59 on the last day covers 43,199 minutes. That is about 29.9993 elapsed
        // days, printed as 30.00.
        printTest("CD", "2024-04-01T00:00", "2024-04-30T23:59", testCalendar,
                DurationCalculator.DurationType.CD);
        // Four working days of 540 minutes each give 2160 minutes.
        printTest("WD", "2024-04-02T08:00", "2024-04-05T17:00", testCalendar,
                DurationCalculator.DurationType.WD);
        // The holiday and the weekend add nothing, so five working days give 2700 minutes.
        printTest("WD mit Feiertag", "2024-04-01T08:00", "2024-04-08T17:00", testCalendar,
                DurationCalculator.DurationType.WD);
    }

    private static void printTest(String label, String startStr, String endStr,
            List<POWorkCalendarDay> calendar, DurationCalculator.DurationType type) {
        Date start = toDate(LocalDateTime.parse(startStr));
        Date end = toDate(LocalDateTime.parse(endStr));

        // An enum's default toString is its name, so this passes "CD" or "WD".
        Duration duration = DurationCalculator.calculateMPXJDuration(start, end, calendar, String.valueOf(type));
        System.out.printf("[%s] Start: %s, Ende: %s ? Duration: %.2f %s%n",
                label, startStr, endStr, duration.getDuration(), duration.getUnits());
    }

    private static List<POWorkCalendarDay> createTestCalendarApril2024() {
        List<POWorkCalendarDay> list = new ArrayList<>();
        LocalDate start = LocalDate.of(2024, 4, 1);
        LocalDate end = LocalDate.of(2024, 4, 30);

        for (LocalDate date = start; !date.isAfter(end); date = date.plusDays(1)) {
            POWorkCalendarDay day = new POWorkCalendarDay();
            day.setDate(toDate(date.atStartOfDay()));
            day.setDescription(null);

            DayOfWeek dow = date.getDayOfWeek();
            boolean isWeekend = dow == DayOfWeek.SATURDAY || dow == DayOfWeek.SUNDAY;

            // Tagestyp 1 = Arbeitstag, 2 = arbeitsfreier Tag
            if (date.equals(LocalDate.of(2024, 4, 1))) {
                // Ostermontag
                day.setDayType(2);
                day.setDescription("Ostermontag");
            } else if (isWeekend) {
                day.setDayType(2);
            } else {
                day.setDayType(1);
                day.setIntervalFrom(toDate(date.atTime(8, 0)));
                day.setIntervalTo(toDate(date.atTime(17, 0)));
            }

            list.add(day);
        }

        return list;
    }

    /**
     * The test builds its dates in Europe/Berlin, while DurationCalculator reads them in the JVM
     * default zone. The printed values assume the two zones agree.
     */
    private static Date toDate(LocalDateTime ldt) {
        return Date.from(ldt.atZone(ZoneId.of("Europe/Berlin")).toInstant());
    }
}
