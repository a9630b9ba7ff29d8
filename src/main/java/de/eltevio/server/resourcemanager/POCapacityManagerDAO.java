/*
 * JPA repository for capacity change records, using the entity manager inherited from
 * POAbstractServerDAO. loadAllCapacityChanges groups every stored change into the resource and day
 * map that the capacity service caches. writeCapacityChanges merges a whole set in one
 * transaction, and readActiveChanges filters on the active flag. The methods marked MANDATORY join
 * a transaction the caller must already have open, and Spring rejects calls made without one.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.planout.po2.dataObject.PO2CapacityChange;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.server.POAbstractServerDAO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POCapacityManagerDAO extends POAbstractServerDAO implements IPOCapacityManagerDAO{

	@Override
	@Transactional
	public Map<Long, Map<Long, PO2CapacityChangeDay>> loadAllCapacityChanges() {
		List<?> loResult = moEntityManager.createQuery("from PO2CapacityChange").getResultList();
		Map<Long, Map<Long, PO2CapacityChangeDay>> loReturn = new HashMap<Long, Map<Long, PO2CapacityChangeDay>>();
		// Groups rows into resource buckets and then day buckets; for example, changes for
		// resource 3 on days 100, 100 and 101 give {3: {100: two changes, 101: one change}}, and
		// rows that are not changes are skipped.
		for (Object loOneResult : loResult) {
			if (loOneResult instanceof PO2CapacityChange) {
				PO2CapacityChange loChange = (PO2CapacityChange) loOneResult;
				Map<Long, PO2CapacityChangeDay> loChangeMap = loReturn.get(loChange.getResourceFK());
				if (null == loChangeMap) {
					loChangeMap = new HashMap<Long, PO2CapacityChangeDay>();
					loReturn.put(loChange.getResourceFK(), loChangeMap);
				}
				PO2CapacityChangeDay loChanges = loChangeMap.get(loChange.getCalendarDayFK());
				if (null == loChanges) {
					loChanges = new PO2CapacityChangeDay();
					loChangeMap.put(Long.valueOf(loChange.getCalendarDayFK()), loChanges);
				}
				loChanges.addChange(loChange);
			}
		}
		return loReturn;
	}

	@Override
	@Transactional
	public void writeCapacityChanges(Set<PO2CapacityChange> poChanges) {
		Iterator<PO2CapacityChange> loAllChanges;
		// All merges run in the single transaction of this call, so they are committed together.
		for (loAllChanges = poChanges.iterator(); loAllChanges.hasNext();) {
			PO2CapacityChange loOneChange = loAllChanges.next();
			moEntityManager.merge(loOneChange);
		}
	}

	@Override
	@Transactional(propagation=Propagation.MANDATORY)
	public void deleteCapacityChanges(long plResourceID) throws Exception {
		
			
			// The bulk delete goes straight to the database, bypassing objects the entity manager
			// has already loaded; flush then sends any pending changes before the method returns.
			moEntityManager.createQuery("delete from PO2CapacityChange where resourceFK = " + plResourceID).executeUpdate();
			moEntityManager.flush();
		
	}

	@Override
	@Transactional(propagation=Propagation.MANDATORY)
	public void wirteCapacityChangeNotTransaction(PO2CapacityChange poChange) {
		// Flushing right after the merge makes the SQL run within this call, so database errors
		// surface here rather than at the caller's commit.
		moEntityManager.merge(poChange);
		moEntityManager.flush();
	}

	@Override
	@Transactional(propagation=Propagation.MANDATORY)
	public List<PO2CapacityChange> getAllChanges(long plResourceFK) {
		
			List<PO2CapacityChange> loReturn = new Vector<PO2CapacityChange>();
			List<?> loResult = moEntityManager.createQuery("from PO2CapacityChange where resourceFK = " + plResourceFK).getResultList();
			for (Object loChange : loResult) {
				if (loChange instanceof PO2CapacityChange) {
					PO2CapacityChange loReal = (PO2CapacityChange) loChange;
					loReturn.add(loReal);
				}
			}
			return loReturn;
		
	}

	@Override
	@Transactional
	public Set<PO2CapacityChange> readActiveChanges() throws Exception {
			Set<PO2CapacityChange> loReturn = new HashSet<PO2CapacityChange>();
			// Uses the class's simple name, which is the same entity name the other queries spell
			// out.
			List<?> loList = moEntityManager.createQuery(String.format("from %s where active = true", PO2CapacityChange.class.getSimpleName())).getResultList();
			for (Object loO : loList) {
				loReturn.add((PO2CapacityChange) loO);
			}
			return loReturn;
		
	}

}
