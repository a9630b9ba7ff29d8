/*
 * Declares lookups that return lightweight summary rows for resources, projects and users, plus
 * reading, saving and deleting per-user planning filters. Every method may throw a checked
 * exception. Filters can be fetched for a user overall, by filter ID, or narrowed by an
 * object-type string.
 */
package de.eltevio.server.search;

import de.eltevio.planout.po2.dataObject.PO2PlanningFilter;

import java.util.List;

public interface IPOObjectSearch {
	
	public List<POObjectSearchShortInfo> getObjectShortInfos(Class<?> target) throws Exception;
	
	public List<POResourceSearchShortInfo> getResourceShortInfos() throws Exception;
	
	public List<POProjectSearchShortInfo> getProjectShortInfos() throws Exception;
	
	public List<POUserSearchShortInfo> getUserShortInfos() throws Exception;
	
	public List<PO2PlanningFilter> getPlanningFilters(long userid) throws Exception;
	
	public PO2PlanningFilter getPlanningFilter(long userid, long id) throws Exception;
	
	public List<PO2PlanningFilter> getPlanningFilters(long userid, String tonkennzeichen) throws Exception;
	
	public PO2PlanningFilter writePlanningFilter(PO2PlanningFilter filter) throws Exception;
	
	public void deletePlanningFilter(PO2PlanningFilter filter) throws Exception;

}
