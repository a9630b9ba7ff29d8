/*
 * Base state for plan objects: an external ID string, a free-form property map, an optional
 * characteristic bar and a POPermissionDelegate to which every permission method forwards.
 * Property setters treat a null value as removal, getProperties hands out a shallow clone, and
 * setProperties adopts the given map itself. clear resets all of this state and grants read, write
 * and delete again, while copyContent carries only the characteristic bar and the permission
 * delegate over to another object. The Python wrapper is built lazily through the createPyWrapper
 * hook.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.IPOCharacteristicOwner;
import de.eltevio.planout.common.dataObject.IPOGroupPermission;
import de.eltevio.planout.common.dataObject.IPOPermission;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.dataObject.POPermissionDelegate;
import de.eltevio.planout.python.interfaces.PyDataObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

public abstract class JPOInterfaceObject implements IPOCharacteristicOwner, IPOPermission, Serializable, Comparable
{
	private static Category      LOG = OCLogCategory.getInstance(JPOInterfaceObject.class);
	// time constants
	public static final long     MILLISECPERDAY = 24 * 60 * 60 * 1000L;
	/**
	 * 60,000 ms, one minute; MILLISECPERDAY above works out to 86,400,000 ms.
	 */
	public static final long     FACT_ABSTIME_DURATION = 1000 * 60 ;
	/**
	 * The duration types are 0, 1 and 2 but are declared out of numeric order; callers compare the
	 * int values.
	 */
	public static final int      DURATIONTYPE_BKT = 0;
	public static final int      DURATIONTYPE_WORKDAYS = 2;
	public static final int      DURATIONTYPE_KT = 1;
	public static final int      DURATIONUNIT_MINUTES = 0;
	public static final int      DURATIONUNIT_HOURS = 1;
	public static final int      DURATIONUNIT_DAYS = 2;
	public static final int      DURATIONUNIT_RESTDAYS = 3;
	public static final int      DURATIONUNIT_BEGINDAYS = 4;
	public static final int      DURATIONUNIT_NOTSET = -1;
	// default values
	public static final int      DURATIONUNIT_DEFAULT = DURATIONUNIT_DAYS;
	public static final int      DURATIONTYPE_DEFAULT = DURATIONTYPE_BKT;
	// state constants
	public static final int      STATUS_NOT_RELEASED = 50;
	public static final int      STATUS_RELEASED = 100;
	public static final int      STATUS_STARTED = 200;
	public static final int      STATUS_INTERRUPTED = 250;
	public static final int      STATUS_COMPLETED = 300;
	public static final int      STATUS_CANCELED = 350;	
	public static final int      CALINTERVAL_DAY = 1;
	public static final int      CALINTERVAL_WEEK = 2;
	public static final int      CALINTERVAL_MONTH = 3;
	public static final int      CALINTERVAL_QUARTAL = 4;
	public static final int      CALINTERVAL_YEAR = 5;
	
	/**
	 * External ID; it stays null until set and clear sets it back to null.
	 */
	protected String		 ms_origID = null;
	/**
	 * Only the reference is volatile, so a map swapped in by setProperties or clear is seen by
	 * other threads; puts and removes on the HashMap itself are not synchronized.
	 */
	protected volatile HashMap				m_mapProperties = new HashMap();
	/**
	 * May be null; copyContent clones it only when it is set.
	 */
	protected IPOCharacteristicBar			moCB = null;
	/**
	 * Holds all permission state; clear resets it and copyContent replaces the target's delegate
	 * with a clone.
	 */
	protected POPermissionDelegate mPermissionDelegate = new POPermissionDelegate ();
	
	/**
	 * Liefert die eindeutige ID des Objekts.
	 *  
	 */
	public abstract long getID();

	/**
	 * Legt die ID fuer das Objekt neu fest.	
	 */
	public abstract void setID(long nID);

	/**
	 * Liefert die originale ID (externe ID) des Prozesses.
	 *  
	 */
	public String getOrigID()
	{
		return ms_origID;
	}

 
	/**
	 * Legt die originale ID (externe ID) des Prozesses, neu fest.
	 */
	public void setOrigID(String ps_newOrigID)
	{
		ms_origID = ps_newOrigID;
	}

	/**
	 * A null value removes the key, so the map holds no null values set this way and a missing key
	 * and a removed key both read back as null.
	 */
	public void setProperty(String key, String value)
	{
		if ( value == null )
		{
			m_mapProperties.remove(key);
		}
		else
		{
			m_mapProperties.put(key, value);
		}
	}

	/**
	 * Same null rule as the String overload; a non-String stored here makes getProperty throw
	 * ClassCastException for that key, so read it with getPropertyObject.
	 */
	public void setProperty(String key, Object value)
	{

		if ( value == null )
		{
			m_mapProperties.remove(key);
		}
		else
		{
			m_mapProperties.put(key, value);
		}
	}
	
	public String getProperty(String key)
	{
		return (String) m_mapProperties.get(key);
	}

	public Object getPropertyObject(String key)
	{
		return m_mapProperties.get(key);
	}
	
	/**
	 * The clone is shallow: the caller can add or remove keys freely, but the value objects are
	 * shared with this object.
	 */
	public HashMap getProperties()
	{
		// return a copy of the map
		return  (HashMap) m_mapProperties.clone();
	}

	/**
	 * The given map is kept by reference, so later changes the caller makes to it show through
	 * here; null installs a fresh empty map.
	 */
	public void setProperties(HashMap poNewProperties)
	{
		if ( null != poNewProperties )
			m_mapProperties = poNewProperties;
		else
			m_mapProperties = new HashMap();
	}

	/**
	 * putAll overwrites existing keys; unlike setProperty, null values in the given map are stored
	 * as they are, and a null map is ignored.
	 */
	public void addProperties(HashMap poNewProperties)
	{
		if ( null != poNewProperties )
			m_mapProperties.putAll(poNewProperties);
	}


	public String getObjectPosString ()
	{
		return null;
	}

	public void executeVisitorOnProcs(JOCVisitor visitor) throws Exception	
	{
	}

	/**
	 * The permission table is replaced by an empty one and all three flags become true; the cached
	 * Python wrapper in moPyWrapper is kept.
	 */
	public void clear()
	{
		ms_origID = null;
		m_mapProperties = new HashMap();
		moCB = null;
		setPermissions (new Hashtable());
		setReadable (true);
		setWriteable (true);
		setDeleteable (true);			
	}
	
	

	/**
	 * The base createPyWrapper returns null, so until a subclass overrides it every call retries
	 * creation and returns null.
	 */
	public PyDataObject getPyWrapper()
	{
		if (null != moPyWrapper)
			return moPyWrapper;
			
		moPyWrapper = createPyWrapper();
		return moPyWrapper;
	}

	protected PyDataObject createPyWrapper()
	{
		return null;
	}
	
	public void setCB(IPOCharacteristicBar cb)
	{
		moCB = cb;
	}
	
	public IPOCharacteristicBar getCB()
	{
		return moCB;
	}
	
	/**
	 * These three methods throw unless a subclass overrides them.
	 */
	public IPOCharacteristicOwner getParent()
	{
		throw new RuntimeException("Do not call getParent() on this class, its for subclass use only");
	}
    
	public Vector getChilds()
	{
		throw new RuntimeException("Do not call getChilds() on this class, its for subclass use only");
	}
	
	public String getEntity()
	{
		throw new RuntimeException("Do not call getEntity() on this class, its for subclass use only");
	}	
	
	/**
	 * Properties and the external ID are not copied. If cloning fails, or the bar is not a
	 * POCharacteristicBar, the error is logged and the target gets a null bar.
	 */
	public void copyContent(JPOInterfaceObject pData)
	{
		POCharacteristicBar lCB = null;
		try
		{
			if (null != getCB())
				lCB = (POCharacteristicBar)((POCharacteristicBar)getCB()).clone();
		}
		catch (Exception e)
		{
			LOG.error(e,e);
		}

		pData.setCB(lCB);			
		pData.mPermissionDelegate = (POPermissionDelegate)mPermissionDelegate.clone();
	}	
	
	public void addPermission (IPOGroupPermission p){ mPermissionDelegate.addPermission (p); }
	public void removePermission (IPOGroupPermission p){ mPermissionDelegate.removePermission (p); }
	public Hashtable getPermissions (){ return mPermissionDelegate.getPermissions (); }
	public void setPermissions (Hashtable t){ mPermissionDelegate.setPermissions (t); }
	public boolean isReadable (){ return mPermissionDelegate.isReadable (); }
	public boolean isWriteable (){ return mPermissionDelegate.isWriteable (); }
	public boolean isDeleteable (){ return mPermissionDelegate.isDeleteable (); }
	public void setReadable (boolean r){ mPermissionDelegate.setReadable (r); }
	public void setWriteable (boolean w){ mPermissionDelegate.setWriteable (w); }
	public void setDeleteable (boolean d){ mPermissionDelegate.setDeleteable (d); }
	public void evaluatePermissions (){ mPermissionDelegate.evaluatePermissions (); }	

	/**
	 * Every instance compares equal to any object, so subclasses that need an ordering must
	 * override this.
	 */
	public int compareTo(Object o) {
		return 0;
	}	
	
	/**
	 * Cache for getPyWrapper; it stays null until creation returns a non-null wrapper.
	 */
	private PyDataObject moPyWrapper = null;	
}
