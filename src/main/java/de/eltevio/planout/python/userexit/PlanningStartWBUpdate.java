/*
 * Exposes a project's script wrapper to a script as userProject in startup, and resets it to null
 * in cleanup.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.dataObjects.PyProject;

public class PlanningStartWBUpdate extends POUserExit {

	private PyProject moProject;

	public PlanningStartWBUpdate(POProjectAdapter poProject) {
		// The cast happens at construction, so a null project, or a wrapper that is not a
		// PyProject, fails before any script runs.
		moProject = (PyProject)poProject.getPyWrapper();
	}

	@Override
	protected void startup() {
		moInterpreter.set("userProject", moProject);
	}

	@Override
	protected void cleanup() {
		moInterpreter.set("userProject", null);
	}
}
