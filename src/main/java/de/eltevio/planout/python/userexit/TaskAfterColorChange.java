/*
 * Gives a script the Python wrapper of a project or process and its previous Color as userObject
 * and userOldColor; cleanup unbinds both.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.interfaces.PyDataObject;

import java.awt.Color;

public class TaskAfterColorChange extends POUserExit{
	
	private PyDataObject moTask;
	private Color moOldColor;
	
	/**
	 * Only the wrapper is checked for null; the old colour is stored as given and may be null.
	 */
	public TaskAfterColorChange(JPOGanttProcess poTask, Color poOldColor) {
		super();
		if (poTask instanceof JPOGanttProject) {
			moTask = ((JPOInterfaceProject)poTask).getPyWrapper();
		}
		// This check runs after the project case, so a task of both types gets the process
		// wrapper. A task of neither type leaves moTask null, and construction fails with a
		// NullPointerException.
		if(poTask instanceof POProcessAdapter) {
			moTask = ((JPOInterfaceProcess)poTask).getPyWrapper();
		}
		if(moTask == null) {
			throw new NullPointerException();
		}
		moOldColor = poOldColor;
	}

	@Override
	protected void startup() {
		moInterpreter.set("userObject",moTask);
		moInterpreter.set("userOldColor",moOldColor);
		
	}

	@Override
	protected void cleanup() {
		moInterpreter.set("userObject",null);
		moInterpreter.set("userOldColor",null);
		
	}

}
