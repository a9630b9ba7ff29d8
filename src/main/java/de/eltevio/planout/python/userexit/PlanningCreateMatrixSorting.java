package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.POStructureTask;
import de.eltevio.planout.python.POUserExit;

import java.util.ArrayList;

/**
 * Ordnet die IDs des Strukturbaums nach definierbaren Kriterien neu an.
 */
public class PlanningCreateMatrixSorting extends POUserExit {
	/** Struktur, die nach den Regeln umsortiert werden soll */
	private final ArrayList<POStructureTask> structure;
	/**
	 * The script receives the project's Python wrapper, while the structure list is passed as it
	 * is.
	 */
	private final JPOGanttProject project;

	/**
	 * @param poProject Projekt, das dem Script übergeben wird.
	 * @param structure Zu sortierende Struktur
	 */
	public PlanningCreateMatrixSorting(JPOGanttProject poProject, ArrayList<POStructureTask> structure) {
		this.structure = structure;
		project = poProject;
	}

	/**
	 * Übergibt die Struktur und das Projekt an die Resource-PYTHON-Datei
	 * 
	 * @see de.eltevio.planout.python.POUserExit#startup()
	 */
	@Override
	protected void startup() {
		// The script reorders this list in place; there is no return value.
		moInterpreter.set("structure", structure);
		moInterpreter.set("project", project.getPyWrapper());
	}

	/**
	 * 
	 * @see de.eltevio.planout.python.POUserExit#cleanup()
	 */
	@Override
	protected void cleanup() {
		// Cleared afterwards so the interpreter does not keep the structure and project alive.
		moInterpreter.set("structure", null);
		moInterpreter.set("project", null);
	}
}
