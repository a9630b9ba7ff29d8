package de.eltevio.projectplanning.calendar.model;

/**
 * Enumeration of calendar day types.
 * 
 * This enum categorizes different types of days in a work calendar.
 * It allows flexible handling of working days, non-working days, public holidays, weekends, and custom off-days.
 */
public enum DayType {
    /** Working day (can be assigned a working schedule) */
    WORKDAY,
    /** Public holiday (e.g. national, regional) */
    HOLIDAY,
    /** Weekend (typically Saturday or Sunday) */
    WEEKEND,
    /** Special or company-specific off-day, not a public holiday */
    SPECIAL_OFF
}
