package de.eltevio.common.util;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * Objekt für die Versionsverwaltung. Das Objekt vergleicht die Versionsnummerb
 * mit anderen Versionen vergleichen und einen String formatiert zurückliefern
 */
public class OCVersion implements Serializable, Comparable {
	private static Category LOG = OCLogCategory.getInstance(OCVersion.class);	
	
	private static final long serialVersionUID = 1L;
	public static final String  DEF_DBVERSION      = "DBVersion";
	public static final String  DEF_SWVersion      = "SWVersion";
	
	/**
	 * Attribute
	 *
	 *
	 */
	private int miMayor =0;
	private int miMinor  =0;
	private int miPatchLevel =0;

	/**
	 * Konstruktor
	 *
	 * @param piMayor
	 * @param piMinor
	 * @param piPatchLevel
	 */
	public OCVersion(int piMayor, int piMinor, int piPatchLevel){
		miMayor=piMayor;
		miMinor = piMinor;
		miPatchLevel=piPatchLevel;
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object arg0) {
		OCVersion temp = (OCVersion) arg0;
		//Übereinstimmung
		if(miMayor==temp.getMayorVersion()
				&& miMinor  ==temp.getMinorVersion()
				&& miPatchLevel  ==temp.getPatchLevel())
			return 0;
		//kleiner
		if(miMayor<=temp.getMayorVersion()
				&& (miMinor<=temp.getMinorVersion() || miMayor<temp.getMayorVersion())
				&& (miPatchLevel<=temp.getPatchLevel() || miMayor<temp.getMayorVersion()
						|| miMinor<temp.getMinorVersion()))
			return -1;
		//größer
		return 1;
	}

	/**
	 * @return Returns the miMayor.
	 */
	public int getMayorVersion() {
		return miMayor;
	}

	/**
	 * @return Returns the miMinor.
	 */
	public int getMinorVersion() {
		return miMinor;
	}

	/**
	 * @return Returns the miPatchLevel.
	 */
	public int getPatchLevel() {
		return miPatchLevel;
	}

	/**
	 * @param piMayor The miMayor to set.
	 */
	public void setMayorVersion(int piMayor) {
		miMayor = piMayor;
	}

	/**
	 * @param piMinor The miMinor to set.
	 */
	public void setMinorVersion(int piMinor) {
		miMinor = piMinor;
	}

	/**
	 * @param piPatchLevel The miPatchLevel to set.
	 */
	public void setPatchLevel(int piPatchLevel) {
		miPatchLevel = piPatchLevel;
	}

	@Override
	public String toString(){
		return Printf.format("%s.%s.%s", new String[]{String.valueOf(miMayor), String.valueOf(miMinor), String.valueOf(miPatchLevel)});
	}





}
