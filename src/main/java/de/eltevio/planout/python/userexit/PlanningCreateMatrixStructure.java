package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.POMatrixProject;
import de.eltevio.planout.python.POUserExitPermanent;

import java.util.List;

/**
 * Liste alle Prozesse und Knoten aus dem Projekt auf, die zur angegebenen
 * Baseline gezogen werden. Es wird eine komplet Struktur nachgebaut.  
 */
public class PlanningCreateMatrixStructure extends POUserExitPermanent {

/**
 * Holt aus dem Projekt die möglichen Daten über die Tasks und bildet die (abstrakte) Struktur nach.
 * 
 * @param project Das Projekt
 * @param baseTasks die Baseline
 * @return Die abstrakte Struktur
 */
public POMatrixProject execute(JPOGanttProject project, List<JPOGanttProcess> baseTasks) throws Exception{
		// Returns null when not licensed or when no script is loaded; callers must handle that.
		if (!checkLicence())
			return null;
		if (moInterpreter == null)
			return null;
		moInterpreter.set("project", project);
		moInterpreter.set("baseTasks", baseTasks);
		// The script must set a variable named structure that converts to a POMatrixProject;
		// script errors propagate to the caller.
		moInterpreter.exec("execute()");
		return (POMatrixProject) moInterpreter.get( "structure", POMatrixProject.class );
	}
}
