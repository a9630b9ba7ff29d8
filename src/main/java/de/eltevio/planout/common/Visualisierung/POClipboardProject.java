/*
 * Clipboard object carrying one project adapter, which stays null until setProject is called.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.common.util.POClipboardObject;

public class POClipboardProject extends POClipboardObject {
	
	protected POProjectAdapter moProject = null;

	public void setProject(POProjectAdapter poProject) {
		moProject = poProject;
	}

	public POProjectAdapter getProject() {
		return moProject;
	}
	
}
