package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/** @see JPOInterfaceResource */
public class PO2ResourceRole extends JPOInterfaceResource
{
	
	/**
	 * Returns the live key view, so removing from it also removes relations from this role.
	 */
	@Override
	public Collection<Long> hasSubResource()
	{
		return moResRoleRelations.keySet();
	}
	
	/** Contains a PO2ResourceRoleRelation for every Resource in the Role. Map<ResourceID, PO2ResourceRoleRelation> */
	public Map<Long, PO2ResourceRoleRelation> moResRoleRelations = new HashMap<Long, PO2ResourceRoleRelation>();
	
	/**
	 * Returns a fresh copy, so changing the list does not change the role; order follows the map,
	 * not insertion.
	 */
	public List<PO2ResourceRoleRelation> getResourceRoleRelations()
	{
		List<PO2ResourceRoleRelation> loRel = new Vector<PO2ResourceRoleRelation>();
		loRel.addAll(moResRoleRelations.values());
		return loRel;
	}
	
	/** Try to remove PO2ResourceRoleRelation with given ResourceID*/
	public void removeResourceRoleRelation(long plResourceID)
	{
		moResRoleRelations.remove(plResourceID);
	}

	/** Try to get PO2ResourceRoleRelation with given ResourceID, null if not existing*/
	public PO2ResourceRoleRelation getResourceRoleRelation(long plResID)
	{
		return moResRoleRelations.get(plResID);
	}
	
	/**
	 * Keyed by resource id: adding a second relation for the same resource replaces the first.
	 */
	public void addResourceRoleRelation(PO2ResourceRoleRelation poRel)
	{
		moResRoleRelations.put(poRel.getResourceID(), poRel);
	}
	
	public Set<Long> getAllResourcesInRole()
	{
		return moResRoleRelations.keySet();
	}
	
	@Override
	public String getLabel()
	{
		// Always null; callers that show a label must handle that.
		return null;
	}
	
	public void deleteAllResourcesInRole()
	{
		moResRoleRelations.clear();
	}
}
