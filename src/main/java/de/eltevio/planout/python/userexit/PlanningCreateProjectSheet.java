/*
 * Exposes a sheet to a script as userSheet in startup, and sets that name back to null in cleanup
 * so the interpreter drops its reference.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.python.POUserExit;

public class PlanningCreateProjectSheet extends POUserExit {

	private JPODjtSheet moSheet;

	public PlanningCreateProjectSheet(JPODjtSheet poSheet) {
		moSheet = poSheet;
	}

	@Override
	protected void startup() {
		moInterpreter.set("userSheet", moSheet);
	}

	@Override
	protected void cleanup() {
		moInterpreter.set("userSheet", null);
	}
}
