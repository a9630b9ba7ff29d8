/*
 * Links a predecessor activity to a successor with one of four precedence types and a lag. All
 * four values are required to be non-null and cannot change after construction.
 */
package de.eltevio.projectplanning.model;

import java.time.Duration;
import java.util.Objects;

public class ActivityDependency {
    /**
     * FINISH_START ties the successor's start to the predecessor's finish, and the other three
     * names pair the start and finish ends in the same pattern.
     */
    public enum DependencyType { FINISH_START, START_START, FINISH_FINISH, START_FINISH }

    private final ActivityNode predecessor;
    private final ActivityNode successor;

    private final DependencyType type;
    private final Duration lag;

    //note that these constructors cannot handle WD/CD different cases => lag must be given
    //in same unit as start/finish
    public ActivityDependency(ActivityNode predecessor,
                              ActivityNode successor,
                              DependencyType type,
                              Duration lag) {
        this.predecessor = Objects.requireNonNull(predecessor, "predecessor must not be null");
        this.successor   = Objects.requireNonNull(successor,   "successor must not be null");
        this.type       = Objects.requireNonNull(type,        "type must not be null");
        this.lag        = Objects.requireNonNull(lag,         "lag must not be null");
    }

    public ActivityNode getPredecessor() {
        return predecessor;
    }

    public ActivityNode getSuccessor() {
        return successor;
    }

    public DependencyType getType() {
        return type;
    }

    public Duration getLag() {
        return lag;
    }

    @Override
    public String toString() {
        // Prints only the node names, which keeps the output short, since ActivityNode's own
        // toString lists many fields.
        return "ActivityDependency{" +
                "predecessor=" + predecessor.getName() +
                ", successor=" + successor.getName() +
                ", type=" + type +
                ", lag=" + lag +
                '}';
    }
}
