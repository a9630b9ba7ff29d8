/*
 * Finds a PO2Element by externalId with a named-parameter query built from the entity's simple
 * class name, mapping the no-match case to null.
 */
package de.eltevio.server.element;

import de.eltevio.planout.po2.dataObject.PO2Element;
import de.eltevio.server.POAbstractServerDAO;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Service;

@Service
public class ElementDAO extends POAbstractServerDAO implements IElementDAO {

	@Override
	public PO2Element findByExternalId(String externalId) {
		try
		{
			return moEntityManager.createQuery(String.format("from %s where externalId = :extID", PO2Element.class.getSimpleName()), PO2Element.class).setParameter("extID", externalId).getSingleResult();	
		}
		catch(NoResultException ex)
		{
			// Only NoResultException becomes null; several matching rows still make
			// getSingleResult throw.
			return null;
		}
	}
}
