/*
 * Defines a fixed set of licensable application options, each with a display name, an internal
 * name, an OptionGroup and a licensed flag. Both constructors append the new instance to a static
 * Vector, so each registry holds the declared constants in declaration order. The static lookups
 * walk or copy these Vectors. Each Vector must be declared before the constants that register into
 * it, because static initialisers run in textual order.
 */
package de.eltevio.common.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;
import java.util.Vector;

public class OCApplicationOptions implements Externalizable {
	
	/**
	 * The constructor is private, so only Planning and General exist. The inherited identity
	 * equals is therefore enough to compare groups, and compareTo orders them by name.
	 */
	public static class OptionGroup implements Comparable
	{
		private static Vector moAllTypes = new Vector();
		private String mstrName;
		
		public static final OptionGroup Planning = new OptionGroup("Planung");
		public static final OptionGroup General = new OptionGroup("Allgemein");
		
		private OptionGroup(String pstrName)
		{
			mstrName = pstrName;
			moAllTypes.add(this);
		}

		public int compareTo(Object o)
		{
			return mstrName.compareTo(((OptionGroup)o).mstrName);
		}

		public String toString()
		{
			return mstrName;
		}

		
		public static Vector getAllTypes()
		{
			return (Vector)moAllTypes.clone();
		}
		
		
		
		/**
		 * Exact, case-sensitive match against the registered group names; returns null when none
		 * matches, so "planung" finds nothing.
		 */
		public static OptionGroup parseType(String pstrOptionName)
		{
			Iterator loIter = moAllTypes.iterator();
			while (loIter.hasNext()) {
				OptionGroup loTemp = (OptionGroup) loIter.next();
				if (loTemp.mstrName.equals(pstrOptionName))
					return loTemp;
			}
			return null;
		}

	}
	private static Vector moAllOptions = new Vector();

	
	public static final OCApplicationOptions SCRIPTS =
		new OCApplicationOptions("Skriptinterface","SKRIPTE", OptionGroup.General);

	public static final OCApplicationOptions RIGHTS =
		new OCApplicationOptions("Benutzerrechte","RECHTE", OptionGroup.General);

	public static final OCApplicationOptions CHARACTERISTICS =
		new OCApplicationOptions("Merkmalleisten","MERKMALE", OptionGroup.General);
	
	public static final OCApplicationOptions MATRIXVIEW =
		new OCApplicationOptions("Matrixdarstellung","MATRIX", OptionGroup.Planning);

	public static final OCApplicationOptions XML_INTERFACE =
		new OCApplicationOptions("XML-Interface","XML-INTERFACE", OptionGroup.General);

	public static final OCApplicationOptions NOTIFIER =
		new OCApplicationOptions("Notifier","NOTIFIER", OptionGroup.General);

	public static final OCApplicationOptions HISTORY =
		new OCApplicationOptions("History","HISTORY", OptionGroup.General);

	private String mstrOptionName;
	private String mstrInternalName;
	private OptionGroup moOptionGroup;
	
	private OCApplicationOptions(String pstrOptionName, String pstrInternalName, OptionGroup pstrOptionGroup)
	{
		mstrOptionName = pstrOptionName;
		mstrInternalName = pstrInternalName;
		moOptionGroup = pstrOptionGroup;
		moAllOptions.add(this);		
	}
	
	public String getOptionName(){
		return mstrOptionName;
	}
	
	/**
	 * Returns a shallow copy, so callers can reorder or remove entries without touching the
	 * registry.
	 */
	public static Vector getAllOptions()
	{
		return (Vector)moAllOptions.clone();
	}
	
	public OptionGroup getOptionGroup()
	{
		return moOptionGroup;
	}

	public String getInternalName()
	{
		return mstrInternalName;
	}

	public static Vector getAllOptionsAsString()
	{
		Vector loVec = new Vector();
		Iterator i = moAllOptions.iterator();
		while(i.hasNext())
		{
			loVec.add(((OCApplicationOptions)i.next()).getOptionName());
		}
		return loVec;
	}


    /**
     * Keeps registration order; a null group throws NullPointerException because equals is called
     * on the argument.
     */
    public static Vector getAllOptions( OptionGroup poOptionGroup )
    {
		Vector loVec = new Vector();
		Iterator loIter = moAllOptions.iterator();
		while(loIter.hasNext())
		{
			OCApplicationOptions loOption = (OCApplicationOptions)loIter.next();
			if (poOptionGroup.equals(loOption.getOptionGroup()))
				loVec.add(loOption);
		}
		return loVec;
    }
	
	public String toString()
	{
		return this.getOptionName();
	}

	/**
	 * Instance field initialisers run before each constructor body, so every option starts
	 * unlicensed even though this line follows the constants.
	 */
	private boolean mbIsLicensd = false;

	public void setLicensed( boolean pbLic )
	{
		mbIsLicensd = pbLic;
	}

	public void readExternal( ObjectInput in ) throws IOException,
			ClassNotFoundException
	{
	}

	/**
	 * Writes the option name, then the group name, then the licensed flag; a reader must consume
	 * them in that same order.
	 */
	public void writeExternal( ObjectOutput out ) throws IOException
	{
		out.writeObject(this.getOptionName());
		out.writeObject(this.getOptionGroup().mstrName);
		out.writeBoolean(mbIsLicensd);
	}

}
