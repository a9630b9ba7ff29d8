package de.eltevio.planout.common.visitor;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.dataObject.PCCProcessResource;

import java.util.Collection;

/**
 * Aktualisiert die Tabellenwerte der Diagramme von Prozessen und
 * Prozessressourcen in Gantt-Blättern
 *
 */
public class POVisitorRefreshDjtTable extends JPOVisitorGanttDiagram {
	
    
    /**
     * A null collection means every matching diagram is refreshed.
     */
    protected Collection mv_repaintObjects = null;
    
    public POVisitorRefreshDjtTable(final Collection pv_objects) {
        mv_repaintObjects = pv_objects;
    }
    
    /**
     * Füllt die Tabellenspalten eines Datendiagramms neu, sofern sein
     * Datenobjekt ein Prozess oder eine Prozessressource ist und es zu den
     * übergebenen Objekten gehört (ohne Objekte werden alle aktualisiert).
     * 
     * @param po_obj Objekt vom typ JPODjtDataDiagram
     */
    @Override
    public void executeAction(final Object po_obj) throws Exception {
    	
        // Objekt muss ein Datendiagramm sein
        if (po_obj instanceof JPODjtDataDiagram) {
            final JPODjtDataDiagram loDiag = (JPODjtDataDiagram) po_obj;
            final JPOInterfaceObject lo_proc
            	= loDiag.getDataObject();
            final JPODjtSheet loSheet = (JPODjtSheet) loDiag.getSheet();
            // Only process and process-resource diagrams on Gantt sheets are refilled. Only
            // processes also write their data back into the diagram.
            if ((lo_proc instanceof JPOGanttProcess 
            		|| lo_proc instanceof PCCProcessResource) 
                && loSheet instanceof JPODjtGanttSheet
                 && (null == mv_repaintObjects
                         || mv_repaintObjects.contains(lo_proc))) {
                ((JPODjtGanttSheet) loSheet).fillCategories(loDiag);
                // Prozessdaten in das Diagramm schreiben
                if (lo_proc instanceof JPOGanttProcess) { 
                	((JPOGanttProcess) lo_proc).writeDataToDiagram(loDiag);
                }
            }
        }
    }

}
