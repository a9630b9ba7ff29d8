package de.eltevio.planout.common.dataObject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * This class represents the role object.
 * This class is a regular java bean.
 */
public class PORole implements IPORole, Cloneable, Serializable, POUserMenuItemCode, Comparable {
	
	// --------------------------------------------------------------------------
	// private vars
	// --------------------------------------------------------------------------

	/**
	 * Additional properties (not database relevant).
	 */	
	protected HashMap mProperties = new HashMap();

	/**
	 * Role data:
	 *   RoleID		 : Unique RoleID
	 *   ShortName   : Short name of the role
	 *   LongName    : Long name of the role
	 *   UserComment : Comment text
	 */
	protected long mRoleID = Integer.MIN_VALUE;
	/**
	 * Text fields start as empty strings rather than null. Setters accept null.
	 */
	protected String mShortName = "";	
	protected String mLongName = "";
	protected String mUserComment = "";
 
	/** 
	 * Table for guis for this role.
	 */
	private Hashtable mRoleGUIDs = new Hashtable();
	
	private boolean mbIsNew = false;
	
	
	// --------------------------------------------------------------------------
	// public methods
	// --------------------------------------------------------------------------

	/**
	 * Gets RoleID. 
	 * @return the RoleID 
	 */
	public long getRoleID() { return mRoleID; }


	/**
	 * Sets RoleID. 
	 * @param ai_id the desired RoleID
	 */
	public void setRoleID(long ai_id) {
		this.mRoleID = ai_id; 
	}


	public String getShortName() { return mShortName; }


	public void setShortName(String pai_shortName) {
		this.mShortName = pai_shortName; 
	}


	/**
	 * Gets long name. 
	 * @return the long name 
	 */
	public String getLongName() { return mLongName; }


	/**
	 * Sets long name. 
	 * @param vs_longName the desired long name
	 */
	public void setLongName(String vs_longName) {
		this.mLongName = vs_longName; 
	}


	/**
	 * Gets user comment. 
	 * @return the user comment 
	 */
	public String getUserComment() { return this.mUserComment; }


	/**
	 * Sets user comment. 
	 * @param ts_userComment the desired user comment
	 */
	public void setUserComment(String ts_userComment) {
		this.mUserComment = ts_userComment; 
	}


	/**
	 * Sets non-standard Property value. 
	 * @param tai_key Key identifying this property
	 * @param to_value the value of this property
	 */
	public void setProperty(String tai_key, Object to_value) {
		// A null or empty key is ignored silently rather than rejected.
		if (tai_key == null || tai_key.length() == 0) return;
		this.mProperties.put(tai_key, to_value);
	}


	/**
	 * Gets non-standard Property value (if stored as String!), get value for key else. 
	 * @param tai_key Key for the desired property
	 * @return the value of the property
	 */
	public String getProperty(String tai_key) {
		// Throws ClassCastException if the stored value is not a String. Use getPropertyObject for
		// other types.
		return (String)this.mProperties.get(tai_key);
	}


	/**
	 * Gets non-standard property value.
	 * @param tai_key the key identifying this propery.
	 * @return the property defined by the given key.
	 */
	public Object getPropertyObject(String tai_key) {
		return this.mProperties.get(tai_key);
	}


	/**
	 * Adds role constaint (gui settings). 
	 * @param pai_Key Key indentifying this constraint
	 * @param pRoleConstraint the corresponding constraint
	 */
	public void addRoleConstraint(String pai_Key, Object pRoleConstraint) 
	{
		// Hashtable rejects null keys and values anyway. This check turns that into
		// IllegalArgumentException before the put.
		if (pai_Key == null || pRoleConstraint == null) {
			throw new IllegalArgumentException();
		}
		this.mRoleGUIDs.put(pai_Key, pRoleConstraint);
	}


	/**
	 * Gets role constaint (gui settings). 
	 * @param pai_Key Key indentifying the desired constraint
	 * @return the corresponding constraint
	 */
	public Object getRoleConstraint(String pai_Key) {
		if (pai_Key == null) {
			throw new IllegalArgumentException();
		}
		return this.mRoleGUIDs.get(pai_Key);
	}


	/**
	 * Removes role constraint.
	 * @param pai_Key the key identifying the role constraint
	 */
	public void removeRoleConstraint(String pai_Key) {
		if (pai_Key == null) {
			throw new IllegalArgumentException();
		}
		this.mRoleGUIDs.remove(pai_Key);
	}

	
	/**
	 * Clones this PORole object (shallow copy of the members).
	 * @return a clon of this PORole object
	 */
	public Object clone() throws CloneNotSupportedException 
	{
		// Shallow copy: the clone shares the property map and the constraint table with the
		// original, so changes through either object are seen by both.
		PORole ret = ( PORole ) super.clone();
		
		return ret;
	}



	public int getMenuItemCode() {
		return 5;
	}
	
	/**
	 * This method is only needed for sorting purposes.
	 */
	public int compareTo(Object o)
	{
		// Orders by role ID only, not by name. Throws ClassCastException if o is not a PORole.
		PORole other = (PORole)o;
		if (this.mRoleID == other.mRoleID )
			return 0;
		else 
			if (this.mRoleID > other.mRoleID )
				return 1;
			else
				if (this.mRoleID < other.mRoleID )
					return -1;
				else
					return 1;
					
	}
	
	public String toString()
	{
		return this.mShortName;
	}

	/**
	 * Returns the live table, so changes bypass the null checks in addRoleConstraint.
	 */
	public Hashtable getRoleGUIDs() {
		return mRoleGUIDs;
	}
	
	public boolean isNew() {
		return mbIsNew;
	}
	public void setNew(boolean pbNew) {
		this.mbIsNew = pbNew; 
	}
	
	public Date getCreatedOn() {
		// The "CREATEDON" and "UPDATEDON" properties must hold Date values, and "CREATEDBY" and
		// "UPDATEDBY" must hold Strings, or these getters throw ClassCastException.
		return (Date) this.getPropertyObject("CREATEDON");
	}

	public String getCreatedBy() {
		return this.getProperty("CREATEDBY");
	}

	public Date getUpdatedOn() {
		return (Date) this.getPropertyObject("UPDATEDON");
	}

	public String getUpdatedBy() {
		return this.getProperty("UPDATEDBY");
	}

	/**
	 * Get role constraint for a specific key. If there is no role constraint,
	 * a new, empty one will be created.
	 */
	public POGUIComponentProperties getRoleConstraintsOrEmptyOne(String pstrComponentName) {

		// search for gui component object based on logical ID
		Object loObj = getRoleConstraint(pstrComponentName);
		
		// The new empty object is not stored in the table. Changes to it are kept only if the
		// caller adds it with addRoleConstraint. A null name throws IllegalArgumentException.
		if (null == loObj) {

			// not found -> create empty one
			POGUIComponentProperties loGUIComponentProperties = new POGUIComponentProperties(); 
			
			return loGUIComponentProperties;
		}
		
		// Any stored constraint must be a POGUIComponentProperties, or this cast fails.
		return (POGUIComponentProperties) loObj;
	}
}
