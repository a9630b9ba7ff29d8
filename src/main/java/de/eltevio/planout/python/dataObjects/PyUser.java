/*
 * Wraps a POUser for the Python layer and gives read-only access to its ID, long name and short
 * name, each read straight from that object.
 */
package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.common.dataObject.POUser;
import de.eltevio.planout.python.interfaces.PyDataObject;

public class PyUser implements PyDataObject {
	public POUser moDataObject;

	public PyUser(POUser poUser) {
		moDataObject = poUser;
	}

	public long getUserID() {
		return moDataObject.getID();
	}

	public String getLongName() {
		return moDataObject.getLongName();
	}

	public String getShortName() {
		return moDataObject.getShortName();
	}

}
