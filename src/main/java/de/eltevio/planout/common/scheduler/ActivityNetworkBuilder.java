/*
 * Turns a project adapter into an ActivityNetwork in three passes: one node per recursive
 * subprocess, then parent-child links, then dependencies read from the adapter's relations. The
 * project becomes the root, which is always flagged as a summary. Linking runs only after every
 * node exists, so a child listed before its parent still finds it.
 */
package de.eltevio.planout.common.scheduler;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ActivityNetworkBuilder {
    public static ActivityNetwork fromPOProjectAdapter(POProjectAdapter adapter) {
        ActivityNetwork network = new ActivityNetwork();

        ActivityNode root = new ActivityNode(
                adapter.getID(),
                adapter.getName(),
                new Date(adapter.getStartDate()),
                new Date(adapter.getEndDate()),
                null,
                true
        );
        network.setRoot(root);

        // Holds subprocess nodes only, not the root, which is why root children and relations
        // touching the root need the separate handling below.
        Map<Long, ActivityNode> idToNode = new HashMap<>();
        Vector<JPOInterfaceProcess> processes = adapter.getSubProcessesRecursive();

        // Knoten anlegen
        for (JPOInterfaceProcess proc : processes) {
            ActivityNode node = new ActivityNode(
                    proc.getID(),
                    proc.getName(),
                    new Date(proc.getStartDate()),
                    new Date(proc.getEndDate()),
                    null,
                    proc.isSumTask()
            );
            idToNode.put(node.getId(), node);
            network.addNode(node);
        }

        // Elternknoten verknüpfen
        for (JPOInterfaceProcess proc : processes) {
            // A parent found among the subprocesses comes first. Otherwise a process hangs under
            // the root only when its parent id equals the project id. Any other parent id leaves
            // the process attached to nothing.
            long parentId = proc.getParentID();
            if (idToNode.containsKey(parentId)) {
                idToNode.get(parentId).addChild(idToNode.get(proc.getID()));
            } else if (parentId == adapter.getID()) {
                root.addChild(idToNode.get(proc.getID()));
            }
        }

        // Relationen (Abhängigkeiten) auslesen
        Vector<JPOInterfaceRelation> relations = adapter.getRelations();

        for (JPOInterfaceRelation rel : relations) {
            long fromId = rel.getPredID();
            long toId = rel.getSuccID();
            ActivityDependency.Type type = mapRelationType(rel.getRelationType());
            // The relation's configured minimum distance (minutes) is passed on as the dependency's
            // lag (milliseconds).
            long lag = rel.getMinz() * 60000L;

            ActivityNode from = idToNode.get(fromId);
            ActivityNode to = idToNode.get(toId);

            // Relations whose two ends are not both subprocess nodes are dropped, including
            // relations touching the root. Each kept dependency is added to both ends, so it can
            // be walked forward and backward.
            if (from != null && to != null) {
                // The lag is always passed here, so the constructor never derives it from the node
                // dates.
                ActivityDependency dep = new ActivityDependency(from, to, type, lag);
                from.addSuccessor(dep);
                to.addPredecessor(dep);
            }
        }

        return network;
    }

    /**
     * Maps relation codes 0 to 3 onto dependency types. Any other code throws, which aborts the
     * whole build.
     */
    private static ActivityDependency.Type mapRelationType(int type) {
        switch (type) {
            case 0: return ActivityDependency.Type.FINISH_START;  // Normalbeziehung
            case 1: return ActivityDependency.Type.START_START;   // Gleichzeitig
            case 2: return ActivityDependency.Type.FINISH_FINISH; // Ende-Ende
            case 3: return ActivityDependency.Type.START_FINISH;  // Seltener Spezialfall
            default:
                throw new IllegalArgumentException("Unbekannter Relationstyp: " + type);
        }
    }
}
