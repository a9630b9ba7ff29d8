/*
 * Small bean holding a project's ID, short name and template flag; ID defaults to zero, flag to
 * false, name to null.
 */
package de.eltevio.planout.common.dataObject;

public class POProjectShortInfo
{
	/**
	 * Projektid
	 */
	private long mlID = 0;
	private boolean mbTemplate = false;
	private String mstrShortName;
	public void setID(long plID)
	{
		this.mlID = plID;
	}
	public long getID()
	{
		return mlID;
	}
	public void setShortName(String pstrShortName)
	{
		this.mstrShortName = pstrShortName;
	}
	public String getShortName()
	{
		return mstrShortName;
	}
	public void setTemplate(boolean pbTemplate)
	{
		this.mbTemplate = pbTemplate;
	}
	public boolean getTemplate()
	{
		return mbTemplate;
	}
	
}
