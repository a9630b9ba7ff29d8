package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

import java.util.Set;

/**
 * Userexit mit dem Namen für ein benötigtes erzeugtes Property. 
 */
public class ServerCreateCustomLicenseProperties extends POUserExit{

	/**
	 * Namen der kundenspezifischen Lizenz-Properties
	 */
	private Set<String> moCustomProps;
	
	/**
	 * Konstruktor
	 * @param poProps 
	 */
	public ServerCreateCustomLicenseProperties(Set<String> poProps){
		moCustomProps = poProps;
	}
	
	@Override
	protected void startup() {
		// Binds the set passed to the constructor as userProps; cleanup() clears that name.
		moInterpreter.set("userProps", moCustomProps);
	}
	
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		moInterpreter.set("userProps", null);
	}
}
