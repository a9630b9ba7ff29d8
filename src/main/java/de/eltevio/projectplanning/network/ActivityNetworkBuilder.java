/*
 * Converts a POProjectAdapter project into an ActivityNetwork in four passes: a summary root node
 * for the project, one node per sub-process, parent links, then dependencies. Nodes are first
 * registered by ID in a map, so the later passes can resolve parent and relation IDs whatever
 * order the processes are listed in. Durations of non-summary processes and the network's calendar
 * come from the ScopedCalendarService given to the constructor.
 */
package de.eltevio.projectplanning.network;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.projectplanning.calendar.service.ScopedCalendarService;
import de.eltevio.projectplanning.model.ActivityDependency;
import de.eltevio.projectplanning.model.ActivityNode;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class ActivityNetworkBuilder {
    private final ScopedCalendarService calendar;

    public ActivityNetworkBuilder(ScopedCalendarService calendar) {
        this.calendar = Objects.requireNonNull(calendar);
    }

    public ActivityNetwork fromPOProjectAdapter(POProjectAdapter adapter) {
        ZoneId zone = ZoneId.systemDefault();
        List<ActivityNode> nodes = new ArrayList<>();
        List<ActivityDependency> dependencies = new ArrayList<>();
        Map<Long, ActivityNode> idToNode = new HashMap<>();

        // 1)  ROOT-Node
        LocalDateTime rootStart = toLDT(adapter.getStartDate(), zone);
        LocalDateTime rootEnd = toLDT(adapter.getEndDate(), zone);
        ActivityNode.DurationMeasurement rootMeasurement = mapDurationMeasurement(adapter.getDurationType());
        // The root is always a summary, so sub-processes can be attached to it with addChild, and
        // its duration stays null.
        ActivityNode root = new ActivityNode(
                adapter.getID(), adapter.getName(),
                rootStart, rootEnd, /* duration */ null, rootMeasurement, /* isSummary */ true
        );
        nodes.add(root);
        idToNode.put(root.getId(), root);

        // 2)  Sub-Prozesse
        Vector<JPOInterfaceProcess> procs = adapter.getSubProcessesRecursive();
        for (JPOInterfaceProcess proc : procs) {
            LocalDateTime start = toLDT(proc.getStartDate(), zone);
            LocalDateTime finish = toLDT(proc.getEndDate(), zone);
            ActivityNode.DurationMeasurement meas = mapDurationMeasurement(proc.getDurationType());
            Duration dur = null;

            // Summary processes keep a null duration, and all others get a duration computed
            // between their start and finish under their own CD or WD measurement.
            if (!proc.isSumTask()) {
                dur = calendar.computeDuration(start, finish, meas);
            }

            ActivityNode node = new ActivityNode(
                    proc.getID(), proc.getName(),
                    start, finish, dur, meas, proc.isSumTask()
            );
            nodes.add(node);
            idToNode.put(node.getId(), node);
        }

        //3) hierarchie
        for (JPOInterfaceProcess proc : procs) {
            ActivityNode child = idToNode.get(proc.getID());
            long parentId = proc.getParentID();
            ActivityNode parent = idToNode.get(parentId);
            if (parent != null) parent.addChild(child);
        }

        //4) dependencies
        Vector<JPOInterfaceRelation> rels = adapter.getRelations();
        for (JPOInterfaceRelation rel : rels) {
            ActivityNode from = idToNode.get(rel.getPredID());
            ActivityNode to = idToNode.get(rel.getSuccID());

            // Relations whose two ends are not both known nodes are dropped without notice, and
            // kept ones are registered on both nodes and in the network's list.
            if (from != null && to != null) {
                ActivityDependency.DependencyType type = mapRelationType(rel.getRelationType());
                // For example, a minz of 3600000 gives a lag of one hour.
                Duration lag = Duration.ofMillis(rel.getMinz());  // falls Slack in ms
                ActivityDependency dep = new ActivityDependency(from, to, type, lag);
                from.addSuccessor(dep);
                to.addPredecessor(dep);
                dependencies.add(dep);
            }
        }

        ActivityNetwork network = new ActivityNetwork(nodes, dependencies);
        // Only the root start year's calendar is set; left unset if that year is outside the context
        // range.
        var rootCalendar = calendar.getCalendars().get(rootStart.getYear());
        if (rootCalendar != null) network.setCalendar(rootCalendar);

        return network;
    }

    /**
     * Reads epoch milliseconds in the JVM's default zone, so the same input can give different
     * local times on machines set to other zones.
     */
    private static LocalDateTime toLDT(long millis, ZoneId zone) {
        return Instant.ofEpochMilli(millis)
                .atZone(zone)
                .toLocalDateTime();
    }

    private static ActivityDependency.DependencyType mapRelationType(int polinkType) {
        // Any code outside 0 to 3 throws and aborts the whole conversion.
        return switch (polinkType) {
            case 0 -> ActivityDependency.DependencyType.FINISH_START;
            case 1 -> ActivityDependency.DependencyType.START_START;
            case 2 -> ActivityDependency.DependencyType.FINISH_FINISH;
            case 3 -> ActivityDependency.DependencyType.START_FINISH;
            default -> throw new IllegalArgumentException("Unbekannter Relationstyp: " + polinkType);
        };
    }

    private static ActivityNode.DurationMeasurement mapDurationMeasurement(int poDurationType) {
        // Codes other than 0 and 1 throw and abort the whole conversion.
        return switch (poDurationType) {
            case 1 -> ActivityNode.DurationMeasurement.CD; // Kalendertage
            case 0 -> ActivityNode.DurationMeasurement.WD; // Arbeitstage
            default -> throw new IllegalArgumentException("Unbekannter Duration-Typ: " + poDurationType);
        };
    }
}
