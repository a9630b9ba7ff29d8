package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

/**
 * Userexit, welcher unmittelbar nach dem Start des Servers aufgerufen wird.
 */
public class ServerAfterStart extends POUserExit{

	/**
	 * Keine Bindungsvariablen notwendig.
	 */
	@Override
	protected void startup() {
	}
}
