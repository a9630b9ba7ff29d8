package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.python.POUserExit;
import de.eltevio.planout.python.dataObjects.PyProject;

import javax.swing.JPopupMenu;

/**
 * Userexit zum Füllen des über Projekt aufzurufenen Popup-Menüs.
 */
public class ProjectInitPopupMenu extends POUserExit  {

	/**
	 * Python-Wrapper des Projekts
	 */
	private PyProject moProject;
	
	/**
	 * Popupmenü, welches das Skript füllt.
	 */
	private JPopupMenu moMenu;
	
	/**
	 * Konstruktor
	 * @param poProject Projekt, für welches das Menü gefüllt wird.
	 * @param poMenu Menü füllen
	 */
	public ProjectInitPopupMenu(JPOGanttProject poProject, JPopupMenu poMenu){
		// The wrapper is fetched and cast once, at construction. A wrapper that is not a PyProject
		// fails here with a ClassCastException.
		moProject = (PyProject)poProject.getPyWrapper();
		moMenu = poMenu;
	}
	
	/**
	 * Setzen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void startup() {
		// The script receives the wrapper, not the Gantt project itself.
		moInterpreter.set("userProject", moProject);
		moInterpreter.set("userMenu",moMenu);
	}
	
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		moInterpreter.set("userProject", null);
		moInterpreter.set("userMenu", null);
	}
}
