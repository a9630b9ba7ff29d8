package de.eltevio.projectplanning.calendar.service;

import de.jollyday.HolidayCalendar;
import de.eltevio.projectplanning.calendar.model.WorkCalendar;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caching for Calendars. Can be used independently of Spring-Context.
 */
public class CalendarManager {
    /**
     * A static map shared by all instances, kept until clearCache; calendars are shared objects,
     * so addSpecialDate on one changes it for every caller.
     */
    private static final Map<String, WorkCalendar> CACHE = new ConcurrentHashMap<>();

    /**
     * @param country - For Example: HolidayCalendar.GERMANY
     * @param year - For Example 2025
     * @param regionCodes - e.g. Bundesländer, Bundesstaten
     * @return cached WorkCalendar
     */
    public static WorkCalendar getCalendar(HolidayCalendar country, int year, String... regionCodes) {
        Objects.requireNonNull(country, "country must not be null");
        // Region order is part of the key, so "BY","BW" and "BW","BY" cache separately.
        String key = buildKey(country, year, regionCodes);
        return CACHE.computeIfAbsent(key, k ->
                WorkCalendarBuilder.create()
                        .withCountry(country, regionCodes)
                        .forYear(year)
                        .build()
        );
    }

    /**
     * Returns a cached WorkCalendar for every year from fromYear to toYear (both inclusive).
     * @param country - For Example: HolidayCalendar.GERMANY
     * @param fromYear first year
     * @param toYear last year
     * @param regionCodes - e.g. Bundesländer, Bundesstaten
     * @return unmodifiable map of year to cached WorkCalendar
     */ 
    public static Map<Integer, WorkCalendar> getCalendars(HolidayCalendar country, int fromYear, int toYear, String... regionCodes) {
        Objects.requireNonNull(country, "country must not be null");
        // An equal fromYear and toYear returns a single-year map.
        if (toYear < fromYear) throw new IllegalArgumentException("toYear must be >= fromYear");

        Map<Integer, WorkCalendar> result = new LinkedHashMap<>();
        // Every year in the range builds or reuses its own cached calendar.
        for (int year = fromYear; year <= toYear; year++) {
            String key = buildKey(country, year, regionCodes);
            // The lambda needs an effectively final copy of the loop variable.
            final int finalYear = year;
            WorkCalendar calendar = CACHE.computeIfAbsent(key, k ->
                    WorkCalendarBuilder.create()
                            .withCountry(country, regionCodes)
                            .forYear(finalYear)
                            .build()
            );
            // Insertion order follows the years, so iteration runs from fromYear upward.
            result.put(year, calendar);
        }
        return Collections.unmodifiableMap(result);
    }

    private static String buildKey(HolidayCalendar country, int year, String[] regionCodes) {
        // A null and an empty region array share the same key.
        String regions = regionCodes != null && regionCodes.length > 0 ? String.join(",", regionCodes) : "";
        return country.name() + ":" + year + ":" + regions;
    }

    /**
     * Clear cache.
     */
    public static void clearCache() {
        CACHE.clear();
    }
}
