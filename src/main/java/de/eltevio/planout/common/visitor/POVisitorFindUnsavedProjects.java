package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;

import java.util.HashSet;
import java.util.Set;

/**
 * Sucht alle Projekte, die ungespeichert sind
 *
 */
public class POVisitorFindUnsavedProjects extends JPOVisitorGanttDiagram  {

    /**
     * A set, so a project reached both through its diagram and directly appears once.
     */
    private Set<JPOGanttProject>moUnsavedProjects = new HashSet<JPOGanttProject>();

	/**
	 * Collects projects whose hasChanged is true, whether reached as a project diagram or as a
	 * project.
	 */
	@Override
	public void executeAction(Object obj) throws Exception {
        // Objekt ist ein Projektdiagramm oder ein Projekt
        if (obj instanceof JPODjtDataDiagram) {
            JPODjtDataDiagram diag = (JPODjtDataDiagram) obj;
            if (diag.getDataObject() instanceof JPOGanttProject) {
                JPOGanttProject loOneProject =
                    (JPOGanttProject) diag.getDataObject();
                if (loOneProject.hasChanged()) {
                    moUnsavedProjects.add(loOneProject);
                }
            }
        } else if(obj instanceof JPOGanttProject) {
            if (((JPOGanttProject) obj).hasChanged()) {
                moUnsavedProjects.add((JPOGanttProject) obj);
            }
            
        }
	}

    /**
     * Erhebt das Ergebnis der Suche und gibt die Liste aller 
     * Projekte, die nicht gespeichert wurden zurück
     */
    public Set<JPOGanttProject> getCollectedProjects() {
        return moUnsavedProjects;
    }
}
