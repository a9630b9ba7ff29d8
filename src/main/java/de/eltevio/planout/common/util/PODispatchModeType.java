/*
 * Two fixed dispatch modes, each registered in a shared list by its constructor; parse finds a
 * mode by its short string and returns null for an unknown string.
 */
package de.eltevio.planout.common.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class PODispatchModeType implements Serializable{
	/**
	 * Declared before the constants so that it already exists when their constructors add to it;
	 * placed after them, the add would hit null.
	 */
	private static Vector moAllValues = new Vector(); 
	
	public static final PODispatchModeType AVAILABILITY = new PODispatchModeType(0, "AV");
	public static final PODispatchModeType EQUAL = new PODispatchModeType(1, "EQ");
  private int miValue;
	private String mstrStringRepresentation; 

public static PODispatchModeType parse(String pstrStringRepresentation){
	Iterator loIter = moAllValues.iterator(); 
	while(loIter.hasNext()) {
		PODispatchModeType loElement = (PODispatchModeType)loIter.next(); 
		if(loElement.toString().equals(pstrStringRepresentation)){
			return loElement;
		}
	}
	
	return null; 
}

private PODispatchModeType(int piValue, String pstrStringRepresentation) {
	this.miValue  = piValue;
	this.mstrStringRepresentation = pstrStringRepresentation;
	moAllValues.add(this); 
}

public String toString() {	
	return mstrStringRepresentation;
}

	
}
