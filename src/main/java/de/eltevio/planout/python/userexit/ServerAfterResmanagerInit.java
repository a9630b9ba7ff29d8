package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

/**
 * Userexit, welcher unmittelbar im Anschluß an die ResManagerInit() ausgeführt wird. 
 */
public class ServerAfterResmanagerInit extends POUserExit {

	/**
	 * Keine Bindungsvariablen notwendig.
	 */
	@Override
	protected void startup() {
	}
}
