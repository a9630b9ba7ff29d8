/*
 * Plain, unmapped holder that pairs a status name with an internal and an external numeric id; the
 * ids are 0 and the name is null until set.
 */
package de.eltevio.planout.po2.dataObject;

public class PO2Status
{
	
	private String mstrName;
	private long mlInternalID;
	private long mlExternalID;
	
	public void setName(String pstrName)
	{
		mstrName = pstrName;
	}
	
	public String getName()
	{
		return mstrName;
	}
	
	public void setExternalID(long plID)
	{
		mlExternalID = plID;
	}
	
	public long getExternalID()
	{
		return mlExternalID;
	}
	
	public void setInternalID(long plID)
	{
		mlInternalID = plID;
	}
	
	public long getInternalID()
	{
		return mlInternalID;
	}
	
}
