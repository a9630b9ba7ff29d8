package de.eltevio.server.lockmanager;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * A mutation of one object type that may cover several object IDs.
 */
public class POLockmanagerMutationmessageObject extends POLockmanagerMutationmessage {

	/**
	 * The IDs of the affected objects
	 */
	private List<Long> moObjectIds = new Vector<Long>();

	public POLockmanagerMutationmessageObject(short psMessageTye, short psObjectType, long plClientID) {
		super(psObjectType, new Date(), psMessageTye, plClientID, "");
	}

	/**
	 * Getter for affected objects
	 * 
	 * @return the moObjectIds
	 */
	public List<Long> getObjectIds() {
		return moObjectIds;
	}

	/**
	 * Setter for affected objects
	 * 
	 * @param poList
	 *            the moObjectIds to set
	 */
	public void setObjectIds(List<Long> poList) {
		// Replaces the list reference; a null here would make later getObjectIds callers fail.
		this.moObjectIds = poList;
	}
}
