/*
 * JPA repository that holds the application and user property tables for POServerMain. The read
 * methods load rows through moEntityManager queries into new Vectors. The save method first
 * deletes the stored rows of every user that appears in the input and then writes the input rows.
 */
package de.eltevio.server.main;

import de.eltevio.planout.common.dataObject.POAppProperty2;
import de.eltevio.planout.common.dataObject.POUserProperty2;
import de.eltevio.server.POAbstractServerDAO;

import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POServerMainDAO extends POAbstractServerDAO implements IPOAbstractServerDAO {
	
	@Override
	public List<POAppProperty2> readAllApplicationProperties() throws Exception {
		List<POAppProperty2> loRet = new Vector<POAppProperty2>();
		
		// Loads every row of the entity and casts each one into the result list.
		List<?> loallProps = moEntityManager.createQuery("from " + POAppProperty2.class.getSimpleName()).getResultList();
		for(Object loO : loallProps) {
			loRet.add((POAppProperty2)loO);
		}
		return loRet;
	}

	@Override
	public List<POUserProperty2> getUserProperties(long userid) throws Exception {
		List<POUserProperty2> loRet = new Vector<POUserProperty2>();		
		// Selects only the rows whose userFK equals the given id; an id with no rows gives an
		// empty list.
		List<?> loSel = moEntityManager.createQuery("from " + POUserProperty2.class.getSimpleName() + " where userFK = " + userid).getResultList();
		
		for(Object loO : loSel) {
			loRet.add((POUserProperty2)loO);
		}
		return loRet;
	}

	@Override
	@Transactional
	public List<POUserProperty2> saveUserProperties(List<POUserProperty2> data) throws Exception {
		// the stored rows of each user being saved are replaced, once per user
		for(Long llUserFK : data.stream().map(POUserProperty2::getUserFK).collect(Collectors.toSet())) {
			// For input rows of users 5, 5 and 7, the set is {5, 7}, so two deletes run; users not
			// in the input keep their rows.
			moEntityManager.createQuery("delete from " + POUserProperty2.class.getSimpleName() + " where userFK = :user").setParameter("user", llUserFK).executeUpdate();
		}
		// The rows are written after the deletes, within the same Spring transaction.
		return writeAllObjects(data);
	}
}
