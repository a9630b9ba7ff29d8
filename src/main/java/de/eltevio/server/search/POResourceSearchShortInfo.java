/*
 * Adds the responsible ID and resource type to the common summary; responsible stays 0 when the
 * query row had no responsible.
 */
package de.eltevio.server.search;

public class POResourceSearchShortInfo extends POObjectSearchShortInfo {
	
	private long responsible;
	private String resourceType;
	
	public POResourceSearchShortInfo() {
		super();
	}
	
	
	public long getResponsible() {
		return responsible;
	}
	
	
	public void setResponsible(long responsible) {
		this.responsible = responsible;
	}
	
	
	public String getResourceType() {
		return resourceType;
	}
	
	
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	
}
