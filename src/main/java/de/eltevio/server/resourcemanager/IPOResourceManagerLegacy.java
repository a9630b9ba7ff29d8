package de.eltevio.server.resourcemanager;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;

import java.util.List;

public interface IPOResourceManagerLegacy {
	
	/**
	 * Liefe alle Resourcen
	 * @return
	 * @throws Exception
	 */
	public List<PO2Resource> getAllResources() throws Exception;
	
	/**
	 * Liefert alle Rollen
	 * @return
	 * @throws Exception
	 */
	public List<PO2ResourceRole> getAllResourceRoles() throws Exception;
	
	/**
	 * Liefert alle Recourcen für das Interface
	 * @return
	 * @throws Exception
	 */
	public List<JPOInterfaceResource> getAllInterfaceResources() throws Exception;
	
	public List<JPOInterfaceResource> getAllRootInterfaceResources() throws Exception;
	
	/**
	 * @param resourceId
	 * @return JPOInterfaceResource oder null
	 * @throws Exception
	 */
	public JPOInterfaceResource getResource(long resourceId) throws Exception;
	
	/**
	 * Fügt eine Res zu einer Rolle, oder Ändert die Menge
	 * @param resFK
	 * @param resourceRoleFK
	 * @param intQuantity
	 * @throws Exception
	 */
	public void addResourceToRole(long resFK, long resourceRoleFK, int intQuantity) throws Exception; 

	/**
	 * @param interfaceResource
	 * @return gespeicherte Recource mit ID
	 * @throws Exception
	 */
	public JPOInterfaceResource writeResource(JPOInterfaceResource interfaceResource, String userName) throws Exception;
	
	public void deleteResource(long resourceID) throws Exception;
	
	public void reloadAllResources() throws Exception;

	/**
	 * Rufe alle VO Companys auf
	 * @return
	 * @throws Exception
	 */
	public List<POResourceCompany> getAllResourceCompanys() throws Exception;

	public List<JPOInterfaceResource> writeResource(List<JPOInterfaceResource> resourcesToSave, String username) throws Exception;

	public POResourceCompany addResourceCompany(POResourceCompany companyToAdd, String username) throws Exception;

	public void deleteResourceCompany(POResourceCompany companyToDelete) throws Exception; 
}
