/*
 * Mutable holder for one task's project, name, timing, duration, resources, comment and
 * last-update fields, with string fields kept beside the start, end and update dates.
 */
package de.eltevio.planout.digest.model;

import java.util.Date;

public class TaskData {
    public long taskId;
    public long projectId;
    public String projectName;
    public String projectIdNo;
    public String taskName;
    public Date start;
    public Date end;
    public Date updatedOn;
    public Integer durationMin;
    public String resourcesDisp;
    public String taskComment;

    public String updatedBy;

    public String startIso;
    public String endIso;
    public String updatedAtIso;
}
