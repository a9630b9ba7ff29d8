/*
 * Gives a script the Python wrapper of a project or process and the new admin status as userObject
 * and userNewStatus; cleanup sets both to null. userNewStatus is not read back after the run, so
 * the stored status stays as passed in.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.interfaces.PyDataObject;

public class TaskBeforeAdminStatusChange extends POUserExit {
	
	private PyDataObject moTask;
	private long mlNewSatus;
	
	public TaskBeforeAdminStatusChange(JPOGanttProcess poTask, long plnewStatus) {
		super();
		if (poTask instanceof JPOGanttProject) {
			moTask = ((JPOInterfaceProject)poTask).getPyWrapper();
		}
		// The process case wins if both types match, and an unmatched type, or a null wrapper,
		// ends in a NullPointerException.
		if(poTask instanceof POProcessAdapter) {
			moTask = ((JPOInterfaceProcess)poTask).getPyWrapper();
		}
		if(moTask == null) {
			throw new NullPointerException();
		}
		mlNewSatus = plnewStatus;
	}

	@Override
	protected void startup() {
		moInterpreter.set("userObject", moTask);
		moInterpreter.set("userNewStatus",mlNewSatus);
		
	}

	@Override
	protected void cleanup() {
		moInterpreter.set("userObject", null);
		moInterpreter.set("userNewStatus",null);
		
	}

}
