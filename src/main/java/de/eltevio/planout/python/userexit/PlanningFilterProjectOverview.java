/*
 * Exposes a vector of combo box elements to a script as userVector in startup, and resets that
 * name to null in cleanup.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.planout.python.POUserExit;

import java.util.Vector;

public class PlanningFilterProjectOverview extends POUserExit {

	private Vector<OCComboBoxElement> moVec;

	public PlanningFilterProjectOverview(Vector<OCComboBoxElement> poVec) {
		moVec = poVec;
	}

	@Override
	protected void startup() {
		moInterpreter.set("userVector", moVec);
	}

	@Override
	protected void cleanup() {
		moInterpreter.set("userVector", null);
	}
}
