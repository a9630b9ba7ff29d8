package de.eltevio.common.util;

import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * Eine kleine Helfer Klasse um eine ID pro Session zu haben
 * 
 * 
 */
public class POSessionID
{
	private static Category LOG = Category.getInstance(POSessionID.class);
	private static long _nSessionID = 0;
	private static HashMap _mapSessionID = new HashMap();
	
	private POSessionID()
	{
	}
	
	/**
	 * Gibt eine neue ID zurück in dem mit einem Object gespeichert wird.
	 * 
	 * @param obj - Das Objekt was gespeichert wird
	 * @return SessionID
	 */
	public static long getNewID(Object obj)
	{
		// IDs start at 1 and are never reused, not even after clear(). The counter is not
		// synchronized.
		++_nSessionID;
		
		_mapSessionID.put(_nSessionID, obj);
		
		return _nSessionID;
	}
	
	/**
	 * Löscht alle gespeicherten IDs
	 */
	public static void clear()
	{
		_mapSessionID.clear();
	}
}
