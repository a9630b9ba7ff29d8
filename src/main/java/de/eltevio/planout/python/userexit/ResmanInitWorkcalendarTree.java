package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarTree;

/**
 * Userexit für die Initialisierung des Arbeitskalenderbaums.
 */
public class ResmanInitWorkcalendarTree extends POUserExit {
	
	/**
	 * UserObjekt für das Skriptfile
	 */
	private POWorkcalendarTree moTree;
	
	/**
	 * Konstruktor
	 * @param poTree Baum, welcher an das Skript übergeben wird.
	 */
	public ResmanInitWorkcalendarTree(POWorkcalendarTree poTree) {
		// The tree is only stored here; nothing is bound before startup().
		moTree = poTree;
	}

	/**
	 * Setzen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void startup() {
		// Bound as userTree. cleanup() clears the same name, so a rename must change both.
		moInterpreter.set("userTree", moTree);
	}
	
	/**
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		moInterpreter.set("userTree", null);
	}
}
