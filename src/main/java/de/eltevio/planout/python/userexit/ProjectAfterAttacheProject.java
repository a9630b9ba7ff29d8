/*
 * Hands a project and the newly attached processes to a user-exit script through the bindings
 * userProject and userNewProcs, set in startup() and reset to null in cleanup().
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.python.POUserExit;

import java.util.Vector;

public class ProjectAfterAttacheProject extends POUserExit {

	private PO2Project moProjct;
	private Vector<?> moNewProcs;
	
	
	public ProjectAfterAttacheProject(PO2Project poProject, Vector<?> poNewProcs){
		moProjct = poProject;
		moNewProcs = poNewProcs;
	}
	
	@Override
	protected void startup() {
		// The project is bound through its getPyWrapper() wrapper, while the process vector is
		// bound as it is.
		moInterpreter.set("userProject", moProjct.getPyWrapper());
		moInterpreter.set("userNewProcs", moNewProcs);
	}
	
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		moInterpreter.set("userProject", null);
		moInterpreter.set("userNewProcs", null);
	}
}
