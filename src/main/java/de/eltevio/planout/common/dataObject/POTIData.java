/*
 * Holds one recorded entry for a process and a resource: working time, remaining demand, amount,
 * completion, two dates, a comment, audit fields and an external ID. Instances sort by their first
 * date through compareTo. The full constructor fills in the current time when no date is given.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Date;

public class POTIData implements Comparable<POTIData> {
	private long id;
	private long process;
	private float workingTime;
	private float restDemand;
	private float amount;
	private double completion;
	private Date date;
	private Date date2;
	private String comment;
	private long resource;
	private Date createdOn;
	private String createdBy;
	private String externalId;

	public POTIData() {

	}

	/**
	 * id, restDemand, date2, the audit fields and externalId stay at their defaults until their
	 * setters are called.
	 */
	public POTIData(long process, float workingTime, double completion, Date date, String comment, float amaount,
			long resource) {
		this.process = process;
		this.workingTime = workingTime;
		// A null date becomes the moment of construction, giving compareTo a date to work with;
		// the no-argument constructor and setDate(null) still leave it null.
		this.date = date == null ? new Date() : date;
		this.completion = completion;
		this.comment = comment;
		this.amount = amaount;
		this.resource = resource;
	}

	public void setCreatedOn(Date date) {
		this.createdOn  = date;
	}
	
	public Date getCreatedOn() {
		return createdOn;
	}
	
	
	public void setCreatedBy(String name) {
		this.createdBy = name;
	}
	
	public String getCreatedBy() {
		return createdBy;
	}
	
	@Override
	public int compareTo(POTIData o) {
		// Orders by date only, ascending. Two entries with equal dates compare as 0 even if every
		// other field differs, so a sorted set keeps just one of them. A null date on either side
		// throws NullPointerException.
		return date.compareTo(o.date);
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	
	public String getExternalId() {
		return externalId;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProcess() {
		return process;
	}

	public void setProcess(long process) {
		this.process = process;
	}

	public float getWorkingTime() {
		return workingTime;
	}

	public void setWorkingTime(float workingTime) {
		this.workingTime = workingTime;
	}

	public float getRestDemand() {
		return restDemand;
	}

	public void setRestDemand(float restDemand) {
		this.restDemand = restDemand;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public double getCompletion() {
		return completion;
	}

	public void setCompletion(double completion) {
		this.completion = completion;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate2() {
		return date2;
	}

	public void setDate2(Date date2) {
		this.date2 = date2;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getResource() {
		return resource;
	}

	public void setResource(long resource) {
		this.resource = resource;
	}
}
