/*
 * Service layer for PO2Element that passes each lookup straight to the injected IElementDAO.
 * Before writing on save, it stamps the inherited create and update fields for the given client.
 */
package de.eltevio.server.element;

import de.eltevio.planout.po2.dataObject.PO2Element;
import de.eltevio.server.common.POBaseService;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ElementManager extends POBaseService implements IElementManager {
	@Autowired
	private IElementDAO dao;

	@Override
	public PO2Element save(long clientId, PO2Element element) throws Exception {
		// Runs before writeObject so the stored object carries the fields set for clientId.
		setUpdateAndCreateFields(clientId, element);
		return dao.writeObject(element);
	}

	@Override
	public PO2Element findByExternalId(String externalId) {
		return dao.findByExternalId(externalId);
	}

	@Override
	public Set<PO2Element> findAll() throws Exception {
		return dao.readAllObjects(PO2Element.class);
	}

	@Override
	public PO2Element findById(long id) throws Exception {
		return dao.findObject(PO2Element.class, id);
	}

	
}
