package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.ressourceManager.gui.PORMMenuBar;

/**
 * Bestückt Menü um Menüpunkte. 
 */
public class ResmanInitMenuBar extends POUserExit {

	/**
	 * UserObjekt für das Skriptfile
	 */
	private PORMMenuBar moBar;
	
	/**
	 * Konstruktor
	 * @param poBar Komponente, in welcher die nötigen Menüpunkte angehängt werden. 
	 */
	public ResmanInitMenuBar(PORMMenuBar poBar) {
		moBar = poBar;
	}

	/**
	 * Setzen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void startup() {
		// Scripts reach the menu bar under the name userMenu, the same name the popup-menu exits
		// use.
		moInterpreter.set("userMenu", moBar);
	}
	
	/**
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		// Cleared after the run.
		moInterpreter.set("userMenu", null);
	}
}
