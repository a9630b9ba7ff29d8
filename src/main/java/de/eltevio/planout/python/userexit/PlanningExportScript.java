package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

/**
 * Script runs with no bound variables.
 */
public class PlanningExportScript extends POUserExit {

	/**
	 * Nothing to bind, so startup() is empty.
	 */
	@Override
	protected void startup() {
		// DO NOTHING BECAUSE NO CONTEXT IS NEEDED

	}

}
