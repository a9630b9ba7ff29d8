package de.eltevio.projectplanning.calendar.service;

import de.jollyday.HolidayCalendar;
import de.eltevio.projectplanning.calendar.model.WorkCalendar;
import de.eltevio.projectplanning.calendar.model.WorkingInterval;
import de.eltevio.projectplanning.model.ActivityNode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * Spring service for working with calendars.
 * 
 * Provides convenient methods for retrieving calendars and performing working time calculations,
 * using cached or newly built calendars as needed.
 */
@Service
public class CalendarService {
    /** Centralized manager for calendar instances. */
    private final CalendarManager calendarManager;

    /**
     * Constructs the calendar service. Requires a {@link CalendarManager} for calendar access.
     * @param calendarManager calendar provider and cache
     */
    public CalendarService(CalendarManager calendarManager) {
        // Calls to the manager below go to its static methods, so this field only holds the
        // reference.
        this.calendarManager = calendarManager;
    }

    /**
     * Gets a work calendar for the given country, year, and optional region codes.
     * The calendar is cached for repeated access.
     *
     * @param country HolidayCalendar for the desired country
     * @param year target calendar year
     * @param regions region codes (e.g. Bundesländer for Germany)
     * @return work calendar for the specified parameters
     */
    @Cacheable("workCalendars")
    public WorkCalendar getCalendar(HolidayCalendar country, int year, String... regions) {
        return calendarManager.getCalendar(country, year, regions);
    }

    @Cacheable("workCalendars")
    public Map<Integer, WorkCalendar> getCalendars(HolidayCalendar country, int fromYear, int toYear, String... regions) {
        return calendarManager.getCalendars(country, fromYear, toYear, regions);
    }

/**
 * Calculates the working duration between two dates within a single year,
 * using the working calendar for the given country, year, and (optionally) regions.
 *
 * @param start start, inclusive
 * @param end end, exclusive
 * @param country the country and calendar
 * @param year the year to use for calendar lookup
 * @param regions optional region codes
 * @return total working duration (only counting working days and working hours)
 */
    public Duration calculateWorkingDuration(LocalDateTime start, LocalDateTime end, HolidayCalendar country, int year, String... regions) {
        // Called on this, so it bypasses the Spring cache proxy and goes directly to the manager.
        WorkCalendar cal = getCalendar(country, year, regions);
        // One year's calendar is applied to all dates, so days in other years still use that
        // year's holidays.
        return calculateBetween(start, end, cal);
    }

/**
 * Advances from a given start date/time by a working duration (over maybe multiple days/holidays) and returns the end time.
 *
 * @param start the start date/time
 * @param duration the working duration to add
 * @param country the country and calendar
 * @param year the year to use for calendar lookup
 * @param regions optional region codes
 * @return end date/time after advancing the working duration
 */
    public LocalDateTime addWorkingDuration(LocalDateTime start, Duration duration, HolidayCalendar country, int year, String... regions) {
        LocalDateTime cursor = start;
        Duration remaining = duration;
        int y = year;
        while (true) {
            WorkCalendar cal = getCalendar(country, y, regions);
            LocalDateTime end = advanceBy(remaining, cursor, cal);
            LocalDateTime yearEnd = LocalDate.of(y + 1, 1, 1).atStartOfDay();
            // Past the end of this calendar's year, continue with the next year's calendar.
            if (end.isBefore(yearEnd) || !cursor.isBefore(yearEnd)) {
                return end;
            }
            remaining = remaining.minus(calculateBetween(cursor, yearEnd, cal));
            cursor = yearEnd;
            y++;
        }
    }
    
