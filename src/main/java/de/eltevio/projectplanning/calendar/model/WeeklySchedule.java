package de.eltevio.projectplanning.calendar.model;

import java.time.DayOfWeek;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Weekly work schedule defining default day types and intervals.
 */
public class WeeklySchedule {
    /**
     * EnumMap keeps one entry per weekday; the maps given to the constructor are copied, so later
     * changes to them do not reach this schedule.
     */
    private final Map<DayOfWeek, DayType> defaultDayTypes = new EnumMap<>(DayOfWeek.class);
    private final Map<DayOfWeek, List<WorkingInterval>> defaultIntervals = new EnumMap<>(DayOfWeek.class);

    /**
     * Constructs a weekly schedule with given day types and intervals.
     * @param dayTypes map of day types per weekday
     * @param intervals map of working intervals per weekday
     */
    public WeeklySchedule(Map<DayOfWeek, DayType> dayTypes, Map<DayOfWeek, List<WorkingInterval>> intervals) {
        Objects.requireNonNull(dayTypes, "dayTypes must not be null");
        Objects.requireNonNull(intervals, "intervals must not be null");
        this.defaultDayTypes.putAll(dayTypes);
        this.defaultIntervals.putAll(intervals);
    }

    /**
     * Returns the default day type for a given day of week.
     */
    public DayType getDefaultDayType(DayOfWeek day) {
        // A weekday missing from the map counts as a weekend, not as a workday.
        return defaultDayTypes.getOrDefault(day, DayType.WEEKEND);
    }

    /**
     * Returns default working intervals for a given day of week.
     */
    public List<WorkingInterval> getDefaultIntervals(DayOfWeek day) {
        // A missing weekday yields an empty, immutable list, so callers never receive null.
        return defaultIntervals.getOrDefault(day, List.of());
    }
}
