package de.eltevio.planout.python.dataObjects;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.python.interfaces.PyDataObject;

/**
 * Python and combo box view of a POResourceShortInfo; most getters delegate to the wrapped object.
 */
public class PyResourceShortInfo implements PyDataObject, OCComboBoxElement {
	public POResourceShortInfo moDataObject = null;

	public PyResourceShortInfo(POResourceShortInfo poRes) {
		moDataObject = poRes;
	}

	public float getIntensity() {
		return moDataObject.getIntensity();
	}

	@Override
	public int getSortNumber() {
		return moDataObject.getSortNumber();
	}

	/**
	 * Gibt den Text zurueck, den die Combobox mit der ID des Elements zeigen
	 * soll.
	 * 
	 * @return Der alternative Text.
	 */
	@Override
	public String getLabel() {
		// Always returns null, so no alternative label is offered to the combo box.
		return null;
	}

	/**
	 * Liefert die ID des Ressourceobjektes zurueck
	 * 
	 * @return ID des Ressourceobjektes
	 */
	@Override
	public long getID() {
		return moDataObject.getID();
	}

	/**
	 * Gibt die ParentID des Ressourceobjektes zurueck
	 * 
	 * @return ParentID des Ressourceobjektes
	 */
	@Override
	public long getParentID() {
		return moDataObject.getParentID();
	}

	/**
	 * Liefert den Namen des Ressourceobjektes zurueck
	 * 
	 * @return Name des Ressourceobjektes
	 */
	@Override
	public String getName() {
		return moDataObject.getName();
	}

	/**
	 * Liefert die ID-Nummer
	 * 
	 * @return Die ID-Nummer
	 */
	public String getIDNumber() {
		// Same value as getIDNo; both read the wrapped ID number.
		return moDataObject.getIDNo();
	}

	/**
	 * Liefert die ID-Nummer
	 * 
	 * @return Die ID-Nummer
	 */
	@Override
	public String getIDNo() {
		return moDataObject.getIDNo();
	}

	/**
	 * Liefert den langen Namen der Resource zurueck.
	 * 
	 * @return Der lange Name der Resource.
	 */
	@Override
	public String getLongName() {
		return moDataObject.getLongName();
	}

	/**
	 * Liefert das Kuerzel der Resource.
	 * 
	 * @return Das Kuerzel der Resource.
	 */
	@Override
	public String getShortName() {
		// Returns the wrapped object's name, the same value as getName, not a separate short-name
		// field.
		return moDataObject.getName();
	}
}
