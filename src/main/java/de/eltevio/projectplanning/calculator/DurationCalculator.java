package de.eltevio.projectplanning.calculator;

import de.eltevio.projectplanning.calendar.model.WorkCalendar;
import de.eltevio.projectplanning.calendar.model.WorkingInterval;
import de.eltevio.projectplanning.model.ActivityNode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Objects;

/**
 * Component for handling various duration calculations.
 * Provides utility methods for working with ISO duration strings, calendar times, and working durations.
 */
public class DurationCalculator {

    /**
     * Parses an ISO-8601 duration string (e.g. "PT2H30M") into a {@link Duration} object.
     *
     * @param isoDuration ISO-8601 duration string
     * @return parsed Duration object
     * @throws NullPointerException if the input string is null
     * @throws java.time.format.DateTimeParseException if the string cannot be parsed as a duration
     */
    public static Duration parseIsoDuration(String isoDuration) {
        Objects.requireNonNull(isoDuration, "isoDuration must not be null");
        return Duration.parse(isoDuration);
    }

    /**
     * Adds the given duration to the start time (calendar-based).
     *
     * @param start start time
     * @param duration duration to add
     * @return end time (start + duration)
     * @throws NullPointerException if start or duration is null
     */
    public static LocalDateTime addCalendarDuration(LocalDateTime start, Duration duration) {
        Objects.requireNonNull(start, "start must not be null");
        Objects.requireNonNull(duration, "duration must not be null");
        return start.plus(duration);
    }

    /**
     * Computes the total working time between start and end, considering calendar exclusions.
     *
     * @param start start time
     * @param end end time
     * @param calendar work calendar defining working hours and exclusions
     * @return total working time as Duration
     * @throws NullPointerException if any parameter is null
     * @throws IllegalArgumentException if start is after end
     */
    public static Duration calculateWorkingDuration(LocalDateTime start, LocalDateTime end, WorkCalendar calendar) {
        Objects.requireNonNull(start, "start must not be null");
        Objects.requireNonNull(end, "end must not be null");
        Objects.requireNonNull(calendar, "calendar must not be null");
        if (start.isAfter(end)) {
            throw new IllegalArgumentException("Start must be before or equal to end");
        }
        
        // Minutes are summed per interval and converted once at the end, so seconds inside a
        // clipped interval are dropped, never rounded.
        long totalMinutes = 0;
        LocalDate date = start.toLocalDate();
        LocalDate endDate = end.toLocalDate();

        // Visits every calendar date from start to end inclusive; equal dates walk a single day.
        while (!date.isAfter(endDate)) {
            List<WorkingInterval> intervals = calendar.getWorkingIntervals(date);
            for (WorkingInterval wi : intervals) {
                LocalDateTime intervalStart = date.atTime(wi.getFrom());
                LocalDateTime intervalEnd = date.atTime(wi.getTo());

                // Only the first day is clipped at start; a later day keeps its full intervals.
                // Example: start 10:30, interval 08:00-16:00 counts 330 minutes.
                if (date.equals(start.toLocalDate()) && intervalStart.isBefore(start)) {
                    intervalStart = start;
                }

                // Only the last day is clipped at end; an interval that begins after end ends up
                // with end before start and is skipped below.
                if (date.equals(endDate) && intervalEnd.isAfter(end)) {
                    intervalEnd = end;
                }

                // Skips intervals that clipping turned empty or negative, so an interval never
                // subtracts minutes.
                if (intervalEnd.isAfter(intervalStart)) {
                    totalMinutes += ChronoUnit.MINUTES.between(intervalStart, intervalEnd);
                }
            }
            date = date.plusDays(1);
        }

        return Duration.ofMinutes(totalMinutes);
    }

    /**
     * Adds a working duration to a start time, considering only working hours and exclusions (reverse of calculateWorkingDuration).
     *
     * @param start start time
     * @param duration working duration to add
     * @param calendar work calendar defining working hours and exclusions
     * @return end time for the exact workload
     * @throws NullPointerException if any parameter is null
     */
    public static LocalDateTime addWorkingDuration(LocalDateTime start, Duration duration, WorkCalendar calendar) {
        Objects.requireNonNull(start, "start must not be null");
        Objects.requireNonNull(duration, "duration must not be null");
        Objects.requireNonNull(calendar, "calendar must not be null");
        // Whole minutes only; a zero or negative duration skips the loop and returns start
        // unchanged.
        long remaining = duration.toMinutes(); // Convert the duration to minutes
        LocalDateTime cursor = start; // Start time as a cursor for iterating over working intervals
        
        // Without any working interval ahead in the calendar this loop never ends.
        while (remaining > 0) {
            LocalDate date = cursor.toLocalDate();
            List<WorkingInterval> intervals = calendar.getWorkingIntervals(date);
            
            for (WorkingInterval wi : intervals) {
                LocalDateTime intervalStart = date.atTime(wi.getFrom());
                LocalDateTime intervalEnd = date.atTime(wi.getTo());
                
                // Continue from the cursor if it's within the interval
                if (cursor.isAfter(intervalStart)) {
                    intervalStart = cursor;
                }
                
                // Check if the interval is valid
                if (intervalEnd.isAfter(intervalStart)) {
                    long available = ChronoUnit.MINUTES.between(intervalStart, intervalEnd);
                    // Ties finish inside the current interval, so an exact fit ends at the
                    // interval end, not at the next interval start. Example: 08:00 plus 480
                    // minutes in 08:00-16:00 gives 16:00.
                    if (available >= remaining) {
                        return intervalStart.plusMinutes(remaining); // Reached the duration
                    } else {
                        remaining -= available; // Deduct from the remaining duration
                    }
                }
            }
            // Later days start at midnight, so every interval of those days counts in full.
            cursor = date.plusDays(1).atStartOfDay(); // Move to the next day
        }
        
        return cursor; // Reached only when no working time had to be added
    }

    /**
     * Calculates the duration between start and finish based on the given duration measurement type.
     *
     * @param start the start time
     * @param finish the finish time
     * @param measurement the duration measurement type
     * @param calendar the work calendar (used for working time calculation)
     * @return the computed Duration
     */
    public static Duration computeDuration(LocalDateTime start,
                                           LocalDateTime finish,
                                           ActivityNode.DurationMeasurement measurement,
                                           WorkCalendar calendar) {
        // Any value other than CD, including null, is measured as working time against the
        // calendar.
        if (measurement == ActivityNode.DurationMeasurement.CD) {
            return Duration.between(start, finish);
        } else { // default to working time
            return calculateWorkingDuration(start, finish, calendar);
        }
    }
}
