/*
 * Builds a work calendar for one country and year and prints every day of that year as a table
 * row. A Monday-to-Friday 08:00–16:00 week is combined with the year's Jollyday holidays for the
 * given regions and one extra off-day on 15 August. For each date, the WorkCalendar's day type and
 * intervals decide the printed working hours and note. The note's name is looked up again in the
 * merged special-date list, so only HOLIDAY and SPECIAL_OFF days carry one. main runs this for
 * Germany, 2025, region "BY".
 */
package de.eltevio.projectplanning.calendar.service;

import de.jollyday.HolidayCalendar;
import de.eltevio.projectplanning.calendar.model.DayType;
import de.eltevio.projectplanning.calendar.model.SpecialDate;
import de.eltevio.projectplanning.calendar.model.WeeklySchedule;
import de.eltevio.projectplanning.calendar.model.WorkCalendar;
import de.eltevio.projectplanning.calendar.model.WorkingInterval;
import de.eltevio.projectplanning.calendar.provider.CompositeHolidayProvider;
import de.eltevio.projectplanning.calendar.provider.JollydayHolidayProvider;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * General calendar printer.
 */
public class GeneralCalendarPrinter {

    /**
     * Prints the complete year for any country and year.
     *
     * @param calendarType e.g. HolidayCalendar.GERMANY
     * @param year e.g. 2024, 2025
     * @param regionCodes optional: region codes (e.g. "BY" for Bavaria)
     */
    public static void printCalendar(HolidayCalendar calendarType, int year, String... regionCodes) {
        // Erstelle WeeklySchedule
        Map<DayOfWeek, DayType> dayTypes = new EnumMap<>(DayOfWeek.class);
        Map<DayOfWeek, List<WorkingInterval>> intervals = new EnumMap<>(DayOfWeek.class);
        // Every day of the week gets an entry here, so WeeklySchedule's fallback defaults are
        // never reached.
        for (DayOfWeek dow : DayOfWeek.values()) {
            // getValue runs from 1 for Monday to 7 for Sunday, so values 1 to 5 become workdays
            // and Saturday (6) and Sunday (7) become weekends.
            if (dow.getValue() >= DayOfWeek.MONDAY.getValue() && dow.getValue() <= DayOfWeek.FRIDAY.getValue()) {
                dayTypes.put(dow, DayType.WORKDAY);
                intervals.put(dow, List.of(new WorkingInterval(LocalTime.of(8, 0), LocalTime.of(16, 0))));
            } else {
                dayTypes.put(dow, DayType.WEEKEND);
                intervals.put(dow, List.of());
            }
        }
        WeeklySchedule weeklySchedule = new WeeklySchedule(dayTypes, intervals);

        // Feiertags-Provider
        JollydayHolidayProvider jhp = new JollydayHolidayProvider(calendarType, regionCodes);

        // Composite
        CompositeHolidayProvider chp = new CompositeHolidayProvider(jhp);

        // Built from the requested year, so it passes the per-year filter in getAllSpecialDates.
        LocalDate specialDate = LocalDate.of(year, 8, 15); // Example: Marytaeoff
        chp.addSpecialDate(new SpecialDate(
                specialDate,
                "Marytaeoff",
                DayType.SPECIAL_OFF,
                List.of()
            ));

        // Passed to WorkCalendar and reused below for the note lookup, so both read the same
        // entries.
        List<SpecialDate> specialDates = chp.getAllSpecialDates(year);

        WorkCalendar workCalendar = new WorkCalendar(weeklySchedule, specialDates);
    
        System.out.printf("%-12s %-10s %-15s %s%n", "Datum", "Wochentag", "Arbeitszeit", "Besonderheit");
        System.out.println("--------------------------------------------------------------------");

        LocalDate date = LocalDate.of(year, 1, 1);
        LocalDate end = LocalDate.of(year, 12, 31);

        while (!date.isAfter(end)) {
            DayType type = workCalendar.getDayType(date);
            List<WorkingInterval> dayIntervals = workCalendar.getWorkingIntervals(date);

            // A day with no intervals prints "--"; otherwise each interval appears as from-to,
            // e.g. "08:00-16:00", comma-joined.
            String workingHours = dayIntervals.isEmpty()
                    ? "--"
                    : dayIntervals.stream()
                        .map(wi -> wi.getFrom() + "-" + wi.getTo())
                        .collect(Collectors.joining(","));

            String note = "";
            if (type == DayType.HOLIDAY || type == DayType.SPECIAL_OFF) {
                // date is reassigned in the loop, so the lambda needs this effectively final copy.
                LocalDate currentDate = date;
                note = specialDates.stream()
                    .filter(sd -> sd.getDate().equals(currentDate))
                    .map(SpecialDate::getName)
                    .findFirst()
                    .orElse("");
            }

            // Column widths 12, 10 and 15 match the header row printed before the loop.
            System.out.printf("%-12s %-10s %-15s %s%n", date, date.getDayOfWeek(), workingHours, note);
            date = date.plusDays(1);
        }
    }

    public static void main(String[] args) {
        // Example: Germany, 2025
        printCalendar(HolidayCalendar.GERMANY, 2025, "BY");
    }
}
