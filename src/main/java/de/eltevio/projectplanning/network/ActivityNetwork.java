/*
 * Holds a project's activity nodes and dependencies in lists of its own and answers neighbour and
 * hierarchy queries over them. It also orders the nodes so that every predecessor comes before its
 * successors. The successor and predecessor lookups scan the network's dependency list, not the
 * lists kept on each node. A work calendar can optionally be attached.
 */
package de.eltevio.projectplanning.network;

import de.eltevio.projectplanning.calendar.model.WorkCalendar;
import de.eltevio.projectplanning.model.ActivityDependency;
import de.eltevio.projectplanning.model.ActivityNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class ActivityNetwork {
    private List<ActivityNode> nodes;
    private List<ActivityDependency> dependencies;
    private WorkCalendar calendar;

    public ActivityNetwork(List<ActivityNode> nodes, List<ActivityDependency> dependencies) {
        this.nodes = new ArrayList<>(Objects.requireNonNull(nodes, "nodes must not be null"));
        this.dependencies = new ArrayList<>(Objects.requireNonNull(dependencies, "dependencies must not be null"));
    }

    public ActivityNetwork() {}

    public List<ActivityNode> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    public List<ActivityDependency> getDependencies() {
        return Collections.unmodifiableList(dependencies);
    }

    /**
     * Scans every dependency on each call, and parallel dependencies between the same pair come
     * back as separate entries.
     */
    public List<ActivityDependency> getSuccessors(ActivityNode node) {
        return dependencies.stream()
                .filter(dep -> dep.getPredecessor().equals(node))
                .collect(Collectors.toList());
    }

    public List<ActivityDependency> getPredecessors(ActivityNode node) {
        return dependencies.stream()
                .filter(dep -> dep.getSuccessor().equals(node))
                .collect(Collectors.toList());
    }

    public List<ActivityNode> getChildren(ActivityNode node) {
        return node.isSummary() ? node.getChildren() : Collections.emptyList();
    }

    public Optional<ActivityNode> getParent(ActivityNode node) {
        return Optional.ofNullable(node.getParent());
    }

    public List<ActivityNode> topoSort() {
        // Kahn's algorithm: every node starts at in-degree zero and each dependency adds one to
        // its successor, so A→B and B→C give A 0, B 1, C 1.
        Map<ActivityNode, Integer> inDegree = new HashMap<>();
        nodes.forEach(n -> inDegree.put(n, 0));
        for (ActivityDependency dep : dependencies) {
            inDegree.merge(dep.getSuccessor(), 1, Integer::sum);
        }
        Deque<ActivityNode> queue = new ArrayDeque<>();
        // HashMap iteration decides which of several start nodes is taken first, so the order
        // among independent nodes is not fixed.
        inDegree.forEach((node, deg) -> {
            if (deg == 0) queue.add(node);
        });
        List<ActivityNode> sorted = new ArrayList<>();
        while (!queue.isEmpty()) {
            ActivityNode node = queue.remove();
            sorted.add(node);
            for (ActivityDependency dep : getSuccessors(node)) {
                ActivityNode succ = dep.getSuccessor();
                // Each dependency lowers its successor by one. For A→B and B→C, removing A drops B
                // to zero and queues it, then B drops C to zero, giving A, B, C.
                inDegree.computeIfPresent(succ, (n, d) -> d - 1);
                if (inDegree.get(succ) == 0) {
                    queue.add(succ);
                }
            }
        }
        // Nodes on a cycle never reach in-degree zero, so fewer nodes are sorted than exist.
        if (sorted.size() != nodes.size()) {
            throw new IllegalStateException("Cycle detected in activity network");
        }
        return sorted;
    }

    public WorkCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(WorkCalendar calendar) {
        this.calendar = Objects.requireNonNull(calendar, "calendar must not be null");
    }
}
