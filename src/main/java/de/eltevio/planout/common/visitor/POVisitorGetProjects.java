package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Übersicht über alle zu berücksichtigenden Projekte verwalten
 * - Auskünfte über die vorhandenen Projekte werden verschafft
 *
 */
public class POVisitorGetProjects extends JPOVisitorGanttDiagram  {

    /**
     * The two lists are filled in step, so index i in both refers to the same project.
     */
    private Vector moProjectDiagramms = new Vector();
    private Vector moProjectObjects = new Vector();
    
	@Override
	public void executeAction(Object obj) throws Exception {
			// Objekt ist ein Projektdiagramm
            if (obj instanceof JPODjtDataDiagram) {
                JPODjtDataDiagram diag = (JPODjtDataDiagram) obj;
                if (diag.getDataObject() instanceof JPOGanttProject) {
                    // Diagramm und Projekt werden gesammelt
                    moProjectDiagramms.add(diag);
                    moProjectObjects.add((JPOGanttProject) diag.getDataObject());
                }
            }
	}
	
	/**
	 * Liste der Projekte, die von diesem Visitor gesammelt wurden.
	 */
	public List getProjectObjects() {
        // Returns the live list, not a copy.
        return moProjectObjects;
    }

	/**
	 * Liste der Projektdiagramme, die von diesem Visitor gesammelt wurden.
	 */
    public List getProjectDiagrams() {
        return moProjectDiagramms;
    }
    
    /**
     * Liefert eine Liste von projektübergreifenden Links (JPOGanttRelation), deren Vorgänger und Nachfolger
     * beide zu den gesammelten Projekten gehören.
     * @return die Liste der Links
     */
    public List getMultiProjectLinks() {
    	//nur in den hier verarbeiteten Projekten
    	Vector loAllLinks = new Vector();

    	//alle gesammelten Projekte
    	Iterator loProjectIter = moProjectObjects.iterator();
    	while (loProjectIter.hasNext()) {
    		JPOGanttProject loOneProject = (JPOGanttProject) loProjectIter.next();
    		
    		// alle projektübergreifenden Links des Projektes
        	Collection loMultiProjectLinks = loOneProject.getMultiProjectLinks();
        	Iterator loLinkIter = loMultiProjectLinks.iterator();
        	while (loLinkIter.hasNext()) {
        		JPOGanttRelation loRel = (JPOGanttRelation) loLinkIter.next();
        		// A link is kept only when both ends exist and both linked projects were collected
        		// here. Links to projects outside this set are dropped.
        		if ( null != loRel.getPredObject()
        				&& null != loRel.getSuccObject()
        				&& moProjectObjects.contains(((JPOGanttProcess) loRel.getPredObject()).getLinkProjectRef())
        				&& moProjectObjects.contains(((JPOGanttProcess) loRel.getSuccObject()).getLinkProjectRef())) {
        			loAllLinks.add(loRel);
        		}
        	}
        }
    	
    	return loAllLinks;
    }
}
