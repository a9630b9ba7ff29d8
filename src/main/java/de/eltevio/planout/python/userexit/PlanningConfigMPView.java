package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.dataObjects.PyViewShortInfo;

import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This UserExit-Class configures the view
 *
 * The following variables are mapped into the user script context:
 * - userViewConfig   Contains data to the current view
 * - userViewRes      contains all resources of the view
 * - userViewProjects contains all the single Gantt pojects
 * - userSheet        contains the view itself
 * - executor the ExecutorHandler to perform jobs
 */
public class PlanningConfigMPView extends POUserExit {
	/**
	 * Each view has its own handler, so scheduling from one view cancels only that view's job.
	 */
	private final ExecutorHandler executor = new ExecutorHandler();
	private POUniSheet sheet;
	private PyViewShortInfo viewShortInfo;
	private Vector viewRes;
	private Vector viewProjects;

	/**
	 * Standard Konstruktor, um bei Erzeugung bereits entsprechende Parameter mitzugeben.
	 *
	 * @param viewShortInfo Kurze Informationen über die aktuelle View
	 * @param viewRes Vektor über die Ressourcen bestimmter View (orginal Datenobjekte)
	 * @param viewProjects Vektor über die Projekte bestimmter View  (orginal Datenobjekte)
	 * @param sheet Die Darstellung.
	 */
	public PlanningConfigMPView(PyViewShortInfo viewShortInfo, Vector viewRes, Vector viewProjects, POUniSheet sheet) {
		this.viewShortInfo = viewShortInfo;
		this.viewRes = viewRes;
		this.viewProjects = viewProjects;
		this.sheet = sheet;
		// Destroying this sheet stops only the job scheduled for this view.
		this.sheet.addDestroyListener(executor::stopProcessing);
	}

	/* (non-Javadoc)
	 * @see de.eltevio.planout.python.POUserExit#startup()
	 */
	@Override
	protected void startup() {
		moInterpreter.set("userViewConfig", viewShortInfo);
		moInterpreter.set("userViewRes", viewRes);
		moInterpreter.set("userViewProjects", viewProjects);
		moInterpreter.set("userSheet", sheet);
		// executor is not cleared in cleanup, so jobs the script scheduled go on running after the
		// exit ends.
		moInterpreter.set("executor", executor);
	}

	/* (non-Javadoc)
	 * @see de.eltevio.planout.python.POUserExit#cleanup()
	 */
	@Override
	protected void cleanup() {
		moInterpreter.set("userViewConfig", null);
		moInterpreter.set("userViewRes", null);
		moInterpreter.set("userViewProjects", null);
		// The view data is released so the interpreter does not keep the sheet alive.
		moInterpreter.set("userSheet", null);
	}
	
	/**
	 * Runs at most one periodic job at a time; scheduling a new job cancels the previous one.
	 */
	public static class ExecutorHandler{
		/**
		 * Static, so every handler instance shares this one worker thread; jobs never run in
		 * parallel.
		 */
		private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
		private ScheduledFuture<?> scheduledFuture;

		public synchronized void scheduleWithFixedDelay(Runnable runner, int delay, int rate, TimeUnit unit){
			System.out.println("Killing current operation");
			// Cancels the previous job first, so only the most recent job keeps running.
			this.stopProcessing();
			// delay is the initial delay and rate is the pause between runs, both in the same
			// unit.
			scheduledFuture = executor.scheduleWithFixedDelay(runner, delay, rate, unit);
		}

		public synchronized void stopProcessing(){
			if (scheduledFuture != null){
				// Passing false lets a run that has already started finish instead of interrupting
				// it.
				scheduledFuture.cancel(false);
				scheduledFuture= null;
			}

		}
	}

}
