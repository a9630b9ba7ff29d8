package de.eltevio.planout.python.dataObjects;

import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.util.PODispatchModeType;
import de.eltevio.planout.python.interfaces.PyDataObject;

/**
 * Wraps a PCCProcessResource, the link between a task and a resource; all accessors write through
 * to it.
 */
public class PyTaskResource implements PyDataObject {
	public PCCProcessResource moDataObject = null;

	public PyTaskResource(PCCProcessResource poData) {
		moDataObject = poData;
	}

	/**
	 * Setzt die ID des Prozesses.
	 * 
	 * @param plTaskID
	 *            Die ID des Prozesses als Ganzzahl.
	 */
	public void setTaskID(long plTaskID) {
		moDataObject.setProzess_id_fk(plTaskID);
	}

	/**
	 * Setzt die ID der Ressource.
	 * 
	 * @param plResourceID
	 *            Die ID der Ressource als Ganzzahl.
	 */
	public void setResourceID(long plResourceID) {
		moDataObject.setResource_id_fk(plResourceID);
	}

	/**
	 * Setzt den Bedarf.
	 * 
	 * @param plDemand
	 *            Der Bedarf.
	 */
	public void setDemand(long plDemand) {
		moDataObject.setDemand(plDemand);
	}

	/**
	 * Gibt den Bedarf zurueck.
	 * 
	 * @return Der Bedarf.
	 */
	public long getDemand() {
		return moDataObject.getDemand();
	}

	/**
	 * Setzt ob die Ressource die Hauptressource ist.
	 * 
	 * @param pbMain
	 *            Ob die Ressource die Hauptressource ist.
	 */
	public void setMainResource(boolean pbMain) {
		// The main flag is stored as 1 or 0 rather than a boolean.
		if (pbMain) {
			moDataObject.setIstHauptressource(1L);
		} else {
			moDataObject.setIstHauptressource(0L);
		}
	}

	/**
	 * Gibt die eigestellte Sollkapazitaet zurueck
	 * 
	 * @return Die Sollkapazitaet als Ganzzahl.
	 */
	public long getTargetCapacity() {
		return moDataObject.getSollkapazitaet();
	}

	/**
	 * Setzt die eigestellte Sollkapazitaet
	 * 
	 * @param plCapacity
	 *            Die Sollkapazitaet als Ganzzahl.
	 */
	public void setTargetCapacity(long plCapacity) {
		moDataObject.setSollkapazitaet(plCapacity);
	}

	/**
	 * Setzt die Intesitaet der Ressource in Bezug auf den Prozess.
	 * 
	 * @param plIntensity
	 *            Die Intensitaet als Ganzzahl. Bsp. 50
	 */
	public void setIntesity(int plIntensity) {
		// The intensity is set as an int, e.g. 50, but read back as a float.
		moDataObject.setIntensity(plIntensity);
	}

	/**
	 * Gibt die Intesitaet der Ressource in Bezug auf den Prozess zurueck.
	 * 
	 * @return Die Intesitaet zurueck.
	 */
	public float getIntesity() {
		return moDataObject.getIntensity();
	}

	/**
	 * Gibt die ID des Prozesses zurueck.
	 * 
	 * @return Die ID des Prozesses der Aufgabe.
	 */
	public long getTaskID() {
		return moDataObject.getProzess_id_fk();
	}

	/**
	 * Gibt die ID der Resource zurueck.
	 * 
	 * @return Die ID der Resource der Aufgabe.
	 */
	public long getResourceID() {
		return moDataObject.getResource_id_fk();
	}

	/**
	 * Sets the dispatch mode.
	 * 
	 * @param poType
	 *            The dispatch type.
	 */
	public void setDispatchMode(PODispatchModeType poType) {
		moDataObject.setDispatchMode(poType);
	}
	
	/**
	 * Key stored with the link, independent of the task and resource IDs.
	 */
	public String getTaskResKey() {
		return moDataObject.getTaskResKey();
	}
	
	public void setTaskResKey(String taskResKey) {
		moDataObject.setTaskResKey(taskResKey);
	}
}
