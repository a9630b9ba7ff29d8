/*
 * Public group ID and m_nMandant fields, both defaulting to zero.
 */
package de.eltevio.planout.common.dataObject;

public class POParameterGroups {
	/**
	 * Konstruktor
	 */
	public POParameterGroups() {
	}
	public int m_nGroupID = 0;
	public long m_nMandant = 0;

}
