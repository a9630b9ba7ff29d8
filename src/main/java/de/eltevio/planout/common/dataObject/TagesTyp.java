/*
 * Fixed set of day types, each with a localized name, the flag returned by isBetriebstag and a
 * numeric ID; every constructed instance adds itself to one shared static list. getTagesTyp looks
 * an ID up in that list and throws, listing the known names, when nothing matches, while equals
 * and compareTo both go by the localized name rather than the ID.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class TagesTyp implements Serializable, Comparable {
	/**
	 * Declared before the four constants so the list already exists when their constructors add
	 * themselves during class initialization; getAllTypes hands out this same Vector.
	 */
	private static Vector moAllTypes = new Vector();

	public static final TagesTyp ARBEITSTAG = new TagesTyp(JPOMessages
			.getString("l_com_Tagestyp_arbeitstag"), true, 1);

	public static final TagesTyp FEIERTAG = new TagesTyp(JPOMessages
			.getString("l_com_Tagestyp_feiertag"), false, 2);

	public static final TagesTyp BETRIEBSURLAUB = new TagesTyp(JPOMessages
			.getString("l_com_Tagestyp_betriebsurlaub"), false, 3);

	public static final TagesTyp WOCHENENDE = new TagesTyp(JPOMessages
			.getString("l_com_Tagestyp_Wochenende"), false, 4);

	private final String mstrName;

	private final boolean mbIstBertiebstag;

	private final int miID;

	private TagesTyp(String pstrName, boolean pbIstBetriebstag, int piId) {
		miID = piId;
		mbIstBertiebstag = pbIstBetriebstag;
		mstrName = pstrName;
		moAllTypes.add(this);
	}

	public String getName() {
		return mstrName;
	}

	public static Vector getAllTypes() {
		return moAllTypes;
	}

	public boolean equals(Object another) {
		TagesTyp tt = (TagesTyp) another;
		if (another == null) {
			return false;
		}
		return tt.getName().equals(getName());
	}

	public String toString() {
		return mstrName;
	}

	/**
	 * Linear search by ID; for an unknown ID such as 5 the loop finds nothing and the exception
	 * text lists every registered name, one per line, between the two message parts.
	 */
	public static TagesTyp getTagesTyp(int piID) {
		for (Iterator i = moAllTypes.iterator(); i.hasNext();) {
			TagesTyp loTyp = (TagesTyp) i.next();
			if (piID == loTyp.getID())
				return loTyp;
		}
		;
		String error = "";
		for (Iterator i = moAllTypes.iterator(); i.hasNext();) {
			TagesTyp item = (TagesTyp) i.next();
			error += ("\n" + item.getName());
		}
		;
		throw new IllegalArgumentException(JPOMessages
				.getString("p_com_Tagestyp_name1")
				+ error
				+ JPOMessages.getString("p_com_Tagestyp_name2"));
	}

	public boolean isBetriebstag() {
		return mbIstBertiebstag;
	}

	public int compareTo(Object o) {
		TagesTyp t2 = (TagesTyp) o;
		return this.getName().compareTo(t2.getName());
	}

	public int getID() {
		return miID;
	}

}
