/*
 * Holds an unmapped, in-memory link between one resource and one role, plus an integer factor.
 * Both ids are fixed at construction and have no setters.
 */
package de.eltevio.planout.po2.dataObject;

import java.io.Serializable;

public class PO2ResourceRoleRelation implements Cloneable, Serializable
{

	/** ResourceID of this PO2ResourceRoleRelation */
	private long mlResourceID = Long.MIN_VALUE;
	/** ResourceRoleID of this PO2ResourceRoleRelation */
	private long mlResourceRoleID = Long.MIN_VALUE;
	/** additional Factor for this specific Relation */
	private int miFactor = 0;

	/**
	 * Both constructors assign the ids, so the Long.MIN_VALUE initializers never survive
	 * construction.
	 */
	public PO2ResourceRoleRelation(long plResourceID, long plRoleID)
	{
		mlResourceID = plResourceID;
		mlResourceRoleID = plRoleID;
		miFactor = 0;
	}

	public PO2ResourceRoleRelation(long plResourceID, long plRoleID, int piFactor)
	{
		this(plResourceID, plRoleID);
		miFactor = piFactor;
	}

	
	public long getResourceID()
	{
		return mlResourceID;
	}

	public long getResourceRoleID()
	{
		return mlResourceRoleID;
	}

	public void setFactor(int piFac)
	{
		miFactor = piFac;
	}
	
	public int getFactor()
	{
		return miFactor;
	}

	
	/**
	 * A shallow field copy is complete here because every field is a primitive.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
}
