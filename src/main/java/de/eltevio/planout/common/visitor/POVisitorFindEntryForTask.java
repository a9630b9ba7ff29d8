package de.eltevio.planout.common.visitor;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.djt.IPODjtDataEntry;

/**
 * Finds the diagram entry whose data object is the given object, matched by identity rather than
 * equals.
 */
public class POVisitorFindEntryForTask extends JPOVisitorGanttDiagram {

    protected JPOInterfaceObject mo_searchObj;
    protected boolean pb_found;
    protected IPODjtDataEntry mo_foundObject;
    
    /**
     * Der zu suchende Eintrag ist bei Konstruktion des Visitors schon bestimmt.
     * Ist bei Anwendung die Suche erfolgreich, kann über getFoundObject das 
     * gefundene Suchobjekt abgerufen werden.
     * 
     * @param po_obj
     */
    public POVisitorFindEntryForTask(JPOInterfaceObject po_obj) {
        super();
        mo_searchObj = po_obj;
        mo_foundObject = null;
        pb_found = false;
    }

    /**
     * Erbringt die Suche einen Erfolg, kann über diese Methode das
     * gefundene Objekt abgerufen werden
     */
    public IPODjtDataEntry getFoundObject() {
        return mo_foundObject;
    }
    
    /**
     * Die Suche ist bei einem Prozessdiagramm und hier bei den Einträgen.
     * Es wird das Datenobjekt der Eintrage gesucht.
     * @see de.eltevio.common.designPattern.JOCVisitor#executeAction(java.lang.Object)
     */
    @Override
    public void executeAction(Object obj) throws Exception {
        // Once a match is found, later diagrams are skipped, so the first match is kept.
        if (pb_found) {
            return;
        }
        if (obj instanceof JPODjtDataDiagram) {
            // Nur daten-behaftete Diagramme enthalten die Prozesse
            JPODjtDataDiagram lo_diag = (JPODjtDataDiagram) obj;
            DjtDiagramEntry[] loEntries = lo_diag.getEntries();
            // getEntries is used without a null check, so each data diagram must return an array.
            for (int i=0; i < loEntries.length; i++) {
                if (loEntries[i] instanceof IPODjtDataEntry
                    && ((IPODjtDataEntry) loEntries[i]).getDataObject()
                     == mo_searchObj) {
                    // Objekt gefunden
                    pb_found = true;
                    mo_foundObject = (IPODjtDataEntry) loEntries[i];
                    return;
                }
            }
        }
    }

    

}
