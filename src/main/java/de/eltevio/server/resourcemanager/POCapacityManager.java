/*
 * Spring service that keeps an in-memory cache of capacity changes, keyed by resource and then by
 * calendar day, and routes capacity figures to the static calculator client. init fills the cache
 * from the DAO at startup. proceedCapacityChange and clearCapacityChanges alter cached day
 * entries, persist the affected changes and then call init, so the cache is rebuilt from what was
 * stored. getChangeMap answers from the cache, while getAllCapacityChanges and getActiveChanges
 * read storage directly. The synchronized methods share one lock, so their cache updates and reads
 * do not interleave.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POCapacityCalculatorClient;
import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.server.calendarmanager.IPOCalendarManager;
import de.eltevio.server.universalinterface.IPOUniversalInterfaceExporter;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POCapacityManager implements IPOCapacityManager {
	private static Category LOG = OCLogCategory.getInstance(POCapacityManager.class);
	@Autowired
	private IPOCapacityManagerDAO capacityManagerDao;
	@Autowired
	private IPOResourceManager resourceManager;
	@Autowired
	private IPOCalendarManager calendarManager;
	@Autowired
	private IPOUniversalInterfaceExporter exporter;
	
	
	
	/**
	 * Maps resource ID to calendar day ID to change day, and each init replaces it wholesale; it
	 * stays null if the first load fails, because that failure is only logged.
	 */
	private Map<Long, Map<Long, PO2CapacityChangeDay>> capacityChangeMap;

	@Override
	@PostConstruct
	public void init() {
		try {
			capacityChangeMap = capacityManagerDao.loadAllCapacityChanges();
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	@Override
	public Map<Long, Map<Long, PO2CapacityChangeDay>> getAllCapacityChanges() throws Exception {
		// Reads from storage on every call instead of returning the cache, so callers get a
		// freshly built map that this service does not share.
		return capacityManagerDao.loadAllCapacityChanges();
	}

	@Override
	public Map<Long, Map<Long, PO2CapacityDay>> getAllCapacities(long from, long until)
			throws Exception {
		return POCapacityCalculatorClient.getAllCapacities(from, until);
	}

	@Override
	public List<PO2CapacityDay> getCapacities(long resource, long from, long until) throws RemoteException {
		return POCapacityCalculatorClient.getCapacities(resource, from, until);
	}

	@Override
	public synchronized void proceedCapacityChange(List<PO2CapacityChange> poChanges) throws Exception {
		// This call comes before the loop, so it runs even when a change below is rejected.
		POCapacityCalculatorClient.clearCapacityChanges();
		Set<PO2CapacityChangeDay> loAllDays = new HashSet<PO2CapacityChangeDay>();
		try {
			Iterator<PO2CapacityChange> loIter = poChanges.iterator();
			while (loIter.hasNext()) {
				PO2CapacityChange loOneChane = loIter.next();
				PO2Resource loOneRes =
						(PO2Resource) JPOInterface.getInstance().getBeanAccess()
								.getResourceDelegate().getResource(loOneChane.getResourceFK());
				// Only resources without children may carry capacity changes, and a parent rejects
				// the whole batch; the catch below then reloads the cache, which drops changes
				// already applied for earlier items.
				if (loOneRes.getChildren().size() != 0) {
					throw new RemoteException(JPOMessages.getString("POCapacityManager.Aender_Kap_kann")
							+ JPOMessages.getString("POCapacityManager.nur_Ress_unterste_Ebene"));
				}

				// Missing resource and day entries are created inside the shared cache itself, not
				// in a copy.
				Map<Long, PO2CapacityChangeDay> loChangeMap = capacityChangeMap.get(loOneChane.getResourceFK());
				if (null == loChangeMap) {
					loChangeMap = new HashMap<Long, PO2CapacityChangeDay>();
					capacityChangeMap.put(loOneChane.getResourceFK(), loChangeMap);
				}

				PO2CapacityChangeDay loChangeDay;
				if (!loChangeMap.containsKey(loOneChane.getCalendarDayFK())) {
					loChangeDay = new PO2CapacityChangeDay();
					loChangeMap.put(loOneChane.getCalendarDayFK(), loChangeDay);
				} else {
					loChangeDay = loChangeMap.get(loOneChane.getCalendarDayFK());
				}

				loChangeDay.activateCapacityChange(loOneChane);

				// A day entry hit by several incoming changes is collected only once, because the
				// set holds the same instance.
				loAllDays.add(loChangeDay);
			}

			// Save the changes
			Set<PO2CapacityChange> loAllChanges = new HashSet<PO2CapacityChange>();
			// brauchen wir diese Herum spieleren oder reicht uns poChanges
			for (PO2CapacityChangeDay loDay : loAllDays) {
				// Every change of a touched day is written, not only the incoming one, so whatever
				// the activation set on older changes of that day is persisted as well.
				List<PO2CapacityChange> loTempList = loDay.getChanges();
				for (PO2CapacityChange loOneChange : loTempList)
					loAllChanges.add(loOneChange);
			}
						
			capacityManagerDao.writeCapacityChanges(loAllChanges);
			// send changed res
			List<Long> changedResources = loAllChanges.stream().map(PO2CapacityChange::getResourceFK).distinct().collect(Collectors.toList());
			exporter.exportResource(changedResources);
			
		} catch (Exception e) {
			LOG.error(e, e);
			// Wraps the cause in a new exception. The cache is reloaded first so it drops the
			// unsaved state.
			init();
			throw new Exception(e);
		}
		// Reloading after a successful write replaces the cached objects with those read back from
		// storage, because merge leaves the instances it was given unmanaged.
		init();
	}

	@Override
	public synchronized Map<Long, PO2CapacityChangeDay> getChangeMap(long plID) throws Exception {
		try {
			// Builds a new map with each day entry cloned, so callers cannot alter the cache; an
			// unknown resource yields an empty map.
			Map<Long, PO2CapacityChangeDay> loReturn = new HashMap<Long, PO2CapacityChangeDay>();
			Map<Long, PO2CapacityChangeDay> loMap = capacityChangeMap.get(Long.valueOf(plID));
			if (null != loMap) {
				for (Long loKey : loMap.keySet()) {
					PO2CapacityChangeDay loChangeDay = loMap.get(loKey);
					loReturn.put(
							loKey,
							(PO2CapacityChangeDay) loChangeDay.clone());
				}
			}
			return loReturn;
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public synchronized void clearCapacityChanges(long rootResource, Set<Long> days) throws Exception {

		// Changes are cleared for every ID that calculateChildList returns for rootResource, and
		// only on the given days; resources and days without entries are skipped.
		List<Long> childResourceList = resourceManager.calculateChildList(rootResource);
		Set<PO2CapacityChange> capacityChangesToSave = new HashSet<>();
		for (long resourceId : childResourceList) {

			Map<Long, PO2CapacityChangeDay> changes = capacityChangeMap.get(resourceId);
			if (null != changes) {
				for (Long oneDay : days) {
					PO2CapacityChangeDay loOneDay = changes.get(oneDay);
					if (null != loOneDay) {
						for (PO2CapacityChange loOnChange : loOneDay.getChanges()) {
							// Only active changes are switched off and written, so an already
							// inactive change is not saved again; the flags are changed on the
							// cached objects before the write.
							if (loOnChange.isActive()) {
								loOnChange.setActive(false);
								capacityChangesToSave.add(loOnChange);
							}
						}

					}
				}
			}
		}

		capacityManagerDao.writeCapacityChanges(capacityChangesToSave);
		// Reloads so the cache matches storage after the write.
		init();
	}

	/**
	 * Not part of the interface: flattens the capacity days of all resources into one list,
	 * keeping days from plFrom to plUntil inclusive; for example, 10 to 12 keeps days 10, 11 and
	 * 12.
	 */
	public List<PO2CapacityDay> getAllCapacitiesList(long plFrom, long plUntil) throws Exception {
		try {
			Map<Long, Map<Long, PO2CapacityDay>> loMapping = getAllCapacities(plFrom, plUntil);
			List<PO2CapacityDay> loList = new Vector<PO2CapacityDay>();
			for (Map<Long, PO2CapacityDay> loOneMap : loMapping.values()) {
				for (PO2CapacityDay loCapDay : loOneMap.values()) {
					if ((loCapDay.getCapacityDay() >= plFrom) && (loCapDay.getCapacityDay() <= plUntil)) {
						loList.add(loCapDay);
					}
				}
			}
			return loList;
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public Set<PO2CapacityChange> getActiveChanges() throws Exception {
		try {
			return capacityManagerDao.readActiveChanges();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		}
	}
}
