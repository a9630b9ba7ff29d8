/*
 * Contract for saving a PO2Element per client and for finding one by external id, by id, or all of
 * them.
 */
package de.eltevio.server.element;

import de.eltevio.planout.po2.dataObject.PO2Element;

import java.util.Set;

public interface IElementManager {
	PO2Element save(long clientId, PO2Element element) throws Exception;
	PO2Element findByExternalId(String externalId);
	Set<PO2Element> findAll() throws Exception;
	PO2Element findById(long id) throws Exception;
}
