package de.eltevio.planout.common.util;

import de.jollyday.HolidayCalendar;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.projectplanning.calendar.service.CalendarContext;
import de.eltevio.projectplanning.calendar.service.CalendarService;
import de.eltevio.projectplanning.calendar.service.ScopedCalendarService;
import de.eltevio.projectplanning.network.ActivityNetwork;
import de.eltevio.projectplanning.network.ActivityNetworkBuilder;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Diese Klasse übernimmt das eigentliche Importieren von PlanOut-Projektdaten
 * (POProjectAdapter) in ein ActivityNetwork-Objekt.
 */
public class PlanoutImportService {

    /**
     * Der Kalender, auf den sich alle Berechnungen stützen.
     */
    private final CalendarService calendarService;

    /**
     * Konstruktor zum Initiieren des Services
     * @param calendarService zugrunde liegender Kalender
     */
    public PlanoutImportService(CalendarService calendarService) {
        this.calendarService = calendarService;
    }

    /**
     * Importiert ein POProjectAdapter-Objekt und transformiert es in ein ActivityNetwork-Objekt.
     * @param adapter zu importierendes Projekt
     * @return das aufgebaute ActivityNetwork
     */
    public ActivityNetwork importFromPlanout(POProjectAdapter adapter){
        // Bestimme Jahr
        LocalDateTime start = Instant.ofEpochMilli(adapter.getStartDate()).atZone(ZoneId.systemDefault()).toLocalDateTime();
        // Both borders are read in the system default time zone, so the years may differ from
        // those in UTC.
        LocalDateTime end = Instant.ofEpochMilli(adapter.getEndDate()).atZone(ZoneId.systemDefault()).toLocalDateTime();

        int fromYear = start.getYear();
        int toYear = end.getYear();

        // CalendarContext vorbereiten
        HolidayCalendar country = HolidayCalendar.GERMANY;
        // The holiday rules are fixed to Germany with region BY, whatever the project is.
        String[] regions = {"BY"};

        // The context covers every year from the start year to the end year, so the holidays of
        // the whole project are loaded.
        CalendarContext context = new CalendarContext(country, fromYear, toYear, regions);
        ScopedCalendarService scoped = new ScopedCalendarService(calendarService, context);

        // The same fixed calendar that is used above is printed here.
        System.out.printf("[PLANOUT-IMPORT] Lade Projekt '%s' (%d) [%s ? %s] für Kalender %s %s%n",
                adapter.getName(), adapter.getID(), start.toLocalDate(), end.toLocalDate(), country, String.join(",", regions));

        // ActivityNetwork aufbauen
        ActivityNetworkBuilder builder = new ActivityNetworkBuilder(scoped);

        // The builder works only on the scoped calendar, not on the raw service.
        ActivityNetwork network = builder.fromPOProjectAdapter(adapter);

        System.out.printf("[PLANOUT-IMPORT] Import abgeschlossen: %d Vorgänge, %d Abhängigkeiten%n",
                network.getNodes().size(), network.getDependencies().size());

        return network;
    }
}
