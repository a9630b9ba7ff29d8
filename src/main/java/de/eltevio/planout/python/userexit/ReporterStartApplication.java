package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

/**
 * UserExit, welcher unmittelbar nach dem Start des Reporters aufgerufen wird.
 */
public class ReporterStartApplication extends POUserExit{

	/**
	 * Keine Bindungsvariablen notwendig.
	 */
	@Override
	protected void startup() {
	}
}
