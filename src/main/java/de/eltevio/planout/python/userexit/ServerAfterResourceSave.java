package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.python.POUserExit;

import java.util.List;

/**
 * Userexit welcher nach dem Speichern von geänderten Ressourcen auf dem Server aufgerufen wird.
 */
public class ServerAfterResourceSave extends POUserExit {
	
	/**
	 * Liste der gerade gespeicherten Ressourcen
	 */
	private List<JPOInterfaceResource> moRes;
	
	
	/**
	 * Konstruktor
	 * @param poRes Liste mit Ressourcen, welche gespeichert werden.
	 */
	public ServerAfterResourceSave(List<JPOInterfaceResource> poRes){
		// The list is kept as given, so changes the caller makes before the run are visible to the
		// script.
		moRes = poRes;
	}
	
	@Override
	protected void startup() {
		// The whole list, not a single resource, is bound under userResource.
		moInterpreter.set("userResource", moRes);
	}
	
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		moInterpreter.set("userResource", null);
	}
}
