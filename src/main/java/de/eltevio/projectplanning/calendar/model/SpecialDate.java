package de.eltevio.projectplanning.calendar.model;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Represents a special date in a calendar.
 * 
 * <p>This can be a company-specific off-day, workday, or a special working day, or an override for a regular day (e.g. half-day).</p>
 * 
 * <ul>
 *     <li>{@code intervals} defines the working intervals for this date; if it is empty, no working time applies.</li>
 *     <li>{@link DayType} defines the type of the day.</li>
 * </ul>
 */
public class SpecialDate {
    private final LocalDate date;
    private final String name;
    private final DayType type;
    private final List<WorkingInterval> intervals;

    /**
     * Creates a special date entry.
     * @param date the date
     * @param name descriptive name (e.g. "Company Anniversary")
     * @param type the day type (e.g. SPECIAL_OFF)
     * @param intervals list of working intervals (null is treated as empty)
     */
    public SpecialDate(LocalDate date, String name, DayType type, List<WorkingInterval> intervals) {
        this.date = Objects.requireNonNull(date, "date must not be null");
        this.name = Objects.requireNonNull(name, "name must not be null");
        this.type = Objects.requireNonNull(type, "type must not be null");
        // Null becomes an empty list, so a null argument means the day has no working time.
        this.intervals = intervals == null ? Collections.emptyList() : Collections.unmodifiableList(intervals);
    }

    public LocalDate getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public DayType getType() {
        return type;
    }

    public List<WorkingInterval> getIntervals() {
        return intervals;
    }

    @Override
    public String toString() {
        return "SpecialDate{" +
                "date=" + date +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", intervals=" + intervals +
                '}';
    }
}
