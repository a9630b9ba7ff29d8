package de.eltevio.server.lockmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.poServer.dataObject.POActiveClient;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.messaging.IPOMessagingManager;
import de.eltevio.server.projectmanager.IPOProjectManagerDAO;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.NoResultException;

import org.junit.jupiter.api.Test;

/**
 * An open project locked by one user (Extras > Lockproject, or the lock a save takes) is refused to
 * a second user with the holder's name; only the holder releases it, and a lock on data older than
 * the saved project is refused as stale.
 */
class POLockmanagerTest {

	/**
	 * Copies of each lock message in send order, taken when it is sent so later changes to the
	 * sent object cannot alter what the test checks.
	 */
	private final List<POLockmanagerLockmessageObject> moSent = new ArrayList<>();

	/**
	 * The UPDATEDON the stubbed DAO accepts; a lock date with any other millisecond value counts
	 * as stale.
	 */
	private final Date moSaved = new Date(1_800_000_000_000L);

	@SuppressWarnings("unchecked")
	private static <T> T service(Class<T> poClass, java.lang.reflect.InvocationHandler poHandler) {
		return (T) Proxy.newProxyInstance(POLockmanagerTest.class.getClassLoader(), new Class<?>[] { poClass }, poHandler);
	}

	private POLockmanager manager() throws Exception {
		POLockmanager loManager = new POLockmanager();
		// the server's clients: 1 is admin in the planning client, 2 is bert in the viewer
		set(loManager, "licenseManager", service(IPOLicenseManager.class, (p, m, a) -> "getActiveClient".equals(m.getName())
				? new POActiveClient("vm", 1L == (Long) a[0] ? "admin" : "bert", String.valueOf(a[0]), "Workgroup", "", "PO2") : null));
		set(loManager, "moMessaging", service(IPOMessagingManager.class, (p, m, a) -> {
			// Only sendObjectMessage is recorded; a[1] is the message object.
			if ("sendObjectMessage".equals(m.getName())) {
				POLockmanagerLockmessageObject loMsg = (POLockmanagerLockmessageObject) a[1];
				moSent.add(new POLockmanagerLockmessageObject(loMsg.getObjectType(), loMsg.getMessageDate(), loMsg.getClientID(), loMsg.getMessageType(),
						loMsg.getObjectID(), loMsg.getUserName(), loMsg.getClientName()));
			}
			return null;
		}));
		// the project's UPDATEDON as the database holds it
		set(loManager, "projectManagerDAO", service(IPOProjectManagerDAO.class, (p, m, a) -> {
			// Compared by milliseconds, so only the exact saved time passes; otherwise
			// NoResultException plays the optimistic-locking failure.
			if ("checkOptimisitcLockingForProject".equals(m.getName()) && ((Date) a[1]).getTime() != moSaved.getTime()) {
				throw new NoResultException();
			}
			return null;
		}));
		return loManager;
	}

	private static void set(Object poTarget, String pstrField, Object poValue) throws Exception {
		// The field name must match POLockmanager exactly, or getDeclaredField throws
		// NoSuchFieldException.
		Field loField = POLockmanager.class.getDeclaredField(pstrField);
		loField.setAccessible(true);
		loField.set(poTarget, poValue);
	}

	@Test
	void aLockedProjectIsRefusedToTheSecondUserUntilTheHolderReleasesIt() throws Exception {
		POLockmanager loManager = manager();
		short lsProject = POLockmanager.OBJECT_TYPE_PROJECT;
		loManager.setLock(1, lsProject, 7, moSaved);
		// Project 8 is used later for the stale check while admin still holds it.
		loManager.setLock(1, lsProject, 8, moSaved); // a second project of the same user

		POLockAlreadySetException loEx = assertThrows(POLockAlreadySetException.class, () -> loManager.setLock(2, lsProject, 7, moSaved));
		assertEquals("admin", loEx.getUser());
		// A refused unlock returns false and leaves the lock in place.
		assertFalse(loManager.unlock(2, lsProject, 7)); // bert cannot release admin's lock
		assertEquals("admin", loManager.getCurrentLocksByType(lsProject).get(7L).getUserName());
		assertEquals(2, loManager.getCurrentLocksByType(lsProject).size());

		assertTrue(loManager.unlock(1, lsProject, 7));
		loManager.setLock(2, lsProject, 7, moSaved);
		assertEquals("bert", loManager.getCurrentLocksByType(lsProject).get(7L).getUserName());
		// Project 8 is still admin's, yet the stale date wins: staleness is checked before the
		// holder.
		assertThrows(POSStaleObjectExcetption.class, () -> loManager.setLock(2, lsProject, 8, new Date(moSaved.getTime() - 1000)));

		// every change reached the other clients: lock, lock, unlock, lock
		assertEquals(List.of((short) 1, (short) 1, (short) 2, (short) 1), moSent.stream().map(POLockmanagerLockmessageObject::getMessageType).toList());
		// Refused lock, refused unlock and stale attempt send nothing, so four messages.
		assertEquals(List.of("admin", "admin", "admin", "bert"), moSent.stream().map(POLockmanagerLockmessageObject::getUserName).toList());
	}
}
