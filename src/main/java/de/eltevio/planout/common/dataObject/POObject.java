/*
 * Holds a database object: fixed fields, a free-form property map, and permission checks handed to
 * a POPermissionDelegate. getField maps a field name, compared without regard to case, to the
 * getter at the same index in FIELDNAME. clone gives the copy its own delegate and its own
 * property map.
 */
package de.eltevio.planout.common.dataObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Datenklasse für ein "Objekt" im Sinne der Datenbank. Alle Strings werden
 * auf "" initialisiert.
 */

public class POObject implements IPOObject, Cloneable, IPOPermission
{
		protected HashMap mProperties = new HashMap();
		
		/**
		 * Starts at Integer.MIN_VALUE rather than 0 and keeps that value until setObjectID is
		 * called.
		 */
		protected int 	   mObjectID = java.lang.Integer.MIN_VALUE;
		protected String   mIDNo = "";		
		protected String   mShortName = "";
		protected String   mLongName = "";
		protected String   mObjectType = "";
		protected String   mUserComment = "";
		protected int	   mControlStatus =0;
		protected String   mAppPath = "";
		protected String   mDocPath = "";
		protected int	   mParentFK = 0;		

		protected POPermissionDelegate mPermissionDelegate = new POPermissionDelegate();
 	
 		/**
 		 * Liefert das spezifizierte Feld
 		 * 
 		 * @return der Wert des Feldes in Objektform
 		 * @param fieldName Feldname vom Typ String
 		 */
		public Object getField(String fieldName)
 		{
 				Object fieldValue = null;
			// Indices 0 to 9 of FIELDNAME map in order to ID, ID number, short name, long name,
			// type, comment, control status, application path, document path and parent key. Int
			// fields come back boxed as Integer. A name that matches no entry returns null.
			if ( fieldName.equalsIgnoreCase( FIELDNAME[0]))
			{ 		 			
				fieldValue = Integer.valueOf(getObjectID());
			}
			else if ( fieldName.equalsIgnoreCase( FIELDNAME[1]))
			{ 
				fieldValue = getIDNo();
			}
			else if ( fieldName.equalsIgnoreCase( FIELDNAME[2]))
			{
					fieldValue = getShortName();
			}
			else if ( fieldName.equalsIgnoreCase( FIELDNAME[3]))
			{
					fieldValue = getLongName();
			}
			else if ( fieldName.equalsIgnoreCase( FIELDNAME[4]))
			{
					fieldValue = getObjectType();
			}
			else if ( fieldName.equalsIgnoreCase( FIELDNAME[5]))
			{
					fieldValue = getUserComment();
			}
			else if ( fieldName.equalsIgnoreCase( FIELDNAME[6]))
			{
					fieldValue = Integer.valueOf(getControlStatus());
			}
			else if ( fieldName.equalsIgnoreCase( FIELDNAME[7]))
			{
					// Returns the path string as stored.
					fieldValue = getAppPath();
			}
			else if ( fieldName.equalsIgnoreCase( FIELDNAME[8]))
			{
					fieldValue = getDocPath();
			}
			else if ( fieldName.equalsIgnoreCase( FIELDNAME[9]))
			{
					fieldValue = Integer.valueOf(getParentFK());
			}
			
			 		
			return fieldValue;
 		}
		public int getObjectID() 
		{
			return mObjectID;		
		}
		
		public void setObjectID(int id) 
		{
			mObjectID = id;
		}
		
		public  String getIDNo()
		{
			return mIDNo;
		} 
		
		
		public  void setIDNo(String id)
		{
			mIDNo = id;
		}
		
				
		public String getShortName() 
		{
			return mShortName;
		}
		
		public void setShortName(String sn) 
		{
			mShortName = sn;
		}
		
		
		public String getLongName() 
		{
			return mLongName;
		}
		
		public void setLongName(String ln) 
		{
			mLongName = ln;
		}
		
		public String getObjectType() 
		{
			return mObjectType;
		}
		
		public void setObjectType(String type) 
		{
			mObjectType = type;
		}
		
		public String getUserComment() 
		{
			return mUserComment;
		}
		
		public void setUserComment(String c) 
		{
			mUserComment = c;
		}
		
		public int getControlStatus() 
		{
			return mControlStatus;
		}
		
		public void setControlStatus(int s) 
		{
			mControlStatus = s;
		}
		
		public String getAppPath()
		{
			return mAppPath;
		}
		
		public void setAppPath(String p)
		{
			mAppPath = p;
		}
		
		public String getDocPath()
		{
			return mDocPath;
		}
		
		public void setDocPath(String p)
		{
			mDocPath = p;
		}
		
		public int getParentFK()
		{
			return mParentFK;
		}
		public void setParentFK(int p)
		{
			mParentFK = p;
		}
		
		public void setProperty(String key, Object value)
		{
			// A null or empty key is ignored without any error, and the map keeps its old
			// contents.
			if(null != key && key.length()!=0)
			{
				mProperties.put(key,value);
			}
			else
			{				
				return;
			}
		}
		public String getProperty(String key)
		{
				// The value is cast to String, so getPropertyObject is needed for values of other
				// types.
				return (String)mProperties.get(key);		
		}

		public Object getPropertyObject(String key)
		{
			return mProperties.get(key);
		}
		
		public void evaluatePermissions()
		{
			mPermissionDelegate.evaluatePermissions();
		}	
		public String getEntity()
		{
			return "OBJECT";
		}
		/**
		 * Widens the int object ID to long.
		 */
		public long getID()
		{
			return (long)getObjectID();
		}
		public void addPermission(IPOGroupPermission p)
		{
			mPermissionDelegate.addPermission(p);
		}
		public void removePermission(IPOGroupPermission p)
		{
			mPermissionDelegate.removePermission(p);
		}
		public Hashtable getPermissions()
		{
			return mPermissionDelegate.getPermissions();
		}
		public void setPermissions(Hashtable t)
		{
			mPermissionDelegate.setPermissions(t);
		}	
		public boolean isReadable()
		{
			return mPermissionDelegate.isReadable();
		}	
		public boolean isWriteable()
		{
			return mPermissionDelegate.isWriteable();
		}	
		public boolean isDeleteable()
		{
			return mPermissionDelegate.isDeleteable();
		}
		public void setReadable(boolean r)
		{
			mPermissionDelegate.setReadable(r);
		}	
		public void setWriteable(boolean w)
		{
			mPermissionDelegate.setWriteable(w);
		}	
		public void setDeleteable(boolean d)
		{
			mPermissionDelegate.setDeleteable(d);
		}				
												
		/**
		 * super.clone copies every field by reference. The delegate is then cloned so that
		 * permission changes on the copy do not reach the original.
		 */
		public synchronized Object clone() throws CloneNotSupportedException
		{
			POObject t = (POObject)super.clone();
			t.mPermissionDelegate = (POPermissionDelegate)mPermissionDelegate.clone();
			
			// deep clone
			// properties
			t.mProperties = new HashMap();
			
			// The loop runs over an array snapshot of the keys and fills a fresh map.
			Object [] keySet = mProperties.keySet().toArray();
			Object value;
			
			for(int i=0;i<keySet.length;i++)
			{
				value = mProperties.get(keySet[i]);				
				// Date values are cloned because a Date can be changed in place. All other values
				// are shared. Example: a "created" Date set later on the copy leaves the
				// original's Date unchanged.
				if( value instanceof Date )
				{
					value = ((Date)value).clone();
				}

				t.mProperties.put(keySet[i],value);								
			}
			
			return t;
		}
		
}
