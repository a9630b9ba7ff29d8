package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Moves each selected process one level up: it becomes a sibling right after its former parent and
 * adopts the later siblings as children.
 */
public class PODispIncreaseLevel extends PODispChangeLevel {
    
    private static Category LOG = Category.getInstance(PODispIncreaseLevel.class);
    
    /**
     * Der Konstruktor.
     * 
     * @param JPODjtGanttSheet
     *            poSheet Die Sheet in der die Aktion ausgeführt wird.
     * @param Vector
     *            poDiagrams Der Vector mit den Diagrammen die verändert werden.
     */
    public PODispIncreaseLevel(JPODjtGanttSheet poSheet, Vector poDiagrams) {
        super(poSheet, poDiagrams);
    }
    
    /**
     * Die Methode fürs Fangen an die Aktion auszuführen.
     */
    @Override
    public void executeAction() {
        
        // Sollten Fehler beim Prüfen der Parameter aufgetreten sein, wird die
        // Aktion nicht ausgeführt
        StringBuffer loErrorBuffer = new StringBuffer();
        // An empty error buffer at the end decides between fireSuccess and fireFailure, so errors
        // from checkOneTask are collected instead of aborting.
        if (!checkParameters()) { return; }
        // Die Variablen werden in jedem Durchgang der Schleife zurückgesetzt.
        POProcessAdapter loParentProc = null;
        POProjectAdapter loProject = null;
        POProcessAdapter loProcToChange = null;
        // Iteriert über alle übergebenen Diagramme
        for (int j = moDiagrams.size() - 1; j >= 0; j--) {
            loParentProc = null;
            loProject = null;
            loProcToChange = null;
            JPODjtDataDiagram loNewParent = null;
            
            // Gets the current diagram to be changed.
            JPODjtDataDiagram loElementToChange = (JPODjtDataDiagram) moDiagrams.get(j);
            // A non-process diagram is skipped; the loop continues with the remaining diagrams.
            if (!(loElementToChange.getDataObject() instanceof POProcessAdapter)) { continue; }
            // Gets the POVorgangsobject from which diagram.
            loProcToChange = (POProcessAdapter) loElementToChange.getDataObject();
            // Hier wird geprüft ob alle nötigen Bedingungen erfüllt sind. Mit
            // einen speziell ausgelagerten Test.
            String lstrTemp = checkOneTask(loProcToChange);
            if (lstrTemp != null) {
                // The error is recorded and this element is skipped; the loop continues with the
                // remaining diagrams.
                loErrorBuffer.append(Printf.format("\nElement '%s':", loProcToChange.getName()) + " " + lstrTemp);
            } else {
                // Hier wird das Projekt geholt in dem der Vorgang enthalten ist
                // und über welches der Vorgang direkt angesprochen werden kann.
                loProject = (POProjectAdapter) loProcToChange.getProjectRef();
                // Holt von dem Vorgang welcher höher gesetzt werden soll, den
                // zukünftigen Parent Vorgang
                if (loProcToChange.getParentProcess() instanceof POProcessAdapter) {
                    loParentProc = (POProcessAdapter) loProcToChange.getParentProcess();
                }
                // Sollte es keinen Parent Vorgang vom aktuellen Vorgang
                // gegeben haben, wird die Methode beendet, da es keine Ebene
                // höher gibt.
                if (loParentProc == null) { return; }
                
                // Holt das bisherige Parent Diagramm und, falls vorhanden,
                // dessen Parent Diagramm als neues Parent Diagramm.
                DjtDiagram loOldParent = (DjtDiagram) loElementToChange.getParentEntry();
                // loNewParent stays null when the old parent sits directly under the table root;
                // the diagram is then added to the sheet itself below.
                if (loOldParent.getParentEntry() instanceof JPODjtDataDiagram) {
                    loNewParent = (JPODjtDataDiagram) loOldParent.getParentEntry();
                }
                // Vector wird mit allen Vorgaengen gefüllt welche die
                // bedingungen erfüllen.
                Vector loNewSubProcs = (Vector) loProject.getSubProcesses(loParentProc.getID()).clone();
                int i;
                // Keeps only siblings that sort after the moved process; i-- compensates for the
                // index shift after remove. Example: sort numbers 1,2,3 with the moved one at 2
                // leaves only 3.
                for (i = 0; loNewSubProcs != null && i < loNewSubProcs.size(); i++) {
                    if (((JPOGanttProcess) loNewSubProcs.get(i)).getSortNumber() <= loProcToChange.getSortNumber()) {
                        loNewSubProcs.remove(i);
                        i--;
                    }
                }
                // Vorgang wird auf die neue Ebene in der Hierarchie gesetzt.
                loProject.procChangeParent(loProcToChange, loParentProc.getParentProcess());
                
                // Vorgang wird in der Sortierung 1 nach seinen früher
                // übergeordneten Vorgang einsortiert.
                loProcToChange.setSortNumber(loParentProc.getSortNumber() + 1);
                // Zählt alle Vorgänge ab dem bekommenen VOrgang hoch sodass die
                // Sortierung sich nicht überschneidet.
                loProcToChange.calculateSortNrsAfter();
                // Die gespeicherten nachfolgenden Vorgänge des bisherigen
                // Parent Vorgangs werden dem verschobenen Vorgang untergeordnet.
                for (i = 0; loNewSubProcs != null && i < loNewSubProcs.size(); i++) {
                    // The following siblings become children of the moved process, so the visible
                    // order of rows stays the same.
                    loProject.procChangeParent((POProcessAdapter) loNewSubProcs.get(i), loProcToChange);
                }
                // Ohne neues Parent Diagramm wird das Diagramm direkt der Sheet
                // hinzugefügt.
                if (null == loNewParent) {
                    moSheet.addDiagram(loElementToChange);
                }
                ((POUniSheet) moSheet).refreshSubDiags(loElementToChange);
                ((POUniSheet) moSheet).refreshSubDiags((JPODjtDataDiagram) loOldParent);
                ((POUniSheet) moSheet).refreshSubDiags(loNewParent);
                // Macht Register um später upgedatet zu werden.
                moToUpdate.add(loElementToChange);
                moToUpdate.add(loOldParent);
                // May add null when the old parent was at the top level.
                moToUpdate.add(loNewParent);
            }
        }
        ((JPODjtTable) moSheet.getTable()).reoder();
        if (loErrorBuffer.length() > 0) {
            String lstrTemp = JPOMessages.getString("p_com_DIL_errorVorgangshierarchie") + loErrorBuffer.toString();
            LOG.error(lstrTemp);
            JOCErrorHandler.showMessageDialog(moSheet, lstrTemp, JOptionPane.ERROR_MESSAGE);
            fireFailure(new OCFailEvent(this, lstrTemp, -1));
        } else {
            fireSuccess();
        }
    }
    
    /**
     * Gets the name of the DispatchAction.
     * 
     * @return String Name of DispatchAction.
     */
    @Override
    public String getActionName() {
        return "Ebene höher";
    }
}
