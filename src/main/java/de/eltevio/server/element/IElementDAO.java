/*
 * Base DAO contract plus a lookup of PO2Element by external id.
 */
package de.eltevio.server.element;

import de.eltevio.planout.po2.dataObject.PO2Element;
import de.eltevio.server.common.IPOBaseDAO;

public interface IElementDAO extends IPOBaseDAO {
	PO2Element findByExternalId(String externalId);
}
