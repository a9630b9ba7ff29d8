package de.eltevio.planout.common.dataObject;

/**
 * <p>Beschreibung: Klasse, für die Planung </p>
 */

public class POProjectParameterGroups extends POParameterGroups {
	/**
	 * Konstruktor
	 */
	public POProjectParameterGroups() {
	}
	
	/**
	 * Standartdauer bei der Planung
	 */
	public int m_nDurationFactor;
	/**
	 * Standartbedarf bei der Planung
	 */
	public int m_nDemandFactor;

}
