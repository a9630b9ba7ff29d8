/*
 * Clipboard payload pairing a process adapter, held through setSumProcess and getSumProcess, with
 * a project adapter held through setSubProject and getSubProject.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.util.POClipboardObject;

public class POClipboardSubProject extends POClipboardObject {

	/**
	 * Both fields start null and are set independently, so either may still be null when read.
	 */
	protected POProcessAdapter moProcess = null;
	protected POProjectAdapter moProject = null;

	public POClipboardSubProject() {
	}

	public void setSumProcess(POProcessAdapter poProcess) {
		moProcess = poProcess;
	}

	public POProcessAdapter getSumProcess() {
		return moProcess;
	}

	public void setSubProject(POProjectAdapter poProject) {
		moProject = poProject;
	}

	public POProjectAdapter getSubProject() {
		return moProject;
	}

}
