package de.eltevio.planout.po2.dataObject;

import java.util.List;
import java.util.Vector;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.OrderBy;

/**
 * Single-table subtype with discriminator "1", distinct from resources at "0".
 */
@Entity
@DiscriminatorValue("1")
public class PO2ResourceRole2 extends PO2InterfaceResource {

	/** Contains a PO2ResourceRoleRelation2 for every Resource in the Role. */
	private List<PO2ResourceRoleRelation2> moRelations = new Vector<PO2ResourceRoleRelation2>();
	
	public void setResourceRoleRelations(List<PO2ResourceRoleRelation2> poRelations) {
		this.moRelations = poRelations;
	}

	
	/**
	 * Loaded eagerly; the list is sorted by the relation id column, so order follows
	 * that column.
	 */
	@OneToMany(mappedBy = "resourceRoleID", fetch = FetchType.EAGER)
    @OrderBy(clause = "RESROLE_RELATION_ID") 
	public List<PO2ResourceRoleRelation2> getResourceRoleRelations() {
		return moRelations;
	}

	
	
	/** Try to remove PO2ResourceRoleRelation with given ResourceID*/
	public void removeResourceRoleRelation(long plResourceID)
	{
		// Removes nothing when no relation matches, since removing null from the list finds no
		// entry.
		moRelations.remove(getResourceRoleRelation(plResourceID));
	}
	
	public void addResourceRoleRelation(PO2ResourceRoleRelation2 poRelation)
	{
		// No duplicate check: the same resource can be added twice, and lookup then returns only
		// the first match.
		moRelations.add(poRelation);
	}

	/** Try to get PO2ResourceRoleRelation with given ResourceID, null if not existing*/
	@Transient
	public PO2ResourceRoleRelation2 getResourceRoleRelation(long plResourceID)
	{
		// Linear scan; the first relation with a matching resource id wins.
		for(PO2ResourceRoleRelation2 loRel : moRelations)
		{
			if(loRel.getResourceID()==plResourceID)
				return loRel;
		}
		return null;
	}

}
