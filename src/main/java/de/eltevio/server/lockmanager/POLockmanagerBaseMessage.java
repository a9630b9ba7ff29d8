/*
 * Serializable base for lock and mutation messages, holding the object type, message date, sending
 * client's ID and name, user name and message type. The message type can be changed after
 * construction, so POLockmanager reuses a stored lock object as its unlock message. The client
 * name has no setter and is fixed by the constructor.
 */
package de.eltevio.server.lockmanager;

import java.io.Serializable;
import java.util.Date;

public abstract class POLockmanagerBaseMessage implements Serializable {

	private static final long serialVersionUID = -9215717559002333315L;
	private String clientName;

	protected String userName;
	/**
	 * Type of the affected Object !fester Datentyp!
	 */
	protected short msObjectType;
	protected Date moMessageDate;

	private long mlClientID;

	/**
	 * is used to distingush between Lock, Unlock
	 */
	protected short mlMessageType;

	public POLockmanagerBaseMessage(short psObjectType, Date poDate, long plClientID, short psMessageType, String userName, String clientName) {
		this.msObjectType = psObjectType;
		this.moMessageDate = poDate;
		this.mlClientID = plClientID;
		this.mlMessageType = psMessageType;
		this.userName = userName;
		this.clientName = clientName;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public short getObjectType() {
		return msObjectType;
	}

	public void setObjectType(short psType) {
		this.msObjectType = psType;
	}

	public void setClientID(long plClientID) {
		this.mlClientID = plClientID;
	}

	public long getClientID() {
		return mlClientID;
	}

	public void setMessageType(short psMessageType) {
		this.mlMessageType = psMessageType;
	}

	public short getMessageType() {
		return mlMessageType;
	}

	public Date getMessageDate() {
		return moMessageDate;
	}

	public void setMessageDate(Date poDate) {
		this.moMessageDate = poDate;
	}

	public String getClientName() {
		return clientName;
	}
}
