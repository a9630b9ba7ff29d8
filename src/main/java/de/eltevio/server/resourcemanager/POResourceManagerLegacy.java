/*
 * Keeps an in-memory map of all planning resources and resource roles, loaded from the database,
 * and answers reads from it while writes and deletions go through database transactions. After a
 * write commits, the map is rebuilt from the database, the resource view and capacity manager are
 * refreshed, and the exporter and an after-save user exit are notified. When a resource's work
 * calendar changes, its capacity changes are moved onto the matching days of the new calendar
 * before the resource is saved. Role membership and deletions keep the links between resources and
 * roles in step, and company operations go to another resource manager bean found in the Spring
 * context.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.common.util.OCCloneUtil;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.python.userexit.ServerAfterResourceSave;
import de.eltevio.server.calendarmanager.IPOCalendarManager;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.universalinterface.IPOUniversalInterfaceExporter;
import de.eltevio.server.universalinterface.POUniversalInterfaceExporter;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Category;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class POResourceManagerLegacy extends POBaseService implements IPOResourceManagerLegacy {

	/**
	 * Cache of every resource and role keyed by ID; both kinds share the map and are told apart by
	 * instanceof. The whole map is replaced on each reload, while addResourceToRole and
	 * deleteResource change single entries.
	 */
	private ConcurrentHashMap<Long, JPOInterfaceResource> moResourceMap;
	private static Category LOG = OCLogCategory.getInstance(POResourceManagerLegacy.class);

	/**
	 * Loads the cache at construction; exceptions while loading are only logged, so construction
	 * succeeds even when the read fails.
	 */
	public POResourceManagerLegacy() throws Exception {
		initBuffer();
	}

	/**
	 * Builds a fresh concurrent map from an unsorted database read and swaps it in as a whole, so
	 * readers still iterating the old map keep seeing the old entries. Any failure is only logged
	 * and the previous map stays in place.
	 */
	private void initBuffer() throws Exception {
		try {
			JPODataInterface loDB = JPOGetDBInterface.getDBInstance();
			moResourceMap = new ConcurrentHashMap<Long, JPOInterfaceResource>(loDB.readAllResourcesUnsorted());
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * Copies the cache values into a new Vector so the caller can change the list without touching
	 * the cache; the resource objects in it are the cached instances. Any failure is logged and
	 * rethrown as an unchecked exception with a localized message.
	 */
	@Override
	public List<JPOInterfaceResource> getAllInterfaceResources() throws Exception {
		try {
			List<JPOInterfaceResource> loResources = new Vector<JPOInterfaceResource>();
			loResources.addAll(moResourceMap.values());
			return loResources;
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw new RuntimeException(JPOMessages.getString("POResourceDelegateImpl.Fehler_Res_Liste"));
		}
	}

	/**
	 * Scans the whole cache and keeps only role entries; the order follows the map's iteration,
	 * not any sort key.
	 */
	@Override
	public List<PO2ResourceRole> getAllResourceRoles() throws Exception {
		List<PO2ResourceRole> loResult = new Vector<PO2ResourceRole>();
		Iterator<JPOInterfaceResource> loIter = moResourceMap.values().iterator();
		while (loIter.hasNext()) {
			JPOInterfaceResource loOneRes = loIter.next();
			if (loOneRes instanceof PO2ResourceRole) {
				loResult.add((PO2ResourceRole) loOneRes);
			}
		}
		return loResult;
	}

	/**
	 * Same scan as getAllResourceRoles, keeping only PO2Resource entries.
	 */
	@Override
	public List<PO2Resource> getAllResources() throws Exception {
		List<PO2Resource> loResult = new Vector<PO2Resource>();
		Iterator<JPOInterfaceResource> loIter = moResourceMap.values().iterator();
		while (loIter.hasNext()) {
			JPOInterfaceResource loOneRes = loIter.next();
			if (loOneRes instanceof PO2Resource) {
				loResult.add((PO2Resource) loOneRes);
			}
		}
		return loResult;
	}

	/**
	 * Treats entries with parent ID 0 as roots; roles and resources both qualify.
	 */
	@Override
	public List<JPOInterfaceResource> getAllRootInterfaceResources() throws Exception {
		List<JPOInterfaceResource> loResult = new Vector<JPOInterfaceResource>();
		Iterator<JPOInterfaceResource> loIter = moResourceMap.values().iterator();
		while (loIter.hasNext()) {
			JPOInterfaceResource loOneRes = loIter.next();
			if (loOneRes.getParentID() == 0) {
				loResult.add(loOneRes);
			}
		}
		return loResult;
	}

	/**
	 * Reads only the cache and returns null for an unknown ID without going to the database.
	 */
	@Override
	public JPOInterfaceResource getResource(long plResourceID) throws Exception {
		return moResourceMap.get(plResourceID);
	}

	/**
	 * Any failure to obtain the database instance is logged and replaced by a RemoteException that
	 * carries only a localized message, without the original cause.
	 */
	private JPODataInterface getDataInterface() throws Exception {
		JPODataInterface loDB = null;
		try {
			loDB = JPOGetDBInterface.getDBInstance();
			return loDB;
		} catch (Exception e) {
			LOG.error(e, e);
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Fehler_DB_Verbindung"));
		}
	}

	/**
	 * Wraps the single resource in a one-element list; the returned object is the freshly reloaded
	 * cache entry for its ID, not the argument.
	 */
	@Override
	public JPOInterfaceResource writeResource(JPOInterfaceResource poResources, String pstrUserName) throws Exception {
		List<JPOInterfaceResource> loList = new Vector<JPOInterfaceResource>();
		loList.add(poResources);
		return writeResource(loList, pstrUserName).get(0);
	}

	/**
	 * Saves all given resources in one transaction; if the connection or transaction cannot be
	 * opened, a RemoteException is thrown before anything is written.
	 */
	@Override
	public List<JPOInterfaceResource> writeResource(List<JPOInterfaceResource> poResources, String pstrUserName)
			throws Exception {
		PODBInterfaceNativeCommon loDB = null;
		try {
			loDB = (PODBInterfaceNativeCommon) JPOGetDBInterface.getDBInstance();
			loDB.openTransaction();
		} catch (Exception e) {
			LOG.error(e, e);
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Fehler_DB_Verbindung"));
		}

		try {
			List<JPOInterfaceResource> loWritedRes = new Vector<JPOInterfaceResource>();

			Iterator<JPOInterfaceResource> loIterator = poResources.iterator();
			while (loIterator.hasNext()) {
				JPOInterfaceResource loResToWrite = loIterator.next();
				// Kapazitaeten der ResourceChanges in den neuen WorkCalendar
				// mitnehmen, wenn sich der Ressourcen BK geändert hat
				if (null != getResource(loResToWrite.getID()))
					if (loResToWrite instanceof PO2Resource) {
						// The comparison is against the cached copy, which still holds the state
						// before this save; the capacity changes are moved and written before the
						// resource row, so they point at days of the new calendar.
						if (loResToWrite.getCalendarFK() != getResource(loResToWrite.getID()).getCalendarFK()) {
							Set<PO2CapacityChangeDay> loChanges = setWorkcalendar(loResToWrite.getCalendarFK(),
									(PO2Resource) loResToWrite);
							if (null != loChanges)
								if (loChanges.size() > 0)
									loDB.wirteCapacityChanges(loChanges);
						}
					}

				// Uses the no-transaction write so every resource joins the transaction opened
				// above and a failure on any of them rolls back all.
				loDB.writeResourceNoTransaction(loResToWrite, pstrUserName);
				loWritedRes.add(loResToWrite);
			}
			// Commit comes before initBuffer so the rebuilt cache reads the committed rows; the
			// resource view and the capacity manager are then refreshed from that same state.
			loDB.commit();
			initBuffer();
			JPOInterface.getInstance().readAllResources();
			JPOInterface.getInstance().getBeanAccess().getCapacityManager().init();

			// Each result is looked up again by ID, so callers get the reloaded cache objects
			// rather than the ones they passed in.
			List<JPOInterfaceResource> loReturn = new Vector<JPOInterfaceResource>();
			Iterator<JPOInterfaceResource> loIterator1 = loWritedRes.iterator();
			while (loIterator1.hasNext()) {
				loReturn.add(getResource(loIterator1.next().getID()));
			}

			// Export and the after-save user exit run after the commit; their failures are only
			// logged and do not undo the save.
			try {
				List<Long> loIds = new Vector<Long>();
				for (JPOInterfaceResource loOneRes : loReturn) {
					loIds.add(Long.valueOf(loOneRes.getID()));
				}
				getExporterManager().exportResource(loIds);
			} catch (Exception e) {
				LOG.error(e, e);
			}
			try {
				new ServerAfterResourceSave(loReturn).execute();
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
			return loReturn;
		} catch (Exception e) {
			// Rolls back on any failure in the loop or the refresh; if the rollback itself fails,
			// the thrown exception carries the rollback error and the transaction message instead
			// of the save error.
			LOG.error(e, e);
			try {
				loDB.rollback();
			} catch (Exception e1) {
				LOG.error(e1, e1);
				throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Transaktion"), e1);
			}
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Fehler_Speichern_Res"), e);
		}
	}

	/**
	 * Kapazitätsänderungen der Ressource poRes auf die Tage des WorkCalendars
	 * plCalendarFK umhängen. Die angepassten Kapazitätsänderungen werden
	 * zurückgegeben.
	 *
	 * @param plCalendarFK
	 * @param poRes
	 * @return die angepassten Kapazitätsänderungen
	 * @throws Exception
	 */
	public Set<PO2CapacityChangeDay> setWorkcalendar(long plCalendarFK, PO2Resource poRes) throws Exception {
		PO2WorkCalendar2 loCalendar;
		// sicherstellen, dass der neue WorkCalendar existiert
		try {
			// The target calendar is fetched first; a lookup error is rethrown with the same
			// message, and an unknown calendar ID stops the method before any change is touched.
			loCalendar = JPOInterface.getInstance().getBeanAccess().getCalendarManager().getWorkCalendar(plCalendarFK);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
		if (null == loCalendar)
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.BK_nicht_bekannt")
					+ JPOMessages.getString("POResourceDelegateImpl.BK_nicht_bekannt2"));
		// Collects every change day of the resource, including days whose calendar day can no
		// longer be found, so the caller writes all of them back.
		Set<PO2CapacityChangeDay> loChangedChanges = new HashSet<PO2CapacityChangeDay>();
		try {
			// For a null resource this branch is skipped, a warning is logged and an empty set is
			// returned.
			if (poRes instanceof PO2Resource) {
				IPOCalendarManager loCalendarDelegate = JPOInterface.getInstance().getBeanAccess().getCalendarManager();
				Map<Long, PO2CapacityChangeDay> loChanges = JPOInterface.getInstance().getBeanAccess()
						.getCapacityManager().getChangeMap(poRes.getID());
				// Kapazitätsänderungen im Bereich der neuen Tage des
				// WorkCalendars anpassen!!!
				if (null != loChanges) {
					// The change map is keyed by calendar day ID; each old day is matched to the
					// day of the new calendar with the same date in milliseconds, so a change on
					// the old calendar's day for a date moves to whatever day ID the new calendar
					// holds for that date.
					Iterator<Long> loChangeDayIter = loChanges.keySet().iterator();
					while (loChangeDayIter.hasNext()) {
						Long loOneChangeDay = loChangeDayIter.next();
						PO2CapacityChangeDay loChangeDay = loChanges.get(loOneChangeDay);
						loChangedChanges.add(loChangeDay);
						POWorkCalendarDay loDay = loCalendarDelegate.getDayObjectByID(loOneChangeDay);
						if (null == loDay)
							continue;
						POWorkCalendarDay loTargetDay = loCalendarDelegate.getWorkCalendar(plCalendarFK)
								.getDayObject(loDay.getDate().getTime());
						// The new calendar must cover every date that has a capacity change; one
						// missing date aborts the whole remap, and that error is rewrapped below
						// into the generic processing message.
						if (null == loTargetDay)
							throw new RemoteException(
									JPOMessages.getString("POResourceDelegateImpl.Intervallgrenzen")
											+ JPOMessages.getString("POResourceDelegateImpl.Intervallgrenzen2"));
						// die Kapazitätesänderungen mit Ihrer BK-ID verbinden!!!
						Iterator<PO2CapacityChange> loChangeIter = loChangeDay.getChanges().iterator();
						while (loChangeIter.hasNext()) {
							PO2CapacityChange loOneChange = loChangeIter.next();
							// The change objects from the capacity manager are modified in place;
							// only their day foreign key changes, while the map keys keep the old
							// day IDs.
							loOneChange.setCalendarDayFK(loTargetDay.getID());
						}
					}
				}
			} else {
				LOG.warn(JPOMessages.getString("POResourceDelegateImpl.Aenderung_BK")
						+ JPOMessages.getString("POResourceDelegateImpl.Aenderung_BK2"));
			}
			return loChangedChanges;
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Verarbeitung_Res_Fehler"), ex);
		}
	}

	@Override
	public void addResourceToRole(long plResource, long plRole, int plFactor) throws Exception {
		// Both IDs must be in the cache and be a resource and a role respectively; otherwise a
		// RemoteException is thrown before anything is cloned.
		JPOInterfaceResource loTargetRes = moResourceMap.get(plResource);
		JPOInterfaceResource loTargetRole = moResourceMap.get(plRole);

		if (null == loTargetRes)
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Ziel_Res_not_found"));
		if (null == loTargetRole)
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Ziel_Role_not_found"));

		if (!(loTargetRes instanceof PO2Resource))
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Zielressource"));
		if (!(loTargetRole instanceof PO2ResourceRole))
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Zielrolle"));

		try {
			// Works on clones so the cached objects stay unchanged unless the database commit
			// succeeds.
			PO2Resource loPO2Res = (PO2Resource) OCCloneUtil.clone(loTargetRes);
			PO2ResourceRole loPO2ResRole = (PO2ResourceRole) OCCloneUtil.clone(loTargetRole);

			PO2ResourceRoleRelation loRelation = loPO2ResRole.getResourceRoleRelation(loPO2Res.getID());
			if (null == loRelation) {
				loRelation = new PO2ResourceRoleRelation(loPO2Res.getID(), loPO2ResRole.getID());
			}
			// an existing relation takes the new factor too, as the hierarchy factor counts it
			loRelation.setFactor(plFactor);

			loPO2Res.getResourceRoles().add(loPO2ResRole.getID());
			loPO2ResRole.addResourceRoleRelation(loRelation);

			// Gruppenfaktor der Resource berechnen!!!
			// Aufsummieren aller Faktoren aus den RolleRelations (für die
			// Rolle, in die hinzugefügt wird, zählt plFactor)
			int liSum = 0;
			// Reads the other roles from the cache; the target role's cached relation may still
			// hold the old factor, so plFactor is used for it. Every other listed role must be
			// cached and hold a relation for this resource, or the loop throws and ends in the
			// outer catch.
			Iterator<Long> loRoleIDIter = loPO2Res.getResourceRoles().iterator();
			while (loRoleIDIter.hasNext()) {
				PO2ResourceRole loOneResRole = (PO2ResourceRole) moResourceMap.get(loRoleIDIter.next());
				if (loOneResRole.getID() != loPO2ResRole.getID())
					liSum += loOneResRole.getResourceRoleRelation(loPO2Res.getID()).getFactor();
				else
					liSum += plFactor;
			}
			// Gruppenfaktor konsequent auf 1 normieren!!!
			int liGroupFactor = Math.max(0, 1 - liSum);
			// Example: no other roles and plFactor 0 give sum 0 and factor 1; plFactor 1 gives 0;
			// a sum of 3 gives max(0, -2) = 0, so the factor never drops below 0.
			loPO2Res.setHierarchyFactor(liGroupFactor);
			// in DB schreiben
			JPODataInterface loDB = null;
			try {
				loDB = JPOGetDBInterface.getDBInstance();
			} catch (Exception e) {
				LOG.error(e, e);
				throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.DB_Verbindungsfehler"));
			}
			// Both clones are written in one transaction and the cache entries are replaced only
			// after commit, so a failed save leaves the cache as before. A rollback failure is
			// only logged, and the save error is rewrapped by the outer catch into the generic
			// processing message.
			try {
				loDB.openTransaction();
				loDB.writeResourceNoTransaction(loPO2Res, "System");
				loDB.writeResourceNoTransaction(loPO2ResRole, "System");
				loDB.commit();
				// Referenzen anpassen
				moResourceMap.put(loPO2Res.getID(), loPO2Res);
				moResourceMap.put(loPO2ResRole.getID(), loPO2ResRole);
			} catch (Exception ex) {
				LOG.error(ex, ex);
				try {
					loDB.rollback();
				} catch (Exception e) {
					LOG.error(e, e);
				}
				throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Fehler_Speichern_Ress"), ex);
			}
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Fehler_Verarb_Ress"), ex);
		}
	}

	@Override
	public void deleteResource(long plResourceID) throws Exception {
		// The database instance is obtained first, so a connection failure is reported before the
		// cache is checked; an unknown ID then throws.
		JPODataInterface loDB = getDataInterface();
		JPOInterfaceResource loRes = moResourceMap.get(plResourceID);
		if (null == loRes)
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Ress_could_not_deleted")
					+ JPOMessages.getString("POResourceDelegateImpl.Ress_could_not_deleted2"));
		List<JPOInterfaceResource> loToDelete = new Vector<JPOInterfaceResource>();
		try {
			// Deleting a resource takes its whole child subtree with it: children are collected
			// before parents, their role back references are removed and saved, then all are
			// deleted in one call.
			if (loRes instanceof PO2Resource) {
				getResourceList(loToDelete, (PO2Resource) loRes);
				deleteResRoleRelations(loToDelete);
				loDB.deleteResources(loToDelete);
			} else if (loRes instanceof PO2ResourceRole) {
				// Deleting a role detaches it from each related resource and saves each through
				// writeResource, which commits separately and rebuilds the cache for every
				// resource.
				loDB.deleteResource(loRes);
				// Alle verknüpften Resources auf den Übergebenen Parameter
				// entkoppeln!!!
				// Resourcen holen!!!
				for (PO2ResourceRoleRelation loRel : ((PO2ResourceRole) loRes).getResourceRoleRelations()) {
					JPOInterfaceResource loRelRes = getResource(loRel.getResourceID());
					if (null != loRelRes)
						if (loRelRes instanceof PO2Resource)
							((PO2Resource) loRelRes).getResourceRoles().remove(loRes.getID());
					writeResource(loRelRes, "SYSTEM");
				}
				loToDelete.add(loRes);
			}
			loDB.deleteResource(loRes);

			// Cache entries are removed only after all database calls above have returned; any
			// earlier failure skips this loop and is rethrown with the delete message.
			for (int i = 0; i < loToDelete.size(); i++) {
				JPOInterfaceResource loOneInterRes = loToDelete.get(i);
				moResourceMap.remove(Long.valueOf(loOneInterRes.getID()));
			}
		} catch (Exception e) {
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Fehler_Ress_loeschen"), e);
		}
	}

	/**
	 * Each role referenced by any deleted resource is loaded once into the map, so a role shared
	 * by several deleted resources loses all their relations and is saved a single time. The
	 * cached role objects are changed directly, then each is saved through writeResource in its
	 * own transaction, which also reloads the cache.
	 */
	private void deleteResRoleRelations(List<JPOInterfaceResource> poDeletedRes) throws Exception {
		// Ressourcen auf die Rollen-Relationen anpassen!!!
		Map<Long, PO2ResourceRole> llRoleIDsToSave = new HashMap<Long, PO2ResourceRole>();
		for (JPOInterfaceResource loDelRes : poDeletedRes) {
			if (loDelRes instanceof PO2Resource) {
				for (Long llRoleID : ((PO2Resource) loDelRes).getResourceRoles()) {
					PO2ResourceRole loRole = null;
					if (llRoleIDsToSave.containsKey(llRoleID))
						loRole = llRoleIDsToSave.get(llRoleID);
					else {
						JPOInterfaceResource loRoleIF = getResource(llRoleID);
						if (null != loRoleIF)
							if (loRoleIF instanceof PO2ResourceRole) {
								loRole = (PO2ResourceRole) loRoleIF;
								llRoleIDsToSave.put(llRoleID, loRole);
							}
					}
					// Rückreferenz löschen!!!
					if (null != loRole)
						if (loRole instanceof PO2ResourceRole)
							loRole.removeResourceRoleRelation(loDelRes.getID());
				}
			}
		}

		// und dann alle veränderten Rollen wieder speichern!!!
		for (PO2ResourceRole loRole : llRoleIDsToSave.values()) {
			if (null != loRole)
				writeResource(loRole, "SYSTEM");
		}
	}

	/**
	 * Depth-first walk that adds children before their parent and returns the same list it was
	 * given. Example: root R with children C1 and C2, where C1 has child G, yields G, C1, C2, R,
	 * with sibling order taken from the children iterator.
	 */
	private List<JPOInterfaceResource> getResourceList(List<JPOInterfaceResource> poList, PO2Resource poRoot) {

		if (poRoot.getChildren().size() > 0) {
			Iterator<PO2Resource> loIter = poRoot.getChildren().iterator();
			while (loIter.hasNext()) {
				getResourceList(poList, loIter.next());
			}
		}

		poList.add(poRoot);
		return poList;
	}

	/**
	 * Synchronized on this instance, so concurrent reload calls run one after another; the reloads
	 * inside writeResource call initBuffer directly.
	 */
	@Override
	public synchronized void reloadAllResources() throws Exception {
		initBuffer();
	}

	/**
	 * Looks up the bean named POResourcemanager in the Spring context of the running server
	 * application; a missing bean and a missing context give different messages. The server
	 * instance must be a PO2ServerApplication, otherwise the cast throws.
	 */
	@Deprecated
	private IPOResourceManager getResourceManager() throws Exception {
		ApplicationContext loCtx = ((PO2ServerApplication) POSInterface.getInstance()).getApplicationContext();
		if (null != loCtx)
			if (loCtx.containsBean("POResourcemanager"))
				return (IPOResourceManager) loCtx.getBean("POResourcemanager");
			else
				throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Serveranwendung")
						+ JPOMessages.getString("POResourceDelegateImpl.Serveranwendung2"));
		else
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Serveranwendung_Srv_context")
					+ JPOMessages.getString("POResourceDelegateImpl.Serveranwendung_Srv_context2"));
	}

	/**
	 * Same lookup as getResourceManager, with the bean name taken from the exporter class's simple
	 * name.
	 */
	@Deprecated
	private IPOUniversalInterfaceExporter getExporterManager() throws RemoteException {
		ApplicationContext loCtx = ((PO2ServerApplication) POSInterface.getInstance()).getApplicationContext();
		if (null != loCtx)
			if (loCtx.containsBean(POUniversalInterfaceExporter.class.getSimpleName()))
				return (IPOUniversalInterfaceExporter) loCtx.getBean(POUniversalInterfaceExporter.class.getSimpleName());
			else
				throw new RemoteException(
						JPOMessages.getString("POResourceDelegateImpl.Serveranwendung_Srv_Bean")
								+ JPOMessages.getString("POResourceDelegateImpl.Serveranwendung_Srv_Bean2")
								+ POUniversalInterfaceExporter.class.getSimpleName()
								+ JPOMessages.getString("POResourceDelegateImpl.Serveranwendung_Srv_Bean3"));
		else
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Serveranwendung_Srv_context")
					+ JPOMessages.getString("POResourceDelegateImpl.Serveranwendung_Srv_context2"));
	}

	/**
	 * Delegates to the other resource manager; any failure, including a missing bean, is logged
	 * and rethrown as a RemoteException with the same message.
	 */
	@Override
	public POResourceCompany addResourceCompany(POResourceCompany poRes, String pstrUsername) throws RemoteException {
		try {
			return getResourceManager().addResourceCompany(poRes, pstrUsername);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Delegates like addResourceCompany, with the same error handling.
	 */
	@Override
	public List<POResourceCompany> getAllResourceCompanys() throws RemoteException {
		try {
			return getResourceManager().getAllResourceCompanys();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Refuses the delete while any cached resource or role has this company as its company FK,
	 * stopping the scan at the first match. Only the cache is checked before the delete is handed
	 * to the other resource manager.
	 */
	@Override
	public void deleteResourceCompany(POResourceCompany poCompany) throws RemoteException {
		// Ermittelt, ob das Unternehmen noch irgendwo verwendet wird!!!
		boolean lbUsed = false;
		Iterator<JPOInterfaceResource> loIter = moResourceMap.values().iterator();
		while (loIter.hasNext()) {
			JPOInterfaceResource loOneRes = loIter.next();
			if (loOneRes.getCompanyFK() == poCompany.getID()) {
				lbUsed = true;
				break;
			}
		}
		if (!lbUsed)
			try {
				getResourceManager().deleteResourceCompany(poCompany);
			} catch (Exception e) {
				throw new RemoteException(e.getMessage(), e);
			}
		else
			throw new RemoteException(JPOMessages.getString("POResourceDelegateImpl.Unternehmensstruktur_used")
					+ JPOMessages.getString("POResourceDelegateImpl.Unternehmensstruktur_used2"));
	}

}
