/*
 * Lets a script create a link dialog for a project and a task. startup clears userDialog and binds
 * the script wrappers of the project and task, plus the frame. The script stores its dialog in
 * userDialog, and getDialog reads it back. cleanup resets all four names to null, so getDialog
 * finds the dialog only when it is called before cleanup.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.python.POUserExit;

import javax.swing.JDialog;

public class PlanningFactoryMPLinkDialog extends POUserExit {
	
	private POProjectAdapter moProject			=	null;
	private JPOGanttProcess  moTask				=	null;
	private JPODjtFrame      moFrame	  		=	null;
	
	
	/**
	 * constructor - parameter: project, task & frame
	 *
	 */ 
	public PlanningFactoryMPLinkDialog(POProjectAdapter poProject,
									   JPOGanttProcess  poTask,
									   JPODjtFrame      poFrame) {
		moProject = poProject;
		moTask    = poTask;
		moFrame   = poFrame;
	}
	/**
	 *	initalization 
	 */
	protected void startup() {
		// Clearing userDialog first means a dialog left over from an earlier run is not returned
		// when the script creates none.
		moInterpreter.set("userDialog", null);
		// A null project or task is bound as null, so getPyWrapper is never called on null.
		moInterpreter.set("userProject", null != moProject ? moProject.getPyWrapper() : null);
		moInterpreter.set("userProcess", null != moTask ? moTask.getPyWrapper() : null);
		moInterpreter.set("userFrame", moFrame);
	}
	/**
	 * cleanUp
	 */
	protected void cleanup() {
		moInterpreter.set("userDialog", null);
		moInterpreter.set("userProject", null);
		moInterpreter.set("userProcess", null);
		moInterpreter.set("userFrame", null);
	}
	/**
	 * get the result (-dialog)
	 * @return the dialog created by the script, or null
	 */
	public JDialog getDialog() {
		
		if (null != moInterpreter.get("userDialog")) {
			return moInterpreter.get("userDialog", JDialog.class);
		} else {
			return null;
		}
		
	}

	
	

}
