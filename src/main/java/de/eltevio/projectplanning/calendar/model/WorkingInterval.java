/*
 * Immutable value of a from time and a to time within one day, compared and hashed by both times.
 */
package de.eltevio.projectplanning.calendar.model;

import java.time.LocalTime;
import java.util.Objects;

/**
 * A working time span within one day, from {@code from} to {@code to} (same day).
 */
public class WorkingInterval {
    private final LocalTime from;
    private final LocalTime to;

    public WorkingInterval(LocalTime from, LocalTime to) {
        this.from = Objects.requireNonNull(from, "from must not be null");
        this.to = Objects.requireNonNull(to, "to must not be null");
        // Equal times pass and give a zero-length interval; 17:00 to 08:00 is rejected, so an
        // interval cannot run past midnight.
        if (to.isBefore(from)) {
            throw new IllegalArgumentException("interval end " + to + " before start " + from);
        }
    }

    public LocalTime getFrom() {
        return from;
    }

    public LocalTime getTo() {
        return to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass compare equal to a plain interval with the same times.
        if (!(o instanceof WorkingInterval)) return false;
        WorkingInterval that = (WorkingInterval) o;
        return from.equals(that.from) && to.equals(that.to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, to);
    }

    @Override
    public String toString() {
        return from + "-" + to;
    }
}
