/*
 * Gives a script the Python wrapper of a project or process with its previous status as userObject
 * and userOldStatus, and sets both to null in cleanup.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.interfaces.PyDataObject;

/**
 * Führt die Variablesetzung nach der Aktion im Python durch
 *
 */
public class TaskAfterStatusChange extends POUserExit{
	
	private PyDataObject moTask;
	private long mlOldStatus;
	
	public TaskAfterStatusChange(JPOGanttProcess poTask, long plOldStatus) {
		super();
		if (poTask instanceof JPOGanttProject) {
			moTask = ((JPOInterfaceProject)poTask).getPyWrapper();
		}
		// This check comes after the project case, so a task of both types gets the process
		// wrapper. A task of neither type leaves moTask null, and the constructor throws a
		// NullPointerException.
		if(poTask instanceof POProcessAdapter) {
			moTask = ((JPOInterfaceProcess)poTask).getPyWrapper();
		}
		if(moTask == null) {
			throw new NullPointerException();
		}
		mlOldStatus = plOldStatus;
	}

	@Override
	protected void startup() {
		moInterpreter.set("userObject",moTask);
		moInterpreter.set("userOldStatus",mlOldStatus);
		
	}

	@Override
	protected void cleanup() {
		moInterpreter.set("userObject",null);
		moInterpreter.set("userOldStatus",null);
		
	}

}
