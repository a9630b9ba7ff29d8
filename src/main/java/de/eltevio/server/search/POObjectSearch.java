/*
 * Implements the search service with JPA. Each resource, project and user method runs a projection
 * query over one entity and copies every Object[] row into a summary bean by column position,
 * returning a new Vector that is empty when no rows exist. Planning filters are read by user ID,
 * optionally also by object type. They are saved by merge and deleted after being reloaded by ID.
 * The injected entity manager is the state shared by all queries and writes.
 */
package de.eltevio.server.search;

import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilter;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Resource2;
import de.eltevio.server.POAbstractServerDAO;
import de.eltevio.server.cbmanager.IPOCBManager;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.main.IPOAfterProjectSaveCall;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class POObjectSearch extends POBaseService implements IPOObjectSearch, IPOAfterProjectSaveCall {
	
	/**
	 * Container-injected entity manager; every query, merge, find and remove in this class goes
	 * through it.
	 */
	@PersistenceContext
	protected EntityManager moEntityManager;
	
	@Autowired
	private IPOCBManager moCbManager;
	
	@Override
	@Transactional
	public List<POObjectSearchShortInfo> getObjectShortInfos(Class<?> target) throws Exception {
		return null;
	}
	
	@Override
	public List<POResourceSearchShortInfo> getResourceShortInfos() throws Exception {
		List<POResourceSearchShortInfo> ret = null;
		
		// Each row comes back as an Object[] whose positions follow the select list: 0 ID, 1 short
		// name, 2 long name, 3 ID number, 4 responsible, 5 resource type.
		List<?> mlAllThings =
			moEntityManager
				.createQuery("select ID, shortName, longName, IDNumber, responsibleFK, resourceType from " + PO2Resource2.class.getSimpleName())
				.getResultList();
		List<POResourceSearchShortInfo> loReturn = new Vector<POResourceSearchShortInfo>();
		for (Object loO : mlAllThings) {
			Object[] loVals = (Object[]) loO;
			POResourceSearchShortInfo loInf = new POResourceSearchShortInfo();
			loInf.setID((Long) loVals[0]);
			loInf.setShortName((String) loVals[1]);
			loInf.setLongName((String) loVals[2]);
			loInf.setIdNumber((String) loVals[3]);
			// A null responsible key is skipped, leaving the bean's default of 0. Casting through
			// Number accepts whatever numeric type the provider returns for the column, e.g. an
			// Integer 5 becomes 5L.
			if (null != loVals[4]) {
				loInf.setResponsible(((Number) loVals[4]).longValue());
			}
			loInf.setResourceType((String) loVals[5]);
			loReturn.add(loInf);
		}
		ret = loReturn;
		return ret;
	}
	
	@Override
	@Transactional
	public List<POProjectSearchShortInfo> getProjectShortInfos() throws Exception {
		List<POProjectSearchShortInfo> ret = null;
		
		// Positions run from 0 ID through 8 task type, in the order of the select string, so the
		// index casts below must change together with it.
		List<Object> mlAllThings =
			moEntityManager.createQuery("select " + "ID, " + "shortName, " + "longName, " + "IDNumber, " + "startDate, " + "endDate, "
			+ "responsible, " + "controlStatus, " + "taskType from " + PO2Project2.class.getSimpleName()).getResultList();
		List<POProjectSearchShortInfo> loReturn = new Vector<POProjectSearchShortInfo>();
		Map<Long, PO2CharacteristicBar2> loCbs = new HashMap<Long, PO2CharacteristicBar2>();
		for (Object loO : mlAllThings) {
			Object[] loVals = (Object[]) loO;
			POProjectSearchShortInfo loInf = new POProjectSearchShortInfo();
			loInf.setID((Long) loVals[0]);
			loInf.setShortName((String) loVals[1]);
			loInf.setLongName((String) loVals[2]);
			loInf.setIdNumber((String) loVals[3]);
			loInf.setStart((Date) loVals[4]);
			loInf.setEnd((Date) loVals[5]);
			// Responsible and control status are only set when their column is non-null.
			if (null != loVals[6]) {
				loInf.setResponsible(((Number) loVals[6]).longValue());
			}
			if (null != loVals[7]) {
				loInf.setControlStatus(((Number) loVals[7]).longValue());
			}
			loInf.setTaskType((String) loVals[8]);
			if (loCbs.containsKey(loInf.getID())) {
				loInf.setCB(loCbs.get(loInf.getID()));
			}
			loReturn.add(loInf);
		}
		ret = loReturn;
		return ret;
	}
	
	@Override
	public List<POUserSearchShortInfo> getUserShortInfos() throws Exception {
		List<POUserSearchShortInfo> ret = null;
		
		List<Object> mlAllSUsers =
			moEntityManager.createQuery("select ID, shortName, longName, IDNumber from " + POSingleUser2.class.getSimpleName())
				.getResultList();
		List<POUserSearchShortInfo> loReturn = new Vector<POUserSearchShortInfo>();
		for (Object loO : mlAllSUsers) {
			Object[] loVals = (Object[]) loO;
			POUserSearchShortInfo loInf = new POUserSearchShortInfo();
			loInf.setID((Long) loVals[0]);
			loInf.setShortName((String) loVals[1]);
			loInf.setLongName((String) loVals[2]);
			loInf.setIdNumber((String) loVals[3]);
			loReturn.add(loInf);
		}
		ret = loReturn;
		return ret;
	}
	
	@Override
	@Transactional
	public void afterProjectSave(PO2Project2 poProject) {
	}
	
	@Override
	@Transactional
	public List<PO2PlanningFilter> getPlanningFilters(long userid) throws Exception {
		// The long user ID is concatenated into the query text, and toTypedList hands the raw
		// result back as a List<PO2PlanningFilter>.
		List<PO2PlanningFilter> lsReturn =
			POAbstractServerDAO.toTypedList(
				moEntityManager.createQuery("from " + PO2PlanningFilter.class.getSimpleName() + " where userFK = " + userid)
					.getResultList(), PO2PlanningFilter.class);
		return lsReturn;
	}
	
	@Transactional
	@Override
	public PO2PlanningFilter writePlanningFilter(PO2PlanningFilter filter) throws Exception {
		// merge returns the managed instance, which holds any generated ID. Callers should use the
		// return value rather than the argument, which stays detached.
		return moEntityManager.merge(filter);
	}
	
	@Transactional
	@Override
	public void deletePlanningFilter(PO2PlanningFilter filter) throws Exception {
		if (null != filter) {
			// The filter is looked up again by its runtime class and ID so that remove gets a
			// managed entity. A null argument or an already deleted row does nothing.
			PO2PlanningFilter loFilter = (PO2PlanningFilter) moEntityManager.find(filter.getClass(), filter.getID());
			if (null != loFilter) {
				moEntityManager.remove(loFilter);
			}
		}
	}
	
	@Override
	public List<PO2PlanningFilter> getPlanningFilters(long userid, String tonkennzeichen) throws Exception {
		// Both values are bound as named parameters, so only filters matching this user and
		// exactly this object-type string are returned.
		List<PO2PlanningFilter> lsReturn =
			POAbstractServerDAO.toTypedList(
				moEntityManager
					.createQuery(
						"from " + PO2PlanningFilter.class.getSimpleName() + " where userFK = :userID and objectType = :objectType")
					.setParameter("userID", userid).setParameter("objectType", tonkennzeichen).getResultList(), PO2PlanningFilter.class);
		return lsReturn;
	}

	@Override
	public PO2PlanningFilter getPlanningFilter(long userid, long filterID) throws Exception {
		PO2PlanningFilter result = null;
		// Loads every filter of the user and scans them in order, returning the first whose ID
		// equals filterID. The result is null when none matches, so a filter owned by another user
		// is never returned.
		List<PO2PlanningFilter> filtersForUser = getPlanningFilters(userid);
		for (Iterator<PO2PlanningFilter> i = filtersForUser.iterator(); i.hasNext();) {
			PO2PlanningFilter filter = i.next();
			if (filter.getID() == filterID) {
				result = filter;
				break;
			}
		}
		return result;
	}
	
}
