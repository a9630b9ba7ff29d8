/*
 * Swaps data objects in a diagram according to a mapping from old objects to new ones. It checks
 * each data-carrying entry, every relation of every entry, and finally the diagram itself when it
 * is a data diagram. Objects absent from the mapping are kept, so the mapping may cover only part
 * of a diagram.
 */
package de.eltevio.planout.common.visitor;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;
import de.eltevio.planout.common.exception.POException;

import java.util.HashMap;
import java.util.Vector;

/** Visitor that replaces the linked data objects according to a given mapping
 */

public class POVisitorChangeDataObject extends JPOVisitorGanttDiagram {
    /**
     * Keys are matched through HashMap lookup, so the old objects' equals and hashCode decide a
     * match. Values must be JPOGanttProcess for entries and diagrams and JPOGanttRelation for
     * relations, or the cast fails.
     */
    private HashMap moMapping;

    /**
     * Constructor
     * @param poMapping : HashMap with subdata as key and newly-mapped dataobject as value
     */
    public POVisitorChangeDataObject(HashMap poMapping) {
        super();
        moMapping = poMapping;
    }

    /** Replaces the mapped data objects of the diagram, its entries and their relations
     * @param obj : the diagram to handle
     */
    public void executeAction(Object obj) throws POException {
        if (obj instanceof DjtDiagram) {
            DjtDiagram loDiag = (DjtDiagram) obj;
            DjtDiagramEntry[] loEntries = loDiag.getEntries();

            // A null entry array is treated as empty.
            for (int i = 0; (loEntries != null) && (i < loEntries.length); i++) {
                if (loEntries[i] instanceof IPODjtDataEntry) {
                    Object loSourceData = ((IPODjtDataEntry) loEntries[i]).getDataObject();

                    if (moMapping.containsKey(loSourceData)) {
                        ((IPODjtDataEntry) loEntries[i]).setDataObject((JPOGanttProcess) moMapping.get(loSourceData));
                    }
                }

                // Relations are checked for every entry, whether or not the entry itself carries a
                // data object.
                Vector loRels = loEntries[i].getRelations();

                for (int j = 0; (loRels != null) && (j < loRels.size()); j++) {
                    if (loRels.get(j) instanceof JPODjtRelation) {
                        JPODjtRelation loRel = (JPODjtRelation) loRels.get(j);
                        Object loSourceData = loRel.getRelationObject();

                        if (moMapping.containsKey(loSourceData)) {
                            loRel.setRelationObject((JPOGanttRelation) moMapping.get(loSourceData));
                        }
                    }
                }
            }

            // The diagram's own data object is replaced after its entries have been handled.
            if (loDiag instanceof JPODjtDataDiagram) {
                JPODjtDataDiagram loDataDiag = (JPODjtDataDiagram) loDiag;
                Object loSourceData = loDataDiag.getDataObject();

                if (moMapping.containsKey(loSourceData)) {
                    loDataDiag.setDataObject((JPOGanttProcess) moMapping.get(loSourceData));
                }
            }
        }
    }
}
