package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;

/**
 * Diese Klasse ist Pflich bei der Implimentierung aller Gantteinträge
 */

public interface JIPOGanttEntry {

    /**
     * Diese Methode liefert die von dem Objekt dargestellte Entry. In der Regel lebt das Objekt und der eine Entry über
     * der ganzen Laufzeit des Programmes und das ganz fix. Diese Methode liefert einen valen Wert zurück, wenn der Entry schon von
     * "writeDataToEntry" befüllt wurde/ Dabei kann die Methode initial (wenn noch gar nicht gewessen) diesen Entry auch direkt
     * anlegen.
     *
     * @return DJTDiagramEntry Objekt.
     */

    public DjtDiagramEntry getEntry();
    /**
     * The diagram that holds the entry returned by getEntry.
     */
    public JPODjtDataDiagram getDiagram();

}
