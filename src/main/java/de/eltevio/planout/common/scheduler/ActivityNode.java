/*
 * Holds one activity: its planned dates, summary flag, child activities, and incoming and outgoing
 * dependencies. It also has critical-path fields (early and late start and finish, total float)
 * that only the setters fill. The duration in milliseconds comes from the dates when both are
 * present, and otherwise from the value passed in.
 */
package de.eltevio.planout.common.scheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityNode {
    private long id;
    private String name;
    private Date start;
    private Date end;
    /**
     * In milliseconds. It is null only when a date is missing and no duration was given;
     * getDuration then reports 0.
     */
    private Long duration;
    private boolean summary;

    private Date earlyStart;
    private Date earlyFinish;
    private Date lateStart;
    private Date lateFinish;
    /**
     * Starts at 0 until setTotalFloat runs, so isCritical reports true for a node whose float was
     * never set.
     */
    private long totalFloat;

    private List<ActivityNode> children = new ArrayList<>();
    private List<ActivityDependency> successors = new ArrayList<>();
    private List<ActivityDependency> predecessors = new ArrayList<>();

    public ActivityNode(long id, String name, Date start, Date end, Long duration, boolean summary) {
        this.id = id;
        this.name = name;
        this.start = start;
        this.end = end;
        this.summary = summary;
        if (start != null && end != null) {
            this.duration = end.getTime() - start.getTime();
        } else {
            this.duration = duration;
        }
    }

    public long getId() { 
        return id; 
    }
    public String getName() { return name; }
    public Date getStart() { return start; }
    public Date getEnd() { return end; }
    public long getDuration() { 
        if (duration != null) return duration;
        if (start != null && end != null) return end.getTime() - start.getTime();
        return 0;
    }
    public boolean isSummary() { return summary; }

    /**
     * Returns the live lists, so changes made by a caller alter this node.
     */
    public List<ActivityNode> getChildren() { return children; }
    public List<ActivityDependency> getSuccessors() { return successors; }
    public List<ActivityDependency> getPredecessors() { return predecessors; }

    public void setEarlyStart(Date es) { this.earlyStart = es; }
    public void setEarlyFinish(Date ef) { this.earlyFinish = ef; }
    public void setLateStart(Date ls) { this.lateStart = ls; }
    public void setLateFinish(Date lf) { this.lateFinish = lf; }
    public void setTotalFloat(long float_) { this.totalFloat = float_; }

    public Date getEarlyStart() { return earlyStart; }
    public Date getEarlyFinish() { return earlyFinish; }
    public Date getLateStart() { return lateStart; }
    public Date getLateFinish() { return lateFinish; }
    public long getTotalFloat() { return totalFloat; }

    public boolean isCritical() { return totalFloat == 0; }

    /**
     * These append without any check for duplicates or null.
     */
    public void addChild(ActivityNode child) { children.add(child); }
    public void addSuccessor(ActivityDependency dep) { successors.add(dep); }
    public void addPredecessor(ActivityDependency dep) { predecessors.add(dep); }

    @Override
    public String toString() {
        return "ActivityNode{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
