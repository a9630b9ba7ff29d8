/*
 * Writes an activity network to standard output as two text tables: one row per activity with its
 * early and late start and finish, total float and a CRITICAL marker, then one row per dependency
 * with its type and lag. With onlyCritical set, non-critical activities are left out and a
 * dependency is listed only when both its ends are critical.
 */
package de.eltevio.projectplanning.util;

import de.eltevio.projectplanning.model.ActivityDependency;
import de.eltevio.projectplanning.model.ActivityNode;
import de.eltevio.projectplanning.network.ActivityNetwork;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class ActivityNetworkPrinter {

    public static void print(ActivityNetwork network, boolean onlyCritical) {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        System.out.println("=== Aktivitäten " + (onlyCritical ? "(kritisch)" : "") + " ===");
        for (ActivityNode n : network.getNodes()) {
            if (onlyCritical && !n.isCritical()) continue;
            // Ids are left-aligned in three columns and names in twenty, and longer values are not
            // cut, so they push the rest of the row right. Missing dates print as a dash and a
            // missing float as "?". Float is shown in whole hours, truncated, so 90 minutes prints
            // as 1h.
            System.out.printf("[%-3d] %-20s | ES: %s  EF: %s | LS: %s  LF: %s | TF: %s | %s%n",
                    n.getId(),
                    n.getName(),
                    fmt(n.getEarlyStart(), fmt),
                    fmt(n.getEarlyFinish(), fmt),
                    fmt(n.getLateStart(), fmt),
                    fmt(n.getLateFinish(), fmt),
                    n.getTotalFloat() != null ? n.getTotalFloat().toHours() + "h" : "?",
                    n.isCritical() ? "CRITICAL" : "");
        }

        System.out.println("\n=== Abhängigkeiten " + (onlyCritical ? "(kritisch)" : "") + " ===");
        for (ActivityDependency d : network.getDependencies()) {
            boolean show = !onlyCritical || (d.getPredecessor().isCritical() && d.getSuccessor().isCritical());
            if (!show) continue;
            // A null lag prints as 0, the same as a zero lag.
            System.out.printf("  %-20s --[%s, lag %sh]--> %-20s%n",
                    d.getPredecessor().getName(),
                    d.getType().name(),
                    d.getLag() != null ? d.getLag().toHours() : 0L,
                    d.getSuccessor().getName());
        }
    }

    public static void print(ActivityNetwork network) {
        print(network, false);
    }

    private static String fmt(LocalDateTime dt, DateTimeFormatter f) {
        return dt != null ? dt.format(f) : "–";
    }
}
