/*
 * Searches the visited diagrams for the diagram relation whose relation object is the given
 * JPOGanttRelation itself. executeAction walks every entry of each DjtDiagram and the relations
 * attached to it. A hit is stored, later visits return at once, and getFoundRelation then yields
 * it.
 */
package de.eltevio.planout.common.visitor;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtRelation;

import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;

import java.util.Iterator;

/**
 * Sucht zu einer JPOGanttRelation das
 * repräsentierende Diagrammelement JPODjtRelation
 *
 */
public class POVisitorFindRelationForObject extends JPOVisitorGanttDiagram {

    private JPOGanttRelation moSearchRel;
    private JPODjtRelation moFoudRel = null;
    private boolean mbFound = false;
    
    public POVisitorFindRelationForObject(JPOGanttRelation poRel) {
        moSearchRel = poRel;
    }
    
    /* (non-Javadoc)
     * @see de.eltevio.planout.common.visitor.JPOVisitorGanttDiagram#executeAction(java.lang.Object)
     */
    @Override
    public void executeAction(Object poObj) throws Exception {
        // A null search object can never match, and after a hit the remaining diagrams are
        // skipped.
        if (null == moSearchRel || mbFound) {
            return;
        }
        
        if (poObj instanceof DjtDiagram) {
            // die Beziehungen hängen im DjtEntry, da sie an die
            // Prozesse gebunden sind
            DjtDiagramEntry[] loEntries = ((DjtDiagram) poObj).getEntries();
            
            for (int i=0; i < loEntries.length; i++) {
                DjtDiagramEntry loEntry = loEntries[i];
                // Entries without relations are skipped.
                if (loEntry.getRelations() != null) {
                    // Suche die Beziehung, die das gesuchte Objekt darstellt
                    Iterator loRels = loEntry.getRelations().iterator();
                    while (loRels.hasNext()) {
                        DjtRelation loOneRel = (DjtRelation) loRels.next();
                        // This compares by identity, not equals. The scan of the current diagram
                        // goes on after a hit, so a later match in it replaces the earlier one.
                        if (loOneRel instanceof JPODjtRelation
                                && moSearchRel == ((JPODjtRelation) loOneRel).getRelationObject()) {
                            moFoudRel = (JPODjtRelation) loOneRel;
                            mbFound = true;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns null until a match has been found.
     */
    public JPODjtRelation getFoundRelation() {
        return moFoudRel;
    }
}
