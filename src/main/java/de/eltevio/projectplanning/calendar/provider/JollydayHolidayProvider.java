package de.eltevio.projectplanning.calendar.provider;

import de.jollyday.HolidayCalendar;
import de.jollyday.HolidayManager;
import de.jollyday.ManagerParameters;
import de.eltevio.projectplanning.calendar.model.DayType;
import de.eltevio.projectplanning.calendar.model.SpecialDate;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Supports Jollyday as a service.
 * 
 * Fetches holidays via Jollyday and maps them to {@link SpecialDate} objects.
 */
public class JollydayHolidayProvider {
    private final HolidayManager manager;
    private final String[] regionCodes;

    /** Default: Germany */
    public JollydayHolidayProvider() {
        this(HolidayCalendar.GERMANY);
    }

    /**
     * Constructs provider for a country and optional region codes (e.g. "BY" for Bavaria).
     */
    public JollydayHolidayProvider(HolidayCalendar calendar, String... regionCodes) {
        this.manager = HolidayManager.getInstance(ManagerParameters.create(calendar));
        // The array is cloned so a caller's later changes do not alter the regions queried.
        this.regionCodes = regionCodes != null ? regionCodes.clone() : new String[0];
    }

    /**
     * Returns all public holidays for the year (and regions, if set).
     */
    public Set<SpecialDate> getHolidays(int year) {
        // Holidays are mapped to HOLIDAY with no intervals, so they become days without working
        // time.
        return manager.getHolidays(year, regionCodes).stream()
                .map(h -> new SpecialDate(
                        h.getDate(),
                        h.getDescription(),
                        DayType.HOLIDAY,
                        Collections.emptyList()))
                .collect(Collectors.toSet());
    }
}
