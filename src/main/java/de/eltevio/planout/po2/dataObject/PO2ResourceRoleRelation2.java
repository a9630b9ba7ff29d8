/*
 * Maps one row of T_RESROLE_RELATION, which holds a resource id, a role id and an integer factor
 * under a generated id. The resourceID and resourceRoleID properties are the mappedBy targets in
 * PO2Resource2 and PO2ResourceRole2, so RESOURCE_FK and RESROLE_FK decide which resource and role
 * a row belongs to.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name="T_RESROLE_RELATION")
public class PO2ResourceRoleRelation2 implements Cloneable, Serializable
{

	private static final long serialVersionUID = -7910280591806954572L;

	private long mlResRoleID;
	
	
	/** ResourceID of this PO2ResourceRoleRelation */
	private long mlResourceID = Long.MIN_VALUE;
	
	/** ResourceRoleID of this PO2ResourceRoleRelation */
	private long mlResourceRoleID = Long.MIN_VALUE;
	
	/** additional Factor for this specific Relation */
	private int miFactor = 0;
	
	
	/**
	 * Used when rows are loaded; the ids stay Long.MIN_VALUE and the factor stays 0 until the
	 * setters run.
	 */
	public PO2ResourceRoleRelation2() {
	}

	public PO2ResourceRoleRelation2(long plResourceID, long plRoleID) {
		mlResourceID = plResourceID;
		mlResourceRoleID = plRoleID;
		miFactor = 0;
	}
	
	public void setID(long plID) {
		mlResRoleID = plID;
	}
	
	/**
	 * Ids come from the T_ID row keyed "T_RESROLE_RELATION" and advance by one per allocation.
	 * PO2ResourceRole2 sorts its relation list by this column.
	 */
	@Id
	@TableGenerator(allocationSize = 1,
                    table = "T_ID", 
                    valueColumnName = "ACT_ID", 
                    pkColumnName = "TNAME_ID", 
                    pkColumnValue = "T_RESROLE_RELATION",
                    name = "id_gen_t_resrolerel" )
	@GeneratedValue (strategy = GenerationType.TABLE, generator = "id_gen_t_resrolerel")
	@Column(name = "RESROLE_RELATION_ID") 
	public long getID() {
		return mlResRoleID;
	}
		
	
	@Column(name = "RESOURCE_FK") 
	public long getResourceID()
	{
		return mlResourceID;
	}

	public void setResourceID(long plResourceID) {
		mlResourceID = plResourceID;
	}	
	
	@Column(name = "RESROLE_FK") 
	public long getResourceRoleID()
	{
		return mlResourceRoleID;
	}

	public void setResourceRoleID(long plID) {
		mlResourceRoleID = plID;
	}
	

	/**
	 * Delegates to the two-id constructor, which sets the factor to 0 before it is overwritten
	 * here.
	 */
	public PO2ResourceRoleRelation2(long plResourceID, long plRoleID,int piFactor) {
		this(plResourceID, plRoleID);
		miFactor = piFactor;
	}
	
	public void setFactor(int piFac)
	{
		miFactor = piFac;
	}
		
	@Column(name = "FACTOR") 
	public int getFactor()
	{
		return miFactor;
	}
}
