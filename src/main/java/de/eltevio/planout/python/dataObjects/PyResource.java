package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.python.interfaces.PyDataObject;

/**
 * Wraps a JPOInterfaceResource for the Python layer; every getter and setter reads or writes the
 * wrapped object directly, so changes are visible to all holders of it.
 */
public class PyResource implements PyDataObject {
	public JPOInterfaceResource moDataObject = null;

	/**
	 * The resource is stored as given; a null argument only fails later, on the first accessor
	 * call.
	 */
	public PyResource(JPOInterfaceResource poRes) {
		moDataObject = poRes;
	}

	/**
	 * Gibt den Kuerzel der Resourcen zurueck.
	 * 
	 * @return Das Kuerzel der Resource.
	 */
	public String getShortName() {
		return moDataObject.getShortName();
	}

	/**
	 * Setzt das Kuerzel der Resource.
	 * 
	 * @param pstrShortName Das Kuerzel als Zeichenkette.
	 */
	public void setShortName(String pstrShortName) {
		moDataObject.setShortName(pstrShortName);
	}

	/**
	 * Setzt den Laengen Namen der Resourcen.
	 * 
	 * @param pstrLongName Der lange Name der Resource.
	 */
	public void setLongName(String pstrLongName) {
		moDataObject.setLongName(pstrLongName);
	}

	/**
	 * Liefert den laengen Namen der Resource zurueck.
	 * 
	 * @return Den laengen Namen der Resource als Zeichenkette.
	 */
	public String getLongName() {
		return moDataObject.getLongName();
	}

	/**
	 * Setzt die ID des Verantwortlichen der Resource.
	 * 
	 * @param plResponsibleID Die ID als Ganzahl.
	 */
	public void setResponsibleID(long plResponsibleID) {
		moDataObject.setResponsible(plResponsibleID);
	}

	/**
	 * Gibt die ID des Verantwortlichen zurueck.
	 * 
	 * @return Die ID des Verantwortlichen als Ganzahl.
	 */
	public long getResponsibleID() {
		return moDataObject.getResponsible();
	}

	/**
	 * Gibt die ID der Resource zurueck.
	 * 
	 * @return Die ID als lange Ganzahl.
	 */
	public long getID() {
		return moDataObject.getID();
	}

	/**
	 * Gibt die ID des Parent Objekts zurueck.
	 * 
	 * @return Die ID des Parent Objekts als lange Ganzahl.
	 */
	public long getParentID() {
		return moDataObject.getParentID();
	}

	/**
	 * Setzt die ID des Parent Objekts.
	 * 
	 * @param plParentID Eine ID als Ganzzahl.
	 */
	public void setParentID(long plParentID) {
		moDataObject.setParentID(plParentID);
	}

	/**
	 * The ID number is a string, separate from the numeric ID returned by getID.
	 */
	public void setIDNumber(String pstrID) {
		moDataObject.setIDNo(pstrID);
	}

	public String getIDNumber() {
		return moDataObject.getIDNo();
	}

	/**
	 * Setzt die vorgegebene Kapazitaet der Resource.
	 * 
	 * @param pdCap Die vorgebene Kapazitaet als Kommazahl.
	 */
	public void setDefaultCapacity(double pdCap) {
		moDataObject.setDefaultCapacity(pdCap);
	}

	/**
	 * Gibt die vorgegebene Kapazitaet der Resource zurueck.
	 * 
	 * @return Als Kommazahl die vorgegebene Kapazitaet.
	 */
	public double getDefaultCapacity() {
		return moDataObject.getDefaultCapacity();
	}

	/**
	 * Reads the "hourly_wage_rate" property and unboxes it as a Double; throws if the property is
	 * unset or holds another type.
	 */
	public double getResourceCost() {
		return ((Double) moDataObject.getPropertyObject("hourly_wage_rate")).doubleValue();
	}

	/**
	 * Writes the same "hourly_wage_rate" key that getResourceCost reads, so both must keep the
	 * same name.
	 */
	public void setResourceCost(double poCost) {
		moDataObject.setProperty("hourly_wage_rate", poCost);
	}
}
