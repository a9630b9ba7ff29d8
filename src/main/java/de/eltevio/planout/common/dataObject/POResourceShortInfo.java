/*
 * Carries a short summary of a resource: intensity, company key, role keys and a sort number. On
 * request, it builds one PyResourceShortInfo wrapper around itself.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.OCBeleg;
import de.eltevio.planout.python.dataObjects.PyResourceShortInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Class that is needed to pass important (short) information about a
 * resource between the client and server.
 */
public class POResourceShortInfo extends OCBeleg implements IPOPythonDataObject
{
	private float    	 mdIntensity;
	private IPOCharacteristicBar 	 	 moCharacteristicBar = null;
	private IPOCharacteristicOwner 	 moParent = null;
	private PyResourceShortInfo     moPyWrapper = null;	
	private long 	 miRescompanyFK = 0l;
	private String   mstrSortNumber;

	private Set<Long> mlRoleDK = new HashSet<Long>();
	
	/**
	 * Gets intensity.
	 */
	public float getIntensity() 
	{
		return mdIntensity;
	}
	
	/**
	 * Sets intensity.
	 */
	public void setIntensity(float poIntensity)
	{
		this.mdIntensity = poIntensity;
	}
	

	public IPOCharacteristicOwner getParent()
	{
		return moParent;
	}

	public PyResourceShortInfo getPyWrapper()
	{
		// The wrapper is created on the first call and kept, so every later call returns the same
		// instance.
		if (null == moPyWrapper)
		{
			moPyWrapper = new PyResourceShortInfo(this);
		}
		return moPyWrapper;
	}
	
	/**
	 * Stores the caller's set itself, so later changes to that set show through getRoleFKs.
	 */
	public void setRoleFKs(Set<Long> plRoleFK)
	{
		this.mlRoleDK = plRoleFK;
	}
	
	public Set<Long> getRoleFKs()
	{
		return this.mlRoleDK;
	}
	
	public void setCompanyFK(long plCompanyFK)
	{
		// Negative keys are ignored. For example, setCompanyFK(-1) leaves the previous value in
		// place, which is 0 if none was set.
		if (plCompanyFK >= 0l)
		{
			this.miRescompanyFK = plCompanyFK; 
		}
	}
	
	public long getCompanyFK()
	{
		return this.miRescompanyFK;
	}

	public void setSortingNumber(String pstrSortNumber)
	{
		this.mstrSortNumber = pstrSortNumber; 
	}
	
	public String getSortingNumber()
	{
		return this.mstrSortNumber;
	}
}
