/*
 * Stores calendars through the inherited JPA moEntityManager. A work calendar's days are separate
 * POWorkCalendarDay rows linked by calendarFK. Reads therefore attach the days with a second query
 * ordered by date. Saving merges the calendar with its day list emptied and then stores each day,
 * and deleting removes the day rows before the calendar. Calendar groups are read, merged and
 * removed directly.
 */
package de.eltevio.server.calendarmanager;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.server.POAbstractServerDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.FlushModeType;
import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POCalendarmanagerDAO extends POAbstractServerDAO implements IPOCalendarmanagerDAO{

	@Override
	@Transactional
	public List<PO2WorkCalendar2> loadAllWorkcalendars() throws Exception {
		// Rows that are not PO2WorkCalendar2 are skipped; each calendar costs one further query
		// for its days.
		List<?> loResult = moEntityManager.createQuery("from PO2WorkCalendar2").getResultList();
		List<PO2WorkCalendar2> loReturn = new Vector<PO2WorkCalendar2>();
		for (Object loOneResult : loResult) {
			if (loOneResult instanceof PO2WorkCalendar2) {
				PO2WorkCalendar2 loCal = (PO2WorkCalendar2)loOneResult;
				List<?> loRes =	moEntityManager.createQuery("from POWorkCalendarDay where calendarFK = "+loCal.getID()+ " order by date").getResultList();
				List<POWorkCalendarDay> loDayList = new Vector <POWorkCalendarDay> ();
				for (Object loO : loRes) {
					if (loO instanceof POWorkCalendarDay) {
						loDayList.add((POWorkCalendarDay)loO);
					}
				}
				loCal.setWorkCalendarDays(loDayList);
				loReturn.add(loCal);
			}
		}
		return loReturn;
	}
	
	@Transactional(propagation=Propagation.MANDATORY)
	private void setDayObjects(PO2WorkCalendar2 poCalendar) {
		List<?> loRes =	moEntityManager.createQuery("from POWorkCalendarDay where calendarFK = "+poCalendar.getID()+ " order by date").getResultList();
		List<POWorkCalendarDay> loDayList = new Vector <POWorkCalendarDay> ();
		for (Object loO : loRes) {
			if (loO instanceof POWorkCalendarDay) {
				loDayList.add((POWorkCalendarDay)loO);
			}
		}
		poCalendar.setWorkCalendarDays(loDayList);
	}
	
	

	@Override
	@Transactional
	public List<PO2WorkCalendarGroup> loadAllWorkcalendarGroups()
			throws Exception {
		List<?> loResult = moEntityManager.createQuery("from PO2WorkCalendarGroup").getResultList();
		List<PO2WorkCalendarGroup> loReturn = new Vector<PO2WorkCalendarGroup>();
		for (Object loOneResult : loResult) {
			if (loOneResult instanceof PO2WorkCalendarGroup) {
				loReturn.add((PO2WorkCalendarGroup)loOneResult);
			}
		}
		return loReturn;
	}

	@Override
	@Transactional()
	public PO2WorkCalendarGroup writeWorkCalendarGroup(
			PO2WorkCalendarGroup poGroup) throws Exception {
		// merge returns the managed copy; callers must use the returned group, not poGroup, to see
		// generated IDs.
		return moEntityManager.merge(poGroup);
	}
	 
	@Override
	@Transactional()
	public PO2WorkCalendar2 saveWorkCalendar(PO2WorkCalendar2 poCalendar)
			throws Exception {

		// With COMMIT, pending changes are flushed at commit rather than before queries in this
		// transaction.
		moEntityManager.setFlushMode(FlushModeType.COMMIT);
		// The days are copied out and the calendar's list emptied, so the merge below stores the
		// calendar alone and the days are stored one by one afterwards.
		List<POWorkCalendarDay> loDays = new ArrayList<POWorkCalendarDay>(poCalendar.getWorkCalendarDays());
		poCalendar.getWorkCalendarDays().clear();
		poCalendar = moEntityManager.merge(poCalendar);
		poCalendar = moEntityManager.find(PO2WorkCalendar2.class, poCalendar.getID());
		List<POWorkCalendarDay> loCalDay = new ArrayList<POWorkCalendarDay>() ;
		for (POWorkCalendarDay loOneDay : loDays) {
			loOneDay.setCalendarFK(poCalendar.getID());
			if (loOneDay.getID() != null) {
				// ID 0 counts as new and is cleared, so a day with ID 0 is persisted while one
				// with ID 17 is merged.
				if (loOneDay.getID().longValue() == 0l) {
					loOneDay.setID(null);
				}
			}
			if (loOneDay.getID() == null) {
				moEntityManager.persist(loOneDay);
				loCalDay.add(loOneDay);
			} else {
				loCalDay.add(moEntityManager.merge(loOneDay));
			}

		}
		// The returned calendar holds the managed day instances, not those passed in.
		poCalendar.setWorkCalendarDays(loCalDay);
		return poCalendar;
	}

	@Override
	@Transactional
	public PO2WorkCalendar2 findWorkCalendar(long plCalendarID)
			throws Exception {
		PO2WorkCalendar2 loCal = moEntityManager.find(PO2WorkCalendar2.class, plCalendarID);
		if (null != loCal) {
			// A missing calendar returns null and runs no day query.
			setDayObjects(loCal);
		}
		return loCal;
	}
	
	@Override
	@Transactional
	public PO2WorkCalendarGroup findWorkcalendarGroup(long plCalGroupID)
			throws Exception {
		return moEntityManager.find(PO2WorkCalendarGroup.class, plCalGroupID);
	}

	@Override
	public POWorkCalendarDay loadCalendarDay(long plDayID) throws Exception {
		return moEntityManager.find(POWorkCalendarDay.class, plDayID);
	}

	@Override
	@Transactional
	public void deleteWorkCalendarGroup(long plGroupFK) throws Exception {
		moEntityManager.remove(moEntityManager.find(PO2WorkCalendarGroup.class, plGroupFK));
		
	}

	@Override
	@Transactional
	public PO2WorkCalendar2 getSystemCalendar() throws Exception {
		try {
			// getSingleResult throws NoResultException when no row has systemCalendar true, which
			// becomes null here.
			return (PO2WorkCalendar2)moEntityManager.createQuery("from PO2WorkCalendar2 where systemCalendar = true").getSingleResult();
		} catch (NoResultException ex) {
			return null;
		}
	}

	@Override
	@Transactional
	public void deleteWorkCalendar(PO2WorkCalendar2 poWorkCalendar)
			throws Exception {
		// Any t_res row still pointing at this calendar blocks deletion with POExpectedException
		// code 4023.
		if (checkCalendarUsage(poWorkCalendar.getID()).length > 0) {
			throw new POExpectedException(4023L, JPOMessages.getString("POCalendarmanagerDAO.Betr_Kal")								 //$NON-NLS-1$
					+JPOMessages.getString("POCalendarmanagerDAO.geloescht_werden_da"));			
		}
		poWorkCalendar.getWorkCalendarDays().clear();
		// Day rows go first by a bulk delete on calendarFK; the calendar is then merged so that
		// remove receives a managed instance.
		moEntityManager.createQuery("delete from POWorkCalendarDay where calendarFK = "+poWorkCalendar.getID()).executeUpdate();
		moEntityManager.remove(moEntityManager.merge(poWorkCalendar));
	}
	
	@Override
	@Transactional
	public Integer[] checkCalendarUsage(long plCalendarFK)
			throws Exception {
		List<?> loResult = moEntityManager.createNativeQuery("select res_id from t_res where calendar_fk = "+plCalendarFK).getResultList();
		// An empty array means no t_res row uses the calendar.
		return loResult.toArray(new Integer[] {});
	}

	
}
