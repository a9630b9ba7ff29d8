package de.eltevio.planout.common.util;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.Serializable;

/**
 * Enumeration, die verschiedene Arten von Abhängigkeiten zwischen Tätigkeiten
 * repräsentiert.
 */
public class POLinkType implements Comparable, Serializable {

	//////////////////////////////////////////////
	/////// int-Typen zur Codierung 
	//////////////////////////////////////////////
	
	/**
	 * Constant for Finish-to-Start-Relation.
	 */
	public static final int EA_INT = 0;
	/**
	 * Constant for Start-to-Start-Relation.
	 */
	public static final int AA_INT = 1;
	/**
	 * Constant for Finish-to-Finish-Relation.
	 */
	public static final int EE_INT = 2;
	/**
	 * Constant for Start-to-Finish-Relation.
	 */
	public static final int AE_INT = 3;

	//////////////////////////////////////////////
	/////// symbolische Kürzel
	//////////////////////////////////////////////
	public static final POLinkType EA = new POLinkType(EA_INT, JPOMessages.getString("POLinkType.Ende_Anfang"));
	public static final POLinkType AA = new POLinkType(AA_INT, JPOMessages.getString("POLinkType.Anfang_Anfang"));
	public static final POLinkType EE = new POLinkType(EE_INT, JPOMessages.getString("POLinkType.Ende_Ende"));
	public static final POLinkType AE = new POLinkType(AE_INT, JPOMessages.getString("POLinkType.Anfang_Ende"));

	
	//////////////////////////////////////////////
	/////// Liefert Link-Typ zu nummerischem Kürzel.
	//////////////////////////////////////////////
	public static POLinkType get(int piLinkType) {
		switch (piLinkType) {
			case EA_INT : return EA;
			case AA_INT : return AA;
			case EE_INT : return EE;
			case AE_INT : return AE;
			// Any code outside 0 to 3 is rejected with an exception instead of returning null.
			default : throw new RuntimeException(JPOMessages.getString("p_com_ungueltigerVerknuepfungstyp"));
		}
	}
	
	
	//////////////////////////////////////////////
	/////// eigentliche Impl. der Klasse
	//////////////////////////////////////////////
	private int miType;

	/**
	 * The visible name is taken from the message bundle when the class loads, so it reflects the
	 * language active at that moment.
	 */
	private POLinkType(int piType, String pstrVisibleName) {
		this.miType = piType;
		this.mstrVisibleName = pstrVisibleName;
	}


	//////////////////////////////////////////////
	/////// Sprachabhängige Beschreibung des Link-Typs
	//////////////////////////////////////////////
	private String mstrVisibleName = "";

	/** wir brauchen eine Bezeichnung, die auch übersetzt werden kann */	
	public String getVisibleName() {
		return mstrVisibleName;
	}

	
	////////////////////
	//// abgeleitete Methoden
	////////////////////

	public int compareTo(Object poObject) {
		// Orders by the int code, for example AA (1) before EE (2). The subtraction is safe
		// because the codes stay within 0 to 3.
		return miType - ((POLinkType) poObject).miType;
	}

	/**
	 * Compares only the int code. It throws ClassCastException for other types and
	 * NullPointerException for null, and hashCode is not overridden to match.
	 */
	public boolean equals(Object poObject) {
		return miType == ((POLinkType) poObject).miType;
	}

	public int intValue() {
		return miType;
	}
	
}
