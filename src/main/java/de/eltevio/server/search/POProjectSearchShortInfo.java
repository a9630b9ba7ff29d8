package de.eltevio.server.search;

import java.util.Date;

/**
 * Project search row; adds start and end date, the responsible id and control status (0 when not
 * set) and the task type.
 */
public class POProjectSearchShortInfo extends POObjectSearchShortInfo {
	
	/**
	 * Start and end are stored and returned as the same Date instances, so a caller that changes
	 * one changes this row too.
	 */
	private Date start;
	private Date end;
	/**
	 * Both long fields stay 0 until they are set.
	 */
	private long responsible;
	private long controlStatus;
	private String taskType;
	
	public POProjectSearchShortInfo() {
		super();
	}
	
	
	public Date getStart() {
		return start;
	}
	
	
	public void setStart(Date start) {
		this.start = start;
	}
	
	
	public Date getEnd() {
		return end;
	}
	
	
	public void setEnd(Date end) {
		this.end = end;
	}
	
	
	public long getResponsible() {
		return responsible;
	}
	
	
	public void setResponsible(long responsible) {
		this.responsible = responsible;
	}
	
	
	public long getControlStatus() {
		return controlStatus;
	}
	
	
	public void setControlStatus(long controlStatus) {
		this.controlStatus = controlStatus;
	}
	
	
	public String getTaskType() {
		return taskType;
	}
	
	
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	
}
