package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.python.POUserExit;

/**
 * This Class is invoked when a task should be calculated.
 * 
 * The user script has the ability to perform some extra magic on
 * the task. 
 */
public class PlanningCalcDurationSumTask extends POUserExit {
	/**
	 * Task to be calculated.
	 */
    private JPOGanttProcess moTask;

	/**
	 * Initialize task to be calculated.
	 * 
	 * @param poTask Task to be calculated
	 * @see #moTask
	 */
    public PlanningCalcDurationSumTask(JPOGanttProcess poTask) {
        moTask = poTask;
    }

    /* (non-Javadoc)
     * @see de.eltevio.planout.python.POUserExit#startup()
     */
    @Override
    protected void startup() {
        // The script receives the Python wrapper of the task, not the task object itself.
        moInterpreter.set("userProcess", moTask.getPyWrapper());
    }

    /* (non-Javadoc)
     * @see de.eltevio.planout.python.POUserExit#cleanup()
     */
    @Override
    protected void cleanup() {
		// Cleared afterwards so the interpreter does not keep the wrapper alive.
		moInterpreter.set("userProcess", null);
    }
}
