/*
 * Stores and loads POServerscript entities through the inherited entity manager. Reading all
 * scripts, deleting and writing run in Spring transactions, while readServerScript begins and
 * commits its own. Writing fills the audit fields before merging.
 */
package de.eltevio.server.scriptmanager;

import de.eltevio.server.POAbstractServerDAO;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POScriptManagerDAO extends POAbstractServerDAO implements
		IPOScriptManagerDAO
{
	@Transactional(readOnly = true)
	public Set<POServerscript> readAllServerScripts() throws Exception
	{
		List<?> loList = moEntityManager.createQuery(
				"from POServerscript").getResultList(); //$NON-NLS-1$
		Set<POServerscript> loResult = new HashSet<POServerscript>();
		Iterator<?> loIterator = loList.iterator();
		while (loIterator.hasNext())
		{
			Object loOneObj = loIterator.next();
			// The query result is untyped, so only POServerscript rows are kept, and the HashSet
			// drops repeated references.
			if (loOneObj instanceof POServerscript)
				loResult.add((POServerscript) loOneObj);
		}
		return loResult;
	}

	public POServerscript readServerScript(long plServerScript) throws Exception
	{
		POServerscript loScript = null;
		// getSingleResult throws when no row, or more than one row, matches the id.
		moEntityManager.getTransaction().begin();
		loScript = (POServerscript) moEntityManager.createQuery(
				"from POServerscript where id =" + plServerScript).getSingleResult(); //$NON-NLS-1$
		moEntityManager.getTransaction().commit();
		return loScript;
	}

	@Transactional
	public void deleteServerScript(long plServerScript) throws Exception
	{
		// find yields null for an unknown id, which remove then rejects with an exception.
		moEntityManager.remove(moEntityManager.find(POServerscript.class,
				plServerScript));

	}

	@Override
	@Transactional
	public POServerscript writeServerScript(POServerscript poServerScript,
			String pstrUsername) throws Exception
	{
		// One timestamp serves both the update and the creation fields, so a first save records
		// equal values.
		Date llCurrentTime = new Date();
		poServerScript.getCommonDataProbs().setUpdatedBy(pstrUsername);
		poServerScript.getCommonDataProbs().setUpdatedOn(llCurrentTime);

		// The creation fields are filled only when isCreationClear returns true.
		if (poServerScript.getCommonDataProbs().isCreationClear())
		{
			poServerScript.getCommonDataProbs().setCreatedOn(llCurrentTime);
			poServerScript.getCommonDataProbs().setCreatedBy(pstrUsername);
		}

		// merge returns the managed copy, which POScriptManager uses to start the timer.
		return moEntityManager.merge(poServerScript);
	}

}
