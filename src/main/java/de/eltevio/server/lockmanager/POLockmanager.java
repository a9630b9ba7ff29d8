/*
 * Keeps object locks in memory as a map from object type to a map from object ID to lock message,
 * and publishes every lock change on a messaging topic. setLock first checks project optimistic
 * locking through the DAO, then refuses a lock held by another client. unlock and releasAllLocks
 * remove only the caller's own locks and publish them with the unlock message type. Every method
 * that reads or changes the lock table is synchronized on this instance. Mutation messages go to a
 * separate topic and never touch the lock table.
 */
package de.eltevio.server.lockmanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.poServer.dataObject.POActiveClient;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.messaging.IPOMessagingManager;
import de.eltevio.server.projectmanager.IPOProjectManagerDAO;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.NoResultException;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POLockmanager implements IPOLockmanager {

	private static Category LOG = OCLogCategory.getInstance(POLockmanager.class);

	@Autowired
	private IPOMessagingManager moMessaging;
	@Autowired
	private IPOLicenseManager licenseManager;
	@Autowired
	private IPOProjectManagerDAO projectManagerDAO;

	public static final short OBJECT_TYPE_USER = 1;
	public static final short OBJECT_TYPE_GROUP = 2;
	public static final short OBJECT_TYPE_ROLE = 3;
	public static final short OBJECT_TYPE_RESOURCE = 4;
	public static final short OBJECT_TYPE_CAPACITY = 5;
	public static final short OBJECT_TYPE_BURDON = 6;
	public static final short OBJECT_TYPE_RESOURCE_COMPANY = 7;
	public static final short OBJECT_TYPE_CALENDAR = 8;
	public static final short OBJECT_TYPE_CALENDAR_GROUP = 9;
	public static final short OBJECT_TYPE_PROJECT = 10;

	public static final short MESSAGE_TYPE_LOCK = 1;
	public static final short MESSAGE_TYPE_UNLOCK = 2;
	public static final short MESSAGE_TYPE_UPDATE = 3;
	public static final short MESSAGE_TYPE_DELETE = 4;
	public static final short MESSAGE_TYPE_INSERT = 5;

	/**
	 * Inner maps are created lazily by getLocksByObjectType and are never removed, even when they
	 * become empty.
	 */
	private Map<Short, Map<Long, POLockmanagerLockmessageObject>> moLocks = new HashMap<Short, Map<Long, POLockmanagerLockmessageObject>>();

	/**
	 * Returns the stored map itself, not a copy, so changes to it change the lock table.
	 */
	public synchronized Map<Long, POLockmanagerLockmessageObject> getLocksByObjectType(short psObjectType) {
		Map<Long, POLockmanagerLockmessageObject> loMap = this.moLocks.get(psObjectType);
		if(null == loMap) {
			loMap = new HashMap<Long, POLockmanagerLockmessageObject>();
			this.moLocks.put(psObjectType, loMap);
		}
		return loMap;
	}

	@Override
	public synchronized Set<POLockmanagerLockmessageObject> getAllCurrentLocks() {
		Set<POLockmanagerLockmessageObject> loReturnValue = new HashSet<>();
		for(Map<Long, POLockmanagerLockmessageObject> loOneMapping : this.moLocks.values()) {
			loReturnValue.addAll(loOneMapping.values().stream().collect(Collectors.toList()));
		}
		return loReturnValue;
	}

	@Override
	public synchronized Map<Long, POLockmanagerLockmessageObject> getCurrentLocksByType(short pstrType) {
		// Returns a copy so callers cannot change the lock table; an unknown type gives an empty
		// map without adding an entry to moLocks.
		return new HashMap<Long, POLockmanagerLockmessageObject>(moLocks.containsKey(pstrType) ? moLocks.get(pstrType) : new HashMap<>());
	}

	@Override
	public synchronized void setLock(long plClientID, short psObjectType, long plID, Date updatedOn) throws POLockAlreadySetException, POSStaleObjectExcetption {
		// Only projects are checked against their updatedOn date; a NoResultException from that
		// check is reported as a stale object, and no lock is recorded.
		if(psObjectType == OBJECT_TYPE_PROJECT) {
			try {
				this.projectManagerDAO.checkOptimisitcLockingForProject(plID, updatedOn);
			} catch(NoResultException ex) {
				throw new POSStaleObjectExcetption();
			}
		}

		Map<Long, POLockmanagerLockmessageObject> loMap = this.getLocksByObjectType(psObjectType);
		// A lock held by the same client passes and is replaced. For example, if client 7 holds
		// project 42, a request from client 9 throws with client 7's user name, while a new
		// request from client 7 stores a new lock with the current date and publishes it again.
		if(loMap.containsKey(plID) && loMap.get(plID).getClientID() != plClientID) {
			throw new POLockAlreadySetException(plID, psObjectType, loMap.get(plID).getUserName());
		}
		// With no active client for this ID, the lock is recorded under the user "__SYSTEM__" and
		// the client "SERVER".
		POActiveClient activeClient = licenseManager.getActiveClient(plClientID);
		POLockmanagerLockmessageObject loLock = new POLockmanagerLockmessageObject(psObjectType, new Date(), plClientID, MESSAGE_TYPE_LOCK, plID, activeClient != null ? activeClient.getUserName() : "__SYSTEM__", activeClient != null ? activeClient.getClientName() : "SERVER");
		loMap.put(plID, loLock);
		// The lock is stored before publishing, so a failed send is only logged and the lock
		// stays.
		this.publishLockMessage(loLock);
	}

	@Override
	public synchronized boolean unlock(long plClientID, short psObjectType, long plID) {
		Map<Long, POLockmanagerLockmessageObject> loMap = this.getLocksByObjectType(psObjectType);
		POLockmanagerLockmessageObject loMess = null;
		if(loMap.containsKey(plID)) {
			loMess = loMap.get(plID);
			// A lock held by another client is left in place; loMess is cleared so the method
			// returns false and sends nothing.
			if(loMess.getClientID() == plClientID) {
				// The stored lock object itself is switched to the unlock type and then published
				// as the unlock message.
				loMess.setMessageType(MESSAGE_TYPE_UNLOCK);
				loMap.remove(loMess.getObjectID());
			} else {
				loMess = null;
			}
		}

		if(null != loMess) {
			this.publishLockMessage(loMess);
			return true;
		}
		return false;
	}

	/**
	 * For each type map, matching locks are collected first and removed afterwards, because
	 * removing entries while streaming over values() would fail with a
	 * ConcurrentModificationException. Each released lock is published before it is removed.
	 */
	public synchronized void releasAllLocks(long plClientID) {
		for(Map<Long, POLockmanagerLockmessageObject> loAllLocks : this.moLocks.values()) {
			Set<POLockmanagerLockmessageObject> lotoRemove = new HashSet<>();

			loAllLocks.values().stream().filter(loOneLock -> loOneLock.getClientID() == plClientID).forEach(loOneLock -> {
				loOneLock.setMessageType(MESSAGE_TYPE_UNLOCK);
				this.publishLockMessage(loOneLock);
				lotoRemove.add(loOneLock);
			});

			for(POLockmanagerLockmessageObject loOneRem : lotoRemove) {
				loAllLocks.remove(loOneRem.getObjectID());
			}
		}
	}

	/**
	 * Exceptions are logged and swallowed, so a lock change that has already been made is never
	 * rolled back by a messaging failure.
	 */
	private void publishLockMessage(POLockmanagerLockmessageObject poLock) {
		try {
			this.moMessaging.sendObjectMessage("PlanoutServerLockTopic", poLock);
		} catch(Exception e) {
			LOG.error(e,e);
		}
	}

	/**
	 * Publishes a mutation message. This method does not throw any exceptions.
	 * 
	 * @param plClientID
	 * @param psObjectTye
	 * @param plObjectID
	 * @param psMutationType
	 */
	public void publishMutationMessage(long plClientID, short psObjectTye, long plObjectID, short psMutationType) {
		// Wraps a single object ID; the message carries an empty user name and the current date.
		POLockmanagerMutationmessageObject loMess = new POLockmanagerMutationmessageObject(psMutationType, psObjectTye, plClientID);
		loMess.getObjectIds().add(plObjectID);
		publishMutationMessage(loMess);
	}

	/**
	 * Publishes a mutation message. This method does not throw any exceptions.
	 * 
	 * @param poMuta
	 */
	public void publishMutationMessage(POLockmanagerMutationmessage poMuta) {
		try {
			this.moMessaging.sendObjectMessage("PlanoutServerObjectMutation", poMuta);
		} catch(Exception ex) {
			LOG.error(ex,ex);
		}
	}
}
