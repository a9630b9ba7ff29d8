/*
 * Storage contract underneath the resource service: reads companies as an ID map and resources as
 * sets, writes companies with a user name, saves and deletes interface resources by ID alone, and
 * supplies a map from each resource ID to a parent key.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.po2.dataObject.PO2InterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2Resource2;

import java.util.Map;
import java.util.Set;

public interface IPOResourceManagerDAO {

	Map<Long, POResourceCompany> readAllResourceCompanys();

	POResourceCompany wirteResourceCompany(POResourceCompany resourceCompany, String userName);

	void deleteResourceCompany(POResourceCompany toDelete) throws Exception;

	PO2InterfaceResource saveResource(PO2InterfaceResource interfaceResource);

	Set<PO2InterfaceResource> readAllInterfaceResources();

	Set<PO2Resource2> readAllResources() throws Exception;

	void deleteInterfaceResource(long resourceId) throws Exception;

	Map<Long, Long> getResIDToParentFKMapping()
			throws Exception;
}
