/*
 * Uses the user name as the client name as well, so both fields always hold the same value.
 */
package de.eltevio.server.lockmanager;

import java.util.Date;

public abstract class POLockmanagerMutationmessage extends POLockmanagerBaseMessage {

	public POLockmanagerMutationmessage(short psObjectType, Date poDate, short psMessageTye, long plClientID, String userName) {
		super(psObjectType, poDate, plClientID, psMessageTye, userName, userName);
	}
}
