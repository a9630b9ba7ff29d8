/*
 * Resolves a set of task IDs to the distinct projects those tasks belong to, inside one
 * transaction. A JPQL query over PO2Task2 selects the distinct project foreign keys of the
 * matching tasks. Each key is then loaded as a PO2Project2 through the entity manager inherited
 * from the base DAO.
 */
package de.eltevio.server.outlookSynchronisation;

import de.eltevio.common.util.ArrayToString;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.server.POAbstractServerDAO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POOutlookSynchronisationService2DAO extends POAbstractServerDAO implements IPOOutlookSynchronisationService2DAO
{
    @Override
    @Transactional
    public Set<PO2Project2> selectProjectByTaskIDs(Set<Long> toTaskIds) throws Exception
    {
        Set<PO2Project2> loRes = new HashSet<PO2Project2>();
        // A null or empty ID set returns an empty set without running the query.
        if (null != toTaskIds && toTaskIds.size() > 0)
        {
            // The IN list is built as text from the IDs by ArrayToString, with parentheses around
            // it and commas between the values.
            Query loQuery = moEntityManager.createQuery("select distinct projectFK from PO2Task2 as t where t.ID in " + ArrayToString.get(toTaskIds.toArray(), "(", ")", ",", ""));

            @SuppressWarnings("unchecked")
            List<Object> loProjectFKs = loQuery.getResultList();
            // Each key costs one find call, so n distinct projects mean n further lookups after
            // the query.
            for (Object loProjectFK : loProjectFKs)
            {
                loRes.add(moEntityManager.find(PO2Project2.class, loProjectFK));
            }
        }
        return loRes;
    }
}
