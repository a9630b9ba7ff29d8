/*
 * keeps a bounded queue of ready interpreters that a background thread named PyIntCreator fills as
 * fast as it can build them, blocking once the queue reaches its capacity of 100 by default.
 * Callers take instances and never return them, so the thread keeps building replacements until
 * stopCreatorThread interrupts it
 */
package de.eltevio.planout.python;

import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class POPythonInterpreterPool {

	private Logger LOG = Logger.getLogger(getClass());

	private LinkedBlockingQueue<POPythonInterpreter> moQueue;

	private CreatorThread moCreator;

	public POPythonInterpreterPool() {
		this(100);
	}

	public POPythonInterpreterPool(int piSize) {
		moQueue = new LinkedBlockingQueue<POPythonInterpreter>(piSize);
		startCreatorThread();
	}

	private void startCreatorThread() {
		LOG.debug("starting interpreter pool");
		moCreator = new CreatorThread();
		moCreator.start();
	}

	public void stopCreatorThread() {
		moCreator.interrupt();
	}

	public POPythonInterpreter getPythonInterpreter() throws InterruptedException {
		// blocks until the creator has an interpreter ready
		return moQueue.take();
	}

	class CreatorThread extends Thread {

		CreatorThread() {
			super("PyIntCreator");
		}

		@Override
		public void run() {
			try {
				for (;;) {
					POPythonInterpreter instance = new POPythonInterpreter();
					moQueue.put(instance);
					LOG.debug("current interpreter pool size " + moQueue.size());
				}
			} catch (InterruptedException e) {
				LOG.debug("interpreter pool creator is shutting down by interrupt");
				return;
			}
		}
	}
}
