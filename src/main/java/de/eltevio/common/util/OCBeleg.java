/*
 * A plain data holder for a named element with an ID, a parent ID and child IDs, usable as a combo
 * box element. The short name and the name are the same public field.
 */
package de.eltevio.common.util;

import java.util.Vector;

public class OCBeleg implements OCComboBoxElement {

	public String name;
	public int id;
	public int parent;
	
	private String mstrLongName = "";
	private String mstrIDNo = "";
	private Vector<Long> moChilds = new Vector<Long>();
	
	private boolean mbIsResRole = false;
	
	public String getName() {
		return name;
	}

	/**
	 * The stored int is widened to long here.
	 */
	public long getID() {
		return id;
	}

	public long getParentID() {
		return parent;
	}

	/**
	 * Returns the internal Vector itself, so additions made through it change this object.
	 */
	public Vector<Long> getChildIDs() {
		return moChilds;
	}

	/**
	 * An ID of 0 is skipped, so 0 never appears among the child IDs.
	 */
	public void addChildID(long plChildID) {
		if(plChildID != 0)
			moChilds.add(Long.valueOf(plChildID));
	}

	public String toString() {
		return name;
	}
	
	public OCBeleg(String pname, int pid, int pparent){
		name=pname;
		id=pid;
		parent=pparent;
	}
	
	public OCBeleg(){
	}
	
	public int getSortNumber() {
		return 0;
	}

	public String getLabel() {
		return null;
	}

	public void setLongName(String pstrLong)
	{
		this.mstrLongName = pstrLong;
	}
	
	public String getLongName()
	{
		return mstrLongName;
	}

	public String getShortName()
	{
		return getName();
	}

	public void setShortName( String pstrName )
	{
		this.name = pstrName;		
	}

	public String getIDNo()
	{
		return mstrIDNo;
	}
	
	public void setIDNo(String pstrNo)
	{
		this.mstrIDNo = pstrNo;
	}

	public boolean isResRole(){
		return mbIsResRole;
	}
	
	public void setResRole(boolean pbResRole){
		mbIsResRole = pbResRole;
	} 

}
