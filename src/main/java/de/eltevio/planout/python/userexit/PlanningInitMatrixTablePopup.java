/*
 * Lets a permanent script fill a matrix table popup for one process. execute binds the process's
 * script wrapper and the menu, runs execute(), then unbinds both. With no interpreter it does
 * nothing.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.dataObjects.PyProcess;
import de.eltevio.planout.python.exception.POScriptException;

import javax.swing.JPopupMenu;

public class PlanningInitMatrixTablePopup extends POUserExitPermanent {

	private PyProcess moProc;

	private JPopupMenu moMenu;

	public PlanningInitMatrixTablePopup(JPOGanttProcess poProc, JPopupMenu poMenu) {
		// The cast happens at construction, so a process whose wrapper is not a PyProcess fails
		// before the script runs.
		moProc = (PyProcess)poProc.getPyWrapper();
		moMenu = poMenu;
	}

	public void execute() throws POScriptException {
		if (moInterpreter != null) {
			moInterpreter.set("userProcess", moProc);
			moInterpreter.set("userMenu", moMenu);
			moInterpreter.exec("execute()");
			moInterpreter.set("userProcess", null);
			moInterpreter.set("userMenu", null);
		}
	}
}
