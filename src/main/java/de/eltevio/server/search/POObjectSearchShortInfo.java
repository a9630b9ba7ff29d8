/*
 * Serializable summary bean holding the common columns of a search hit: short and long name, ID
 * number, numeric ID and an attached PO2CharacteristicBar2. Subclasses add type-specific fields.
 * Unset strings stay null and the ID stays 0.
 */
package de.eltevio.server.search;

import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;

import java.io.Serializable;

public class POObjectSearchShortInfo implements Serializable {
	
	private String shortName;
	private String longName;
	private String idNumber;
	private long ID;
	private PO2CharacteristicBar2 CB;
	
	public POObjectSearchShortInfo() {
	}
	
	public PO2CharacteristicBar2 getCB() {
		return CB;
	}
	
	
	public long getID() {
		return ID;
	}
	
	
	public String getIdNumber() {
		return idNumber;
	}
	
	
	public String getLongName() {
		return longName;
	}
	
	
	public String getShortName() {
		return shortName;
	}
	
	
	public void setCB(PO2CharacteristicBar2 cB) {
		CB = cB;
	}
	
	
	public void setID(long iD) {
		ID = iD;
	}
	
	
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	
	
	public void setLongName(String longName) {
		this.longName = longName;
	}
	
	
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	
	@Override
	public String toString() {
		// Joins the four values with " - ", e.g. "A - Alpha - 42 - 7"; null strings print as
		// "null".
		String ret = shortName + " - " + longName + " - " + idNumber + 
			" - " + ID; 
		return ret;
	}
}
