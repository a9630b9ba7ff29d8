package de.eltevio.projectplanning.calendar.service;

import de.jollyday.HolidayCalendar;

/**
 * Kapselt die Parameter, mit denen ein Kalender abgefragt wird:
 *  - Für welches Land/welche Region (country, regions),
 *  - Für welchen Zeitraum das „Datenangebot“ vom Provider kommt (fromYear, toYear).
 */
public class CalendarContext {
    private final HolidayCalendar country;
    private final int fromYear;
    private final int toYear;
    private final String[] regions;

    public CalendarContext(HolidayCalendar country, int fromYear, int toYear, String... regions) {
        this.country = country;
        this.fromYear = fromYear;
        this.toYear = toYear;
        // The caller's array is kept as is, not copied; null becomes an empty array.
        this.regions = regions != null ? regions : new String[0];
    }

    public HolidayCalendar getCountry() {
        return country;
    }

    public int getFromYear() {
        return fromYear;
    }

    public int getToYear() {
        return toYear;
    }

    public String[] getRegions() {
        return regions;
    }
}
