package de.eltevio.planout.python.userexit;

import de.eltevio.planout.python.POUserExit;

import javax.swing.JPopupMenu;

/**
 * Userexit zum Erstellen eines individuellen Popupmenüs.
 */
public class ProjectCreatePopupMenu extends POUserExit{

	/**
	 * Popupmenü
	 */
	private JPopupMenu moMenu;
	
	/**
	 * Konstruktro
	 * @param poMenu Popupmenü, wird ans Skript übergeben.
	 */
	public ProjectCreatePopupMenu(JPopupMenu poMenu){
		moMenu = poMenu;
	}
	
	@Override
	protected void startup() {
		// Only the menu is bound; this exit passes no project to the script.
		moInterpreter.set("userMenu", moMenu);
	}
	
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		// Cleared after the run so the interpreter does not keep the menu.
		moInterpreter.set("userMenu", null);
	}
}
