/*
 * Contract for locks held by one client on one object, keyed by object type and object ID, plus
 * reads of current locks per type or in total.
 */
package de.eltevio.server.lockmanager;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public interface IPOLockmanager {
	public void setLock(long plClientID, short psObjectType, long plID, Date updatedOn) throws POLockAlreadySetException, POSStaleObjectExcetption;

	public boolean unlock(long plClientID, short psObjectType, long plID);

	Map<Long, POLockmanagerLockmessageObject> getCurrentLocksByType(short pstrType);

	public Set<POLockmanagerLockmessageObject> getAllCurrentLocks();
}
