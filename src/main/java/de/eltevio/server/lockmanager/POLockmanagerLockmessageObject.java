package de.eltevio.server.lockmanager;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One lock entry, which also serves as the published lock and unlock message.
 */
public class POLockmanagerLockmessageObject extends POLockmanagerBaseMessage {

	/**
	 * The Objects ID
	 */
	private long mlObjectID;

	public POLockmanagerLockmessageObject(short psObjectType, Date poDate, long plClientID, short psMessageType, long plObjectID, String userName, String clientName) {
		super(psObjectType, poDate, plClientID, psMessageType, userName, clientName);
		this.mlObjectID = plObjectID;
	}

	/**
	 * Set the ID of the locked object
	 * 
	 * @param plObjectID
	 *            The ID of the object (long)
	 */
	public void setObjectID(long plObjectID) {
		this.mlObjectID = plObjectID;
	}

	/**
	 * Get the ID of the locked object
	 * 
	 * @return Returns the ID of the locked object as long
	 */
	public long getObjectID() {
		return mlObjectID;
	}

	@Override
	public String toString() {
		// Prints every field by reflection, including inherited ones.
		return ToStringBuilder.reflectionToString(this);
	}
}
