package de.eltevio.projectplanning.calendar.model;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Generic and reusable work calendar.
 * 
 * Supports a weekly base schedule as well as individual overrides.
 * Can be configured with any holiday provider.
 */
public class WorkCalendar {
    private final WeeklySchedule weeklySchedule;
    private final List<SpecialDate> overrides = new ArrayList<>();

    /**
     * Constructs a work calendar from a weekly schedule and overrides.
     * @param weeklySchedule weekly default pattern
     * @param overrides exceptions (holidays, special workdays etc.)
     */
    public WorkCalendar(WeeklySchedule weeklySchedule, List<SpecialDate> overrides) {
        this.weeklySchedule = Objects.requireNonNull(weeklySchedule, "weeklySchedule must not be null");
        if (overrides != null) this.overrides.addAll(overrides);
    }

    /**
     * Returns the day type for a date (considering overrides).
     */
    public DayType getDayType(LocalDate date) {
        // The first override for a date wins; later duplicates for the same date are ignored.
        for (SpecialDate sd : overrides) {
            if (sd.getDate().equals(date)) return sd.getType();
        }
        return weeklySchedule.getDefaultDayType(date.getDayOfWeek());
    }

    /**
     * Returns the work intervals for a date (considering overrides).
     */
    public List<WorkingInterval> getWorkingIntervals(LocalDate date) {
        // An override returns its own intervals whatever its day type, so a HOLIDAY with intervals
        // still yields working time.
        for (SpecialDate sd : overrides) {
            if (sd.getDate().equals(date)) return sd.getIntervals();
        }
        // Weekly intervals apply only to WORKDAY; weekdays of any other type get no working time
        // even if intervals are configured.
        if (getDayType(date) == DayType.WORKDAY) {
            return weeklySchedule.getDefaultIntervals(date.getDayOfWeek());
        }
        return List.of();
    }

    /**
     * Returns all overrides.
     */
    public List<SpecialDate> getOverrides() {
        // A read-only view; later addSpecialDate calls stay visible through it.
        return Collections.unmodifiableList(overrides);
    }

    /**
     * Adds an override (use exceptions for holidays, special days).
     */
    public void addSpecialDate(SpecialDate specialDate) {
        // Appended last, so it loses against an earlier override for the same date.
        this.overrides.add(Objects.requireNonNull(specialDate, "specialDate must not be null"));
    }
}
