package de.eltevio.server.universalinterface;

import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.server.common.IPOBaseDAO;

import java.util.Set;

/**
 * Lookups and project persistence behind the universal interface.
 */
public interface IPOUniversalInterfaceDAO extends IPOBaseDAO {
	/**
	 * Returns the ID of the project with this external ID, or -1.
	 */
	public long findProjectIDByExternalID(String pstrExternal);
	/**
	 * Returns the ID of the project template with this external ID, or -1.
	 */
	public long findProjectTemplateIDByExternalID(String pstrExternal);
	public PO2Project saveProject(PO2Project poProject) throws Exception;
	public PO2Project loadProject(long plProjectID) throws Exception;
	public POUniversalInterfaceObjectDescriptor getObjectDescriptor() throws Exception;
	public Set<Long> getAllProjectIDs() throws Exception;
}
