package de.eltevio.projectplanning.calendar.service;

import de.eltevio.projectplanning.calendar.model.WorkCalendar;
import de.eltevio.projectplanning.model.ActivityNode;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * Bequemer Wrapper, der einen CalendarService mit \u201eCalendarContext\u201c bindet, sodass
 * Arbeitskalender-Parameter (Land, Jahre, Regionen) nicht bei jedem Aufruf angegeben werden m\u00fcssen.
 *
 * \u2022 R\u00fcckgabetyp f\u00fcr {@link #getCalendars()} ist {@code Map<Integer, WorkCalendar>},
 *   damit weiterhin eine \u00dcbersicht \u00fcber alle betroffenen Jahre vorliegt.
 * \u2022 {@link #getCalendar(int)} liefert direkt den Kalender eines einzelnen Jahres,
 *   und zwar dem angeforderten Jahr entsprechend.
 */
public class ScopedCalendarService {
    /**
     * Every call forwards to this delegate, adding country, year range and regions taken from the
     * context at call time.
     */
    private final CalendarService delegate;
    /**
     * Read on every call, never copied, so later changes in the context show up in the next
     * result.
     */
    private final CalendarContext context;

    /**
     * Neither argument is checked for null here; a null one only fails on the first method call.
     */
    public ScopedCalendarService(
            CalendarService delegate,
            CalendarContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * The measurement decides how start to end is counted; the country, years and regions come
     * from the bound context.
     */
    public Duration computeDuration(
            LocalDateTime start,
            LocalDateTime end,
            ActivityNode.DurationMeasurement m) {
        return delegate.computeDuration(
                start, end, m,
                context.getCountry(),
                context.getFromYear(),
                context.getToYear(),
                context.getRegions());
    }

    public Duration calculateWorkingDuration(
            LocalDateTime start,
            LocalDateTime end) {
        return delegate.calculateWorkingDuration(
                start, end,
                context.getCountry(),
                context.getFromYear(),
                context.getToYear(),
                context.getRegions());
    }

    /**
     * Returns the point reached after the given working duration from start, using the context's
     * calendar range.
     */
    public LocalDateTime addWorkingDuration(
            LocalDateTime start,
            Duration duration) {
        return delegate.addWorkingDuration(
                start, duration,
                context.getCountry(),
                context.getFromYear(),
                context.getToYear(),
                context.getRegions());
    }

    /**
     * Liefert alle verf\u00fcgbaren WorkCalender-Objekte (eines per Jahr) f\u00fcr den Gesamtbereich.
     */
    public Map<Integer, WorkCalendar> getCalendars() {
        // Keys are years; a year outside the context range may be absent from the map.
        return delegate.getCalendars(
                context.getCountry(),
                context.getFromYear(),
                context.getToYear(),
                context.getRegions());
    }

    /**
     * Liefert den Kalender f\u00fcr ein bestimmtes Jahr.
     *
     * @param year das gew\u00fcnschte Jahr (z.\u202fB. 2025)
     * @return {@link WorkCalendar} f\u00fcr dieses Jahr
     */
    public WorkCalendar getCalendar(int year) {
        // Only here the year comes from the caller instead of the context range, so years outside
        // that range can be asked for.
        return delegate.getCalendar(
                context.getCountry(),
                year,
                context.getRegions()
        );
    }
}
