/*
 * Writes an activity network as a Graphviz DOT digraph laid out left to right. Each activity
 * becomes a filled box labelled with its name, early start and finish, duration and float, and
 * each dependency becomes an edge labelled with its type and any lag. Critical activities are red
 * and the rest light gray. The writer is flushed but not closed, so the caller still owns out.
 */
package de.eltevio.projectplanning.util;

import de.eltevio.projectplanning.model.ActivityDependency;
import de.eltevio.projectplanning.model.ActivityNode;
import de.eltevio.projectplanning.network.ActivityNetwork;

import java.io.PrintWriter;
import java.io.Writer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DotExporter {

    public static void export(ActivityNetwork network, Writer out) {
        PrintWriter writer = new PrintWriter(out);
        writer.println("digraph G {");
        writer.println("  rankdir=LR;"); // Left-to-Right Layout
        writer.println("  node [shape=box, style=filled, fontname=\"Helvetica\"]");

        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("MM-dd HH:mm");

        // Nodes
        for (ActivityNode n : network.getNodes()) {
            String color = n.isCritical() ? "red" : "lightgray";
            // The doubled backslash puts a literal \n into the DOT text, which Graphviz draws as a
            // line break. Dates omit the year, and hours are whole hours, truncated.
            String label = String.format("%s\\n%s - %s\\nDur: %sh\\nSlack: %s",
                    n.getName(),
                    fmt(n.getEarlyStart(), fmt),
                    fmt(n.getEarlyFinish(), fmt),
                    n.getDuration() != null ? n.getDuration().toHours() : 0L,
                    n.getTotalFloat() == null ? "?" : n.getTotalFloat().toHours() + "h");

            // Node ID verwenden, um Eindeutigkeit zu gewährleisten
            writer.printf("  n%d [label=\"%s\", fillcolor=\"%s\"]%n",
                    n.getId(), label, color);
        }

        // Edges
        for (ActivityDependency d : network.getDependencies()) {
            // Lag must be non-null here, and a zero lag adds nothing to the label.
            String lagLabel = d.getLag().isZero() ? "" : " [lag " + d.getLag().toHours() + "h]";
            writer.printf("  n%d -> n%d [label=\"%s%s\"]%n",
                    d.getPredecessor().getId(),
                    d.getSuccessor().getId(),
                    d.getType(),
                    lagLabel);
        }

        writer.println("}");
        writer.flush();
    }

    private static String fmt(LocalDateTime dt, DateTimeFormatter f) {
        return dt != null ? f.format(dt) : "–";
    }
}
