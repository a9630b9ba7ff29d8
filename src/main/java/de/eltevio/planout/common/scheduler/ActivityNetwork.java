/*
 * Keeps the nodes of one schedule in a map keyed by id, with a root that setRoot also registers.
 * Adding a node whose id is already present replaces the earlier entry.
 */
package de.eltevio.planout.common.scheduler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ActivityNetwork {
    private ActivityNode root;
    private Map<Long, ActivityNode> allNodes = new HashMap<>();

    public void setRoot(ActivityNode root) {
        this.root = root;
        addNode(root);
    }

    public ActivityNode getRoot() {
        return root;
    }

    public void addNode(ActivityNode node) {
        allNodes.put(node.getId(), node);
    }

    public ActivityNode getNode(long id) {
        return allNodes.get(id);
    }

    public Collection<ActivityNode> getAllNodes() {
        return allNodes.values();
    }
}