    /**
     * Convenience method to compute the duration between two LocalDateTimes based on the specified duration measurement
     * and the work calendar of the given country and year.
     *
     * @param start      the start date/time
     * @param finish     the finish date/time
     * @param meas       the duration measurement type
     * @param country    the country for the work calendar
     * @param year       the year for the work calendar
     * @param regions    optional region codes
     * @return the calculated Duration
     */
    public Duration computeDuration(LocalDateTime start, LocalDateTime finish, ActivityNode.DurationMeasurement meas, HolidayCalendar country, int year, String... regions) {
        // Any other measurement, including null, is treated as working time.
        if (meas == ActivityNode.DurationMeasurement.CD) {
            return Duration.between(start, finish);
        } else { // TD or default
            return calculateWorkingDuration(start, finish, country, year, regions);
        }
    }

/**
 * Calculates the total working duration between two date-time points, across one or more years,
 * using the provided country and region codes for working calendar resolution.
 *
 * @param start      the start of the period (inclusive)
 * @param end        the end of the period (exclusive)
 * @param country    the holiday calendar to use (e.g., HolidayCalendar.GERMANY)
 * @param fromYear   the first year to include in the calculation
 * @param toYear     the last year to include in the calculation
 * @param regions    optional region codes for regional holidays (e.g., "BY" for Bavaria)
 * @return           the total working duration as a {@link java.time.Duration}, considering only working days and working hours
 */
    public Duration calculateWorkingDuration(
            LocalDateTime start, LocalDateTime end, 
            HolidayCalendar country, int fromYear, int toYear, String... regions) {
        // The map holds only years fromYear through toYear.
        Map<Integer, WorkCalendar> calendars = getCalendars(country, fromYear, toYear, regions);

        long totalMinutes = 0;
        LocalDate date = start.toLocalDate();
        LocalDate endDate = end.toLocalDate();
        
        while (!date.isAfter(endDate)) {
            // A date outside fromYear through toYear gets no calendar and fails inside
            // calculateBetween.
            WorkCalendar cal = calendars.get(date.getYear());
            // Each day is measured separately; later days run from midnight.
            LocalDateTime startOfDay = date.equals(start.toLocalDate()) ? start : date.atStartOfDay();
            // A day that is not the last ends at next midnight, which calculateBetween treats as a
            // two-day range whose second day is clipped to 00:00.
            LocalDateTime endOfDay = date.equals(endDate) ? end : date.plusDays(1).atStartOfDay();
            totalMinutes += calculateBetween(startOfDay, endOfDay, cal).toMinutes();
            date = date.plusDays(1);
        }
        return Duration.ofMinutes(totalMinutes);
    }
  
    /**
     * Computes the duration between two date-time points using either calendar or working time,
     * based on the specified duration measurement, across one or more years.
     *
     * @param start      the start of the period (inclusive)
     * @param finish     the end of the period (exclusive)
     * @param meas       the duration measurement type (e.g., CD for calendar days)
     * @param country    the holiday calendar to use (e.g., HolidayCalendar.GERMANY)
     * @param fromYear   the first year to include in the calculation
     * @param toYear     the last year to include in the calculation
     * @param regions    optional region codes for regional holidays (e.g., "BY" for Bavaria)
     * @return           the total duration as a {@link java.time.Duration}, either the direct difference (for CD)
     *                   or the total working duration otherwise
     */
    public Duration computeDuration(LocalDateTime start, LocalDateTime finish, 
                                    ActivityNode.DurationMeasurement meas, 
                                    HolidayCalendar country, int fromYear, int toYear, String... regions) {
        
        if (meas == ActivityNode.DurationMeasurement.CD)
            return Duration.between(start, finish);
        return calculateWorkingDuration(start, finish, country, fromYear, toYear, regions);
    }

