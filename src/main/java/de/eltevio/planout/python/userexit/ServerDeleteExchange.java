package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

import java.util.List;

/**
 * Userexit für gelöschte Projekte auf dem Server. Übergibt dem Skript die IDs der Projekte,
 * damit zugehörige Exchangetermine gelöscht werden können.
 */
public class ServerDeleteExchange extends POUserExit {

	/**
	 * Liste der IDs der gerade gelöschten Projekte. 
	 */
	private List<Number> moProjectIDs;
	
	
	/**
	 * 
	 * @param poProjectIDs IDs der Projekte, welche gerade gelöscht wurden.
	 */
	public ServerDeleteExchange(List<Number> poProjectIDs){
		// The list is stored as given and bound unchanged.
		moProjectIDs = poProjectIDs;
	}
	
	
	@Override
	protected void startup() {
		// The IDs are bound as projectIds, without the user prefix; cleanup() clears the same
		// name.
		moInterpreter.set("projectIds", moProjectIDs);
	}
	
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		moInterpreter.set("projectIds", null);
	}

}
