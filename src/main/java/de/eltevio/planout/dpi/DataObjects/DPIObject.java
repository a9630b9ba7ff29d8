package de.eltevio.planout.dpi.DataObjects;

import java.io.Serializable;

/**
 * Base for data objects carrying an id. Its clone is shallow: subclasses must copy their own
 * mutable fields.
 */
public abstract class DPIObject
implements Cloneable, Serializable
{
	protected long mID;

	/**
	 * @uml.property  name="mID"
	 */
	public void setDPIID(long id)
	{
		mID = id;
	}
	
	/**
	 * @uml.property  name="mID"
	 */
	public long getDPIID()
	{
		return mID;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		DPIObject n = (DPIObject)super.clone();
		//no cloning of child objects
		return n;
	}
	
}
