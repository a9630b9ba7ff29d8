/*
 * JPA repository that reads burden elements together with the resource, task and project keys of
 * their task assignment. Both methods join each burden element to its task resource and to that
 * task's process, then copy the three keys from the result row onto the burden object. The bounded
 * variant turns day numbers into millisecond timestamps and keeps only the elements lying wholly
 * inside that window.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.planout.po2.dataObject.PO2BurdenElement2;
import de.eltevio.server.POAbstractServerDAO;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POBurdenManagerDAO extends POAbstractServerDAO implements IPOBurdenManagerDAO {

	@Override
	@Transactional
	public List<PO2BurdenElement2> getAllBurdonElements() throws Exception {
		List<PO2BurdenElement2> loResut = new Vector<PO2BurdenElement2>();
		try {
			List<?> loList = moEntityManager
					.createQuery(
							"select burden, taskres.resourceFK,taskres.taskFK, task.projectFK from PO2BurdenElement2 burden, PO2TaskResource taskres, PO2InterfaceProcess task where burden.taskResourceFK = taskres.ID and taskres.taskFK = task.ID")
					.getResultList();
			// Each row is an Object[4] holding the burden entity, then the resource, task and
			// project keys in select order; because each key is unboxed into a long, a null key
			// would throw NullPointerException.
			for (Object loElm : loList) {
				Object[] loArray = (Object[]) loElm;
				PO2BurdenElement2 loBurden = (PO2BurdenElement2) loArray[0];
				long llResFK = (Long) loArray[1];
				long llTaskFK = (Long) loArray[2];
				long llProjektFK = (Long) loArray[3];
				loBurden.setResFK(llResFK);
				loBurden.setTaskFK(llTaskFK);
				loBurden.setProjectFK(llProjektFK);
				loResut.add(loBurden);
			}
		} catch (NoResultException e) {
		}
		return loResut;
	}

	@Override
	@Transactional
	public List<PO2BurdenElement2> getAllBurdenElements(long plFrom, long plUntil) throws Exception {
		List<PO2BurdenElement2> loResut = new Vector<PO2BurdenElement2>();
		try {
			// Days count from the epoch at 86,400,000 ms each, and plUntil + 1 makes the end the
			// first instant after the last day; for example, from 10 until 12 gives a window from
			// 864,000,000 to 1,123,200,000 ms.
			Date loStart = new Date(plFrom * 24L * 60L * 60L * 1000L);
			Date loEnd = new Date((plUntil + 1L) * 24L * 60L * 60L * 1000L);
			// The start must be at or after :from and the end before :until, so only elements
			// fully inside the window are selected; an element that overlaps either edge is left
			// out.
			List<?> loList = moEntityManager.createQuery(
					"select burden, taskres.resourceFK,taskres.taskFK, task.projectFK from PO2BurdenElement2 burden, PO2TaskResource taskres, PO2InterfaceProcess task where burden.taskResourceFK = taskres.ID  and taskres.taskFK = task.ID and INTERVAL_FROM >= :from and INTERVAL_UNTIL < :until")
					.setParameter("from", loStart).setParameter("until", loEnd).getResultList();
			for (Object loElm : loList) {
				Object[] loArray = (Object[]) loElm;
				PO2BurdenElement2 loBurden = (PO2BurdenElement2) loArray[0];
				long llResFK = (Long) loArray[1];
				long llTaskFK = (Long) loArray[2];
				long llProjektFK = (Long) loArray[3];
				loBurden.setResFK(llResFK);
				loBurden.setTaskFK(llTaskFK);
				loBurden.setProjectFK(llProjektFK);
				loResut.add(loBurden);
			}
		} catch (NoResultException e) {
		}
		return loResut;
	}
}
