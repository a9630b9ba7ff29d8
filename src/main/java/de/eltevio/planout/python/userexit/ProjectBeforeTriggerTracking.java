package de.eltevio.planout.python.userexit;

import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.python.POUserExitPermanent;

/**
 * Userexit, welcher im Skript ein ChangeSet für das Tracking des Projektes erzeugt.
 */
public class ProjectBeforeTriggerTracking extends POUserExitPermanent{

	/**
	 * Binds the project as project, not userProject, then calls the script's factoryChangeSet().
	 */
	public void factoryChangeSet(PO2Project project){
		moInterpreter.set("project",project);
		moInterpreter.exec("factoryChangeSet()");
	}
}
