package de.eltevio.planout.python.userexit;

import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.python.POUserExit;

/**
 * Userexit vor dem Speichern eines Projekts auf dem Server. 
 */
public class ServerBeforeProjectmanagerSaveProject extends POUserExit {

	private PO2Project2 moProject;
	
	public ServerBeforeProjectmanagerSaveProject(PO2Project2 poProject){
		moProject = poProject;
	}
	
	@Override
	protected void startup() {
		// Binds the project object itself, not a wrapper as the client-side exits do.
		moInterpreter.set("userProject", moProject);
	}
	
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		// Drops the reference after the run.
		moInterpreter.set("userProject", null);
	}
}
