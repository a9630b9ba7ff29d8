/*
 * Exposes a process's script wrapper and a fix flag to a script as userProcess and userFixProcess
 * in startup, and resets both to null in cleanup.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.dataObjects.PyProcess;

public class PlanningFixProcess extends POUserExit {

	private PyProcess moProc;

	private boolean mbFix;

	public PlanningFixProcess(JPOGanttProcess poProc, boolean pbFix) {
		// The wrapper is fetched and cast once, at construction. A null process, or a wrapper that
		// is not a PyProcess, fails here before any script runs.
		moProc = (PyProcess)poProc.getPyWrapper();
		mbFix = pbFix;
	}

	@Override
	protected void startup() {
		moInterpreter.set("userProcess", moProc);
		moInterpreter.set("userFixProcess", mbFix);
	}

	@Override
	protected void cleanup() {
		moInterpreter.set("userProcess", null);
		moInterpreter.set("userFixProcess", null);
	}
}
