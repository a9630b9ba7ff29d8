package de.eltevio.server.licensemanager;

import java.io.Serializable;

/**
 * Dieses Objekt enthält das Interval und die Wartezeit des HeartBeat
 */

public class POLicenseInterval implements Serializable{
	
	/**
	 * das Interval
	 */
	private int miInterval;
	
	/**
	 * die Wartezeit
	 */
	private int miWait;
	
	/**
	 * Setzt das Interval
	 * @param piInterval the miInterval to set
	 */
	public void setInterval(int piInterval) {
		// No range check; any int, including zero or a negative value, is stored as given.
		this.miInterval = piInterval;
	}
	/**
	 * Setzt die Wartezeit
	 * @param piWait the miWait to set
	 */
	public void setWait(int piWait) {
		// No range check; the value is stored as given.
		this.miWait = piWait;
	}
	/**
	 * Liest das Interval
	 * @return the miInterval
	 */
	public int getInterval() {
		return miInterval;
	}
	/**
	 * Liest die Wartezeit
	 * @return the miWait
	 */
	public int getWait() {
		return miWait;
	}
	
	
}
