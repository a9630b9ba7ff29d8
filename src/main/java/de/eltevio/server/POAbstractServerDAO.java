/*
 * Generic JPA data access shared by the server. Every method works on one EntityManager injected
 * by the container, and each transactional method runs its find, query or merges inside one
 * transaction. Writes go through merge, so callers must use the returned instances, which are the
 * managed ones, rather than the objects they passed in.
 */
package de.eltevio.server;

import de.eltevio.server.common.IPOBaseDAO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The base DAO for all accesses to the database.
 */

@Repository
public class POAbstractServerDAO implements IPOBaseDAO
{
	@PersistenceContext
	protected EntityManager moEntityManager;

	@Override
	@Transactional
	public <E> E findObject(Class<E> poClass, long plIdent) throws Exception
	{
		// The id is boxed to Long, so the entity's id type must match it. find returns null when
		// no row exists.
		return moEntityManager.find(poClass, plIdent);
	}
	
	@Override
	@Transactional
	public <E> Set<E> readAllObjects(Class<E> poClass) throws Exception
	{
		Set<E> loRet = new HashSet<E>();
		// The query names the entity by the class's simple name, so the entity name must match
		// that name. Results go into a HashSet, which loses their order and folds together entries
		// that are equal by equals.
		List loRes = moEntityManager.createQuery("from " + poClass.getSimpleName()).getResultList();
		for (Object loO : loRes)
			loRet.add((E) loO);
		return loRet;
	}
	
	@Override
	@Transactional
	public <E> E writeObject(E e) throws Exception
	{
		return moEntityManager.merge(e);
	}
	
	@Override
	@Transactional
	public <E> Set<E> writeAllObjects(Set<E> poToWrite) throws Exception
	{
		Set<E> loRet = new HashSet<E>();
		for (E e : poToWrite)
		{
			loRet.add(moEntityManager.merge(e));
		}
		return loRet;
	}

	@Transactional
	public <E> List<E> writeAllObjects(List<E> poToWrite) throws Exception
	{
		// Unlike the Set overload, this keeps the input order and any duplicates.
		List<E> loRet = new Vector<E>();
		for (E e : poToWrite)
			loRet.add(moEntityManager.merge(e));
		return loRet;
	}

	/**
	 * DO NOT USE, TYPE- and CASTINGSAFETY NOT GUARANTEED BY THIS METHOD!!!
	 */
	public static <E> List<E> toTypedList(List<?> poValues, Class<E> poTarget)
	{
		List<E> loRet = new Vector<E>();
		for (Object loO : poValues)
			loRet.add((E) loO);
		return loRet;
	}
	
	/**
	 * DO NOT USE, TYPE- and CASTINGSAFETY NOT GUARANTEED BY THIS METHOD!!!
	 */
	public static <E> Set<E> toTypedSet(List<?> poValues, Class<E> poTarget)
	{
		Set<E> loRet = new HashSet<E>();
		for (Object loO : poValues)
			loRet.add((E) loO);
		return loRet;
	}
	
	public EntityManager getEntityManager() {
		return moEntityManager;
	}

}
