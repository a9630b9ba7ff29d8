/*
 * Embeddable JPA value that stores an external ID and an external timestamp, both as plain strings
 * of up to 1000 characters, in the EXTERNAL_ID and EXT_TIMESTAMP columns of the entity that embeds
 * it. The mapping annotations sit on the getters.
 */
package de.eltevio.planout.common.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class POExternalFields implements Serializable  {

	private String externalID;
	private String externalTimestamp;
	/**
	 * JPA needs this public no-argument constructor to create the embedded value when loading.
	 */
	public POExternalFields() {
	}
	
	@Column(name="EXTERNAL_ID",length=1000)
	public String getExternalID() {
		return externalID;
	}
	public void setExternalID(String externalID) {
		this.externalID = externalID;
	}
	
	@Column(name="EXT_TIMESTAMP",length=1000)
	public String getExternalTimestamp() {
		return externalTimestamp;
	}
	public void setExternalTimestamp(String externalTimestamp) {
		this.externalTimestamp = externalTimestamp;
	}
	
}
