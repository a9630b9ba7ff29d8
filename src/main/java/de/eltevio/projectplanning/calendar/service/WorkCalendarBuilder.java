/*
 * Assembles WorkCalendar objects for one year or a span of years from three inputs: a weekly
 * schedule, a holiday country with optional regions, and extra special dates. The constructor
 * fills a default week, and each with, as or add method changes that state and returns the same
 * builder for chaining. build or buildRange then turn the current state into calendars. For each
 * year, the holidays come from a Jollyday provider wrapped in a CompositeHolidayProvider, followed
 * by the special dates that fall in that year.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Fluent Builder f\u00fcr WorkCalender inkl. Jollyday + CompositeHolidayProvider.
 */
public class WorkCalendarBuilder {
    /**
     * Defaults if withCountry and forYear are never called: national holidays only, no regions,
     * and the current year as both ends of the range.
     */
    private HolidayCalendar calendarType = HolidayCalendar.GERMANY;
    private final List<String> regions = new ArrayList<>();
    private Integer fromYear = LocalDate.now().getYear();
    private Integer toYear = fromYear;
    /**
     * After construction both maps hold an entry for every DayOfWeek, and each setter writes both
     * maps for the same day, so a day's type and its intervals stay in step.
     */
    private final Map<DayOfWeek, DayType> dayTypes = new EnumMap<>(DayOfWeek.class);
    private final Map<DayOfWeek, List<WorkingInterval>> intervals = new EnumMap<>(DayOfWeek.class);
    private final List<SpecialDate> specialDates = new ArrayList<>();

    private WorkCalendarBuilder() {
        // Monday to Friday have enum values 1 to 5, so comparing with FRIDAY gives five workdays
        // of 08:00 to 16:00 and a Saturday and Sunday weekend with no intervals.
        for (DayOfWeek d : DayOfWeek.values()) {
            if (d.getValue() <= DayOfWeek.FRIDAY.getValue()) {
                dayTypes.put(d, DayType.WORKDAY);
                intervals.put(d, List.of(new WorkingInterval(LocalTime.of(8, 0), LocalTime.of(16, 0))));
            } else {
                dayTypes.put(d, DayType.WEEKEND);
                intervals.put(d, List.of());
            }
        }
    }

    public static WorkCalendarBuilder create() {
        return new WorkCalendarBuilder();
    }

    /** Setzt das Land/Region f\u00fcr Feiertage. */
    public WorkCalendarBuilder withCountry(HolidayCalendar type, String... regionCodes) {
        this.calendarType = Objects.requireNonNull(type);
        this.regions.clear();
        // A null varargs array leaves the region list empty, and a second call replaces the
        // earlier regions instead of adding to them.
        if (regionCodes != null) this.regions.addAll(Arrays.asList(regionCodes));
        return this;
    }

    /** Einzelnes Jahr. */
    public WorkCalendarBuilder forYear(int year) {
        this.fromYear = year;
        this.toYear = year;
        return this;
    }

    /** Jahr-Spanne -> \nDann verwende buildRange(). */
    public WorkCalendarBuilder forYearRange(int fromYear, int toYear) {
        if (toYear < fromYear) throw new IllegalArgumentException("toYear must be >= fromYear");
        this.fromYear = fromYear;
        this.toYear = toYear;
        return this;
    }

    /** W\u00f6chentliche Arbeitszeiten setzen. */
    public WorkCalendarBuilder withWorkingHours(DayOfWeek day, LocalTime from, LocalTime to) {
        dayTypes.put(day, DayType.WORKDAY);
        // Replaces the day's whole interval list with one interval, so this method cannot give a
        // day several intervals.
        intervals.put(day, List.of(new WorkingInterval(from, to)));
        return this;
    }

    /** Tag als Wochenende/Ruhetag markieren. */
    public WorkCalendarBuilder asHoliday(DayOfWeek day) {
        dayTypes.put(day, DayType.HOLIDAY);
        intervals.put(day, List.of());
        return this;
    }

    /** Sondertag hinzuf\u00fcgen. */
    public WorkCalendarBuilder addSpecialDate(LocalDate date, String name, DayType type, List<WorkingInterval> ints) {
        specialDates.add(new SpecialDate(date, name, type, ints));
        return this;
    }

    /** Baut genau einen Kalender f\u00fcr ein Jahr. */
    public WorkCalendar build() {
        if (!fromYear.equals(toYear)) {
            throw new IllegalStateException("Use buildRange() for multiple years");
        }
        return buildSingle(fromYear);
    }

    /**  Baut alle Kalender f\u00fcr die gesetzte Jahres-Spanne. */
    public Map<Integer, WorkCalendar> buildRange() {
        Map<Integer, WorkCalendar> result = new LinkedHashMap<>();
        // Each year from fromYear to toYear inclusive gets its own calendar, and the LinkedHashMap
        // keeps ascending year order, so a span of three years yields three entries.
        for (int y = fromYear; y <= toYear; y++) {
            result.put(y, buildSingle(y));
        }
        return result;
    }

    private WorkCalendar buildSingle(int year) {
        // The same weekly maps are passed for every year, so every year gets the same weekly
        // pattern.
        WeeklySchedule ws = new WeeklySchedule(dayTypes, intervals);
        JollydayHolidayProvider jhp = new JollydayHolidayProvider(calendarType, regions.toArray(new String[0]));
        CompositeHolidayProvider chp = new CompositeHolidayProvider(jhp);
        // Merge Jollyday + CompositeProvider + additional
        List<SpecialDate> holidays = new ArrayList<>(chp.getAllSpecialDates(year));
        // Filtering by year puts only that year's additions into each calendar, and special dates
        // outside fromYear to toYear are never used. They are appended after the provider's
        // holidays without checking whether a date is already present.
        holidays.addAll(specialDates.stream()
                .filter(sd -> sd.getDate().getYear() == year)
                .collect(Collectors.toList()));
        return new WorkCalendar(ws, holidays);
    }
}
