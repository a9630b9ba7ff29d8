/*
 * Resource service contract covering resource companies, interface resources arranged under parent
 * IDs, plain resources and resource roles. Lookups come both as collections and as maps keyed by
 * ID. Saving and deleting an interface resource take the parent ID as a reference, while adding a
 * company records the acting user name. calculateChildList turns one resource ID into a list of
 * IDs, which the capacity service uses to apply day clearing across several resources.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.po2.dataObject.PO2InterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2Resource2;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole2;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IPOResourceManager {

	List<POResourceCompany> getAllResourceCompanys();

	/**
	 * @return allResourceCompanys als Map
	 */
	Map<Long, POResourceCompany> getAllResourceCompanysMap();

	POResourceCompany addResourceCompany(POResourceCompany resourceCompany, String userName);

	void deleteResourceCompany(POResourceCompany resourceCompany) throws Exception;

	PO2InterfaceResource saveResource(long parentId, PO2InterfaceResource interfaceResource) throws Exception;

	Set<PO2InterfaceResource> getAllInterfaceResources() throws Exception;

	Set<PO2Resource2> getAllResources() throws Exception;

	Map<Long, PO2Resource2> getAllResourceMap() throws Exception;

	Map<Long,PO2InterfaceResource> getAllInterfaceResourceMap() throws Exception;

	/**
	 * Löscht die InterfaceResource mit der parentId als Referenz
	 * 
	 * @param resourceId
	 * @throws Exception
	 */
	void deleteInterfaceResource(long parentId, long resourceId) throws Exception;

	List<Long> calculateChildList(long resourceId) throws Exception;

	Map<Long, PO2ResourceRole2> getAllResourceRoleMap() throws Exception;
}
