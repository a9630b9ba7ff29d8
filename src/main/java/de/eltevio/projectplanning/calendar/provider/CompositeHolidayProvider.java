package de.eltevio.projectplanning.calendar.provider;

import de.eltevio.projectplanning.calendar.model.SpecialDate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Combines multiple holiday sources.
 */
public class CompositeHolidayProvider {
    private final JollydayHolidayProvider jolly;
    private final List<SpecialDate> additionalDates = new ArrayList<>();

    /**
     * Constructs a composite provider using Jollyday and optional extra dates.
     */
    public CompositeHolidayProvider(JollydayHolidayProvider jolly) {
        this.jolly = jolly;
    }

    /**
     * Adds an additional special date (e.g. company-wide closures).
     */
    public void addSpecialDate(SpecialDate specialDate) {
        additionalDates.add(specialDate);
    }

    /**
     * Returns all special dates for a given year.
     */
    public List<SpecialDate> getAllSpecialDates(int year) {
        // De-duplication relies on SpecialDate equality; with no equals override only identical
        // instances merge, so both entries for one date may remain.
        Set<SpecialDate> result = new HashSet<>(jolly.getHolidays(year));
        // Extra dates outside the requested year are dropped.
        result.addAll(additionalDates.stream().filter(sd ->
            sd.getDate().getYear() == year).toList());
        // Element order is not defined because it comes from a HashSet.
        return List.copyOf(result);
    }
}