    /**
     * Adds a given working duration to a start time, across one or more years, using the provided calendar settings.
     *
     * @param start      the starting date-time (inclusive)
     * @param duration   the working duration to add (e.g., Duration.ofHours(8))
     * @param country    the holiday calendar to use (e.g., HolidayCalendar.GERMANY)
     * @param fromYear   the first year to include in the calculation
     * @param toYear     the last year to include in the calculation
     * @param regions    optional region codes for regional holidays (e.g., "BY" for Bavaria)
     * @return           the resulting end date-time ({@link java.time.LocalDateTime}) after adding the working duration
     *                   while considering only working days and working hours
     */
    public LocalDateTime addWorkingDuration(
            LocalDateTime start, Duration duration, 
            HolidayCalendar country, int fromYear, int toYear, String... regions) {
        
        Map<Integer, WorkCalendar> calendars = getCalendars(country, fromYear, toYear, regions);

        long remaining = duration.toMinutes();
        LocalDateTime cursor = start;

        while (remaining > 0) {
            // A year outside the range yields null and fails at getWorkingIntervals.
            WorkCalendar cal = calendars.get(cursor.getYear());
            LocalDate date = cursor.toLocalDate();

            // Intervals earlier than the cursor on the current day are skipped.
            for (WorkingInterval wi : cal.getWorkingIntervals(date)) {
                LocalDateTime from = date.atTime(wi.getFrom());
                LocalDateTime to = date.atTime(wi.getTo());

                if (cursor.isAfter(from)) from = cursor;

                if (to.isAfter(from)) {
                    long available = ChronoUnit.MINUTES.between(from, to);
                    // Ties end inside the current interval.
                    if (available >= remaining) {
                        return from.plusMinutes(remaining);
                    } else {
                        remaining -= available;
                    }
                }
            }
            // Like the single-calendar version, this never ends without a working interval ahead.
            cursor = date.plusDays(1).atStartOfDay();
        }
        return cursor;
    }

    /**
     * Calculates the working duration between two date/time points using a given {@link WorkCalendar}.
     * @param start the beginning (inclusive)
     * @param end the end (exclusive)
     * @param cal the work calendar to use
     * @return the working duration between two times
     */
    private Duration calculateBetween(LocalDateTime start, LocalDateTime end, WorkCalendar cal) {
        long minutes = 0;
        LocalDate date = start.toLocalDate();
        LocalDate endDate = end.toLocalDate();
        // Walks each date inclusive, clipping only the first and last day.
        while (!date.isAfter(endDate)) {
            for (WorkingInterval wi : cal.getWorkingIntervals(date)) {
                LocalDateTime from = date.atTime(wi.getFrom());
                LocalDateTime to = date.atTime(wi.getTo());

                if (date.equals(start.toLocalDate()) && from.isBefore(start)) {
                    from = start;
                }
                if (date.equals(endDate) && to.isAfter(end)) {
                    to = end;
                }
                if (to.isAfter(from)) {
                    minutes += ChronoUnit.MINUTES.between(from, to);
                }
            }
            date = date.plusDays(1);
        }
        return Duration.ofMinutes(minutes);
    }

    /**
     * Advances a start date/time by the given working duration using a {@link WorkCalendar}.
     * @param duration the working duration to add
     * @param start the starting date/time
     * @param cal the work calendar to use
     * @return the new end time after adding the working duration
     */
    private LocalDateTime advanceBy(Duration duration, LocalDateTime start, WorkCalendar cal) {
        // Zero or negative durations return start.
        long remaining = duration.toMinutes();
        LocalDateTime cursor = start;
        
        while (remaining > 0) {
            LocalDate date = cursor.toLocalDate();
            for (WorkingInterval wi : cal.getWorkingIntervals(date)) {
                LocalDateTime from = date.atTime(wi.getFrom());
                LocalDateTime to = date.atTime(wi.getTo());

                // Clamps the interval start to the cursor, so a partly used interval counts only
                // its remaining minutes.
                if (cursor.isAfter(from)) from = cursor;

                if (to.isAfter(from)) {
                    long available = ChronoUnit.MINUTES.between(from, to);
                    if (available >= remaining) {
                        return from.plusMinutes(remaining); // Ziel erreicht
                    } else {
                        remaining -= available;
                    }
                }
            }
            // The cursor only moves to midnight of the next day, never backward.
            cursor = date.plusDays(1).atStartOfDay();
        }
        return cursor;
    }
}
