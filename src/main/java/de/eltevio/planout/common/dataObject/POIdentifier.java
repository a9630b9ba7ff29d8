/*
 * Builds dotted composite names of the form context.identifier. The context is either a plain
 * string or the full identifier of a POIdentifiable, so names can chain down a hierarchy. Blank
 * parts (null or only whitespace) are left out of the result.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.gui.POIdentifiable;

/**
 * Hilfsklasse zum Bilden von 
 *         zusammengesetzten Namen 
 *         (kontext.identifier)
 */
public class POIdentifier
{
	String mstrContext;
	String mstrOwnIdentifier;
		
	/**
	 * Konstruktor, der den Kontext als String nimmt
	 */
	public POIdentifier(String poContext, String pstrOwnIdentifier)
	{
		mstrContext = poContext;		
		mstrOwnIdentifier = pstrOwnIdentifier;		
	}
	/**
	 * Konstruktor, der das Kontextobjekt nimmt
	 */
	public POIdentifier(POIdentifiable poContext, String pstrOwnIdentifier)
	{
		// The context's full identifier is read once here and stored, so later changes to that
		// object do not reach this name.
		mstrContext = poContext.getFullIdentifier();		
		mstrOwnIdentifier = pstrOwnIdentifier;		
	}
	
	public String getContext()
	{
		return mstrContext;
	}
		
	public String getOwnIdentifier()
	{
		// Whitespace-only names count as absent, so callers get null rather than a blank string.
		if(null == mstrOwnIdentifier || mstrOwnIdentifier.trim().equals(""))
		{
			return null;
		}
		else return mstrOwnIdentifier;
	}
	
	public String getFullIdentifier()
	{
		// Examples: context "app" and own "save" give "app.save"; a blank own name gives "app"; a
		// blank context with own "save" gives "save". If both are blank, the context is returned
		// as it stands, which may be null.
		if(null == mstrOwnIdentifier || mstrOwnIdentifier.trim().equals("") || null == mstrContext || mstrContext.trim().equals(""))
		{
			if(null == mstrOwnIdentifier || mstrOwnIdentifier.trim().equals(""))
			{
				return mstrContext;
			}
			else
			{
				return mstrOwnIdentifier;
			}				
		}
		else
		{
			return mstrContext + "." + mstrOwnIdentifier;
		}
	}
	
	public String toString()
	{
		return getFullIdentifier();
	}
}
