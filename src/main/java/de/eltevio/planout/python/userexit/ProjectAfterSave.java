package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.python.POUserExit;

import java.util.Map;

/**
 * Userexit, wird nach dem Spreichern eines Projektes aufgerufen. Als Parameter 
 * wird das gespeicherte Projekt übergeben. Für Groovy Scripte wird das 
 * Projekt als Mapping für die Parameterübergabe bereitgestellt.
 */
public class ProjectAfterSave extends POUserExit implements GroovyScriptSupport{

	/**
	 * Referenz auf das zugriehende Projekt
	 */
	private JPOInterfaceProject moProject;
	
	/**
	 * Konstruktor
	 * @param poProject Speicherndes Projekt.
	 */
	public ProjectAfterSave(JPOInterfaceProject poProject){
		moProject = poProject;
	}
	/**
	 * Methode wird aufgerufen wenn die Ausführung beginnen soll.
	 * Setzen der Bindungsvariablen für ausführendes Skript.
	 * in der Form <Name_des_Skriptes>: <Objekt>
	 */
	@Override
	protected void startup() {
		moInterpreter.set("userProject", moProject.getPyWrapper());
	}
	/**
	 * Methode wird aufgerufen wenn die Ausführung beendet wurde.
	 * Löschen der Bindungsvariablen für ausführendes Skript.
	 */
	@Override
	protected void cleanup(){
		// Cleared after the run so the interpreter holds no reference to the saved project.
		moInterpreter.set("userProject", null);
	}
	
	/**
	 * Mapping for Groovy scripts. The key matches the name set in startup(), so scripts see the
	 * project under the same name with either engine.
	 */
	@Override
	public Map<String, Object> getBindings(){
		return crateGroovyBinding(new String[]{"userProject"}, new Object[]{moProject.getPyWrapper()});
	}
}
