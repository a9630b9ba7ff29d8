package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

/**
 * Dieser UserExit wird verwendet, um ein Planprojekt über einen Skript zu
 * laden.
 * 
 */
public class PlanningBeforeProjectLoad extends POUserExit {
	/**
	 * ID des zu ladenden Projektes.
	 */
	private long mlProjectToLoad;

	/**
	 * Die Projekt-ID muss im UserExit Kontext registriert werden, damit das Skript auf die ID zugreifen kann.
	 * @param plProjectToLoad
	 */
	public PlanningBeforeProjectLoad(long plProjectToLoad) {
		mlProjectToLoad = plProjectToLoad;
	}
	/* (non-Javadoc)
	 * @see de.eltevio.planout.python.POUserExit#startup()
	 */
	@Override
	protected void startup() {
		// The long is boxed when bound, so the script receives the project ID as a number.
		moInterpreter.set("userProject", mlProjectToLoad);
	}

	/* (non-Javadoc)
	 * @see de.eltevio.planout.python.POUserExit#cleanup()
	 */
	@Override
	protected void cleanup() {
		// Cleared afterwards so a later script run does not see a stale project ID.
		moInterpreter.set("userProject", null);
	}
}
