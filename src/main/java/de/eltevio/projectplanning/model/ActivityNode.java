/*
 * Represents one activity of a plan. It holds a fixed id, a name, a planned start and finish, a
 * duration counted in calendar or working days, and scheduling results (early and late dates,
 * total float) that are stored through setters. Nodes form a tree through parent and children, and
 * only summary nodes accept children through addChild. Each node also keeps its incoming and
 * outgoing dependencies in two lists. Only name, start and the measurement are checked for null,
 * so finish and duration may be null, as ActivityNetworkBuilder does for summary nodes.
 */
package de.eltevio.projectplanning.model;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ActivityNode {
    private final long id;
    private final String name;
    private final LocalDateTime start;
    private final LocalDateTime finish;

    /**
     * CD and WD choose calendar-day or working-day counting, and the constructor without this
     * parameter sets WD.
     */
    public enum DurationMeasurement { CD, WD }
    private final DurationMeasurement durationMeasurement;
    /**
     * The only planned value that can change after construction, through setDuration.
     */
    private Duration duration;

    /**
     * Set only from outside, so the getters return null until then.
     */
    private LocalDateTime earlyStart;
    private LocalDateTime earlyFinish;
    private LocalDateTime lateStart;
    private LocalDateTime lateFinish;
    private Duration totalFloat;

    private final boolean summary;
    private ActivityNode parent;
    /**
     * Children are only exposed as a read-only view, but successors and predecessors are returned
     * as the live lists, so callers can edit those directly.
     */
    private List<ActivityNode> children;
    private List<ActivityDependency> successors;
    private List<ActivityDependency> predecessors;

    public ActivityNode(long id,
                        String name,
                        LocalDateTime start,
                        LocalDateTime finish,
                        Duration duration,
                        DurationMeasurement durationMeasurement,
                        boolean summary) {
        this.children = new ArrayList<>();
        this.successors = new ArrayList<>();
        this.predecessors = new ArrayList<>();
        this.id = id;
        this.name = Objects.requireNonNull(name, "name must not be null");
        this.start = Objects.requireNonNull(start, "start must not be null");
        this.finish = finish;
        this.duration = duration;
        this.durationMeasurement = Objects.requireNonNull(durationMeasurement, "durationMeasurement must not be null");
        this.summary = summary;
    }

    public ActivityNode(long id,
                        String name,
                        LocalDateTime start,
                        LocalDateTime finish,
                        Duration duration,
                        boolean summary) {
        this.children           = new ArrayList<>();
        this.successors         = new ArrayList<>();
        this.predecessors       = new ArrayList<>();

        this.id                 = id;
        this.name               = Objects.requireNonNull(name,        "name must not be null");
        this.start              = Objects.requireNonNull(start,       "start must not be null");
        this.finish             = finish;
        this.duration           = duration;
        this.durationMeasurement= DurationMeasurement.WD;   // default value
        this.summary            = summary;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LocalDateTime getStart() {
        return start;
    }

    public LocalDateTime getFinish() {
        return finish;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public LocalDateTime getEarlyStart() {
        return earlyStart;
    }

    public void setEarlyStart(LocalDateTime earlyStart) {
        this.earlyStart = earlyStart;
    }

    public LocalDateTime getEarlyFinish() {
        return earlyFinish;
    }

    public void setEarlyFinish(LocalDateTime earlyFinish) {
        this.earlyFinish = earlyFinish;
    }

    public LocalDateTime getLateStart() {
        return lateStart;
    }

    public void setLateStart(LocalDateTime lateStart) {
        this.lateStart = lateStart;
    }

    public LocalDateTime getLateFinish() {
        return lateFinish;
    }

    public void setLateFinish(LocalDateTime lateFinish) {
        this.lateFinish = lateFinish;
    }

    public Duration getTotalFloat() {
        return totalFloat;
    }

    public void setTotalFloat(Duration totalFloat) {
        this.totalFloat = totalFloat;
    }

    public boolean isSummary() {
        return summary;
    }

    public boolean hasParent() { return parent != null; }
    public ActivityNode getParent() { return parent; }

    public DurationMeasurement getDurationMeasurement() {
        return durationMeasurement;
    }

    public void addChild(ActivityNode child) {
        // Rejects children on non-summary nodes. It sets the child's parent directly and appends
        // the child without checking for an existing entry and without removing it from a former
        // parent's list.
        if (!summary) throw new IllegalStateException("Only summary nodes can have children");
        child.parent = this;
        children.add(child);
    }

    public List<ActivityNode> getChildren() { return Collections.unmodifiableList(children); }

    public boolean isCritical() {
        // A null float counts as not critical, while zero or negative float counts as critical, so
        // 0 or minus two hours gives true and one hour gives false.
        return totalFloat != null
                && (totalFloat.isZero() || totalFloat.isNegative());
    }

    public List<ActivityDependency> getSuccessors() {
        return successors;
    }

    public List<ActivityDependency> getPredecessors() {
        return predecessors;
    }

    public void addSuccessor(ActivityDependency dep) {
        successors.add(dep);
    }

    public void addPredecessor(ActivityDependency dep) {
        predecessors.add(dep);
    }

    public void setParent(ActivityNode parent) {
        this.parent = parent;
        // Unlike addChild, this does not require the parent to be a summary, and the contains
        // check stops the child from being listed twice. Passing null clears only this node's link
        // and leaves it in the former parent's children list.
        if (parent != null && !parent.children.contains(this)) {
            parent.children.add(this);
        }
    }

    @Override
    public String toString() {
        // Shows the parent only by id and the children only by count, so printing never descends
        // into neighbouring nodes.
        return "ActivityNode{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", start=" + start +
                ", finish=" + finish +
                ", duration=" + duration +
                ", earlyStart=" + earlyStart +
                ", earlyFinish=" + earlyFinish +
                ", lateStart=" + lateStart +
                ", lateFinish=" + lateFinish +
                ", totalFloat=" + totalFloat +
                ", summary=" + summary +
                ", parent=" + (parent != null ? parent.getId() : "none") +
                ", childrenCount=" + children.size() +
                '}';
    }
}
