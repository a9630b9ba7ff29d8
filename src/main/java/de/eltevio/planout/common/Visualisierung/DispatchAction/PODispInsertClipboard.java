package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.scheduling.DjtTaskEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JIPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOGanttRelation;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POClipboardProject;
import de.eltevio.planout.common.Visualisierung.POClipboardSingleProcess;
import de.eltevio.planout.common.Visualisierung.POClipboardSubProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POInternalClipboard;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Dispatchaction um die Zwischenablage einzufügen.
 * 
 */
public class PODispInsertClipboard extends OCDispatchActionBase implements OCDispUndoable {
    
    private static Category LOG = Category.getInstance(PODispInsertClipboard.class);
    
    /**
     * Target frame; its repaint is disabled during the insert.
     */
    JPODjtFrame moFrame;
    /**
     * May be null, meaning insert at the root; only the project branch accepts null.
     */
    JPODjtDataDiagram selection;
    /**
     * Diagram created by the last insert; undo deletes it, so it must be set before executeUndo
     * runs.
     */
    private JPODjtDataDiagram moNewDiagram = null;
    
    /**
     * Standard Konstruktor
     * 
     * @param JPODjtFrame
     *            poFrame Das Frame in dem eingefügt werden soll.
     * @param JPODjtDataDiagram
     *            poSelection Das Zieldiagramm.
     */
    public PODispInsertClipboard(JPODjtFrame poFrame, JPODjtDataDiagram poSelection) {
        moFrame = poFrame;
        selection = poSelection;
    }
    
    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispatchAction#executeAction()
     */
    @Override
    public void executeAction() {
        // Catch Inhalt der Zwischanablage
        Object clipboardContent = POInternalClipboard.getInstance().getContents(null);
        moNewDiagram = null;
        // Content that matches no branch inserts nothing, but the endangerment is still
        // recalculated and success is still fired.
        try {
            // Temporär deaktiviere das Zeichnen des Bildschirms während des
            // Einfügens.
            moFrame.setRepaintable(false);
            // A single process needs a target diagram, because insertSingleProcess dereferences
            // selection without a null check.
            if (clipboardContent instanceof POClipboardSingleProcess && selection != null) insertSingleProcess(((POClipboardSingleProcess) clipboardContent).getProcess());
            // Ist ein Teilprojekt in der Zwischenablage
            else if (clipboardContent instanceof POClipboardSubProject) insertSubProject((POClipboardSubProject) clipboardContent);
            // Wenn rein ein Projekt in der Zwischenablage ist und man nicht an
            // ein
            // Vorgangselement sondern auf die Root klickt
            else if (clipboardContent instanceof POClipboardProject && (selection == null || selection.getParentEntry() == selection.getTable().getRoot()))
                insertProject((POClipboardProject) clipboardContent);
            // Berechnet die Gefärdung erneut nach dem Einfügen des Vorgangs
            new JPODispCalcEndangerment(moFrame, (JPODjtSheet) moFrame.getGanttChart().getSheet()).executeAction();
            fireSuccess();
        } catch (Exception ex) {
            String message = JPOMessages.getString("str_Fehler_beim_Einf_gen");
            LOG.error(message, ex);
            // On error no failure event is fired; only the message is shown and logged.
            JOCErrorHandler.showMessageDialog(moFrame, message, JOptionPane.WARNING_MESSAGE);
            return;
        } finally {
            // In der finally Klausel wird die Bildschirmaktualisierung
            // reaktiviert, versteht sich von selbst
            moFrame.setRepaintable(true);
        }
        
    }
    
    /**
     * Inserts a copy of the process; returns null when nothing was inserted (wrong sheet type, no
     * write rights, or a data object that is neither project nor process).
     */
    protected JPODjtDataDiagram insertSingleProcess(POProcessAdapter poProcToInsert) {
        JPODjtDataDiagram loNewProcDiagram = null;
        // Erstellt eine Kopie des Prozesses
        poProcToInsert = poProcToInsert.copy();
        // Reset status if required by the application properties.
        resetStatusIfRequired(poProcToInsert);
        // Bricht ab, wenn die Sheet des Zieldiagramms keine POUniSheet ist.
        if (!(selection.getSheet() instanceof POUniSheet)) return null;
        // Fall wird ausgeführt wenn Projekt übergeben wird
        if (selection.getDataObject() instanceof JPOInterfaceProject) {
            // Holt aus dem ParentDiagramm das Projekt was übergeben wurde
            POProjectAdapter loNewProcProject = (POProjectAdapter) selection.getDataObject();
            // Wenn keine Schreibrechte vorhanden sind, wird das
            // Einfügen abgebrochen
            if (!loNewProcProject.isWriteable()) {
                String message = JPOMessages.getString("p_com_DIC_ungenuegRechte1") + JPOMessages.getString("p_com_DIC_ungenuegRechte2");
                LOG.error(message);
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), message);
                return null;
            }
            // Erstellt die Temporären Variablen, welche benötigt werden um das
            // Vorgangsobjekt wieder einfügen zu können
            int lnNewProcSortNr = loNewProcProject.getMaxSortNrFromSubProcs() + 1;
            JIPOGanttProcess loNewProcParent = loNewProcProject;
            // Holt das ursprüngliche Parent Diagramm um den Referenzpunkt zu
            // erhalten
            DjtDiagram loParentDiag = (DjtDiagram) selection;
            
            poProcToInsert.initNewObject(loNewProcParent, lnNewProcSortNr, loNewProcProject);
            // Fügt das Vorgangsobjekt in die POUniSheet ein
            loNewProcDiagram = ((POUniSheet) selection.getSheet()).addNewProcess(poProcToInsert, null, loNewProcParent, lnNewProcSortNr, loNewProcProject, loParentDiag,
                    false);
            
        }
        // Fall wird ausgeführt wenn Vorgangsobjekt übergeben wird
        else if (selection.getDataObject() instanceof JPOInterfaceProcess) {
            // Holen das Vorgangsobjekt aus dem Parent Diagramm
            JPOInterfaceProcess loSelProc = (JPOInterfaceProcess) selection.getDataObject();
            // Holt das dazugehörige Projektobjekt aus dem Vorgangsobjekt,
            // welches es direkt übergeben wurde
            POProjectAdapter loNewProcProject = (POProjectAdapter) loSelProc.getProjectRef();
            // Wenn keine Schreibrechte vorhanden sind, wird das
            // Einfügen abgebrochen
            if (!loNewProcProject.isWriteable()) {
                String lstrTemp = JPOMessages.getString("p_com_DIC_ungenuegRechte1") + JPOMessages.getString("p_com_DIC_ungenuegRechte2");
                LOG.error(lstrTemp);
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
                return null;
            }
            // Erstellt die Temporären Variablen, welche benötigt werden um das
            // Vorgangsobjekt wieder einfügen zu können
            int lnNewProcSortNr = loSelProc.getSortNumber();
            JIPOGanttProcess loNewProcParent = loSelProc.getParentProcess();
            
            // Holt das ursprüngliche Parent Diagramm, wo es hin muss
            DjtDiagram loParentDiag = (DjtDiagram) selection.getParentEntry();
            
            poProcToInsert.initNewObject(loNewProcParent, lnNewProcSortNr, loNewProcProject);
            // Fügt das Vorgangsobjekt in die POUniSheet ein
            loNewProcDiagram = ((POUniSheet) selection.getSheet()).addNewProcess(poProcToInsert, loSelProc, loNewProcParent, lnNewProcSortNr, loNewProcProject, loParentDiag, true);
        }
        moNewDiagram = loNewProcDiagram;
        return loNewProcDiagram;
    }
    
    /**
     * Sets the status of the POProcessAdapter and resets the planned capacity of all its
     * {@link PCCProcessResource} values, if the configuration setting requires it.
     *
     * @param process
     *            the entity used to reset the status.
     */
    private void resetStatusIfRequired(POProcessAdapter process) {
        // Reads a global application property on every call; the reset below happens only when it
        // is true.
        final boolean resetRequired = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITTASK_RESET_STATUS).getBoolValue();
        
        if (resetRequired) {
            // The status is set to the fixed value 50 and every resource's planned capacity to 0.
            process.setStatus(50L, true);
            
            // Reset the planned capacity of all process resources.
            process.getProcessResources().values().forEach(procRes -> procRes.setPlankapazitaet(0L));
        }
    }
    
    /**
     * Inserts a clipboard project; it is placed at the stored sort position when the selected
     * diagram carries one for this sheet.
     */
    protected void insertProject(POClipboardProject poClip) {
        // Überprüft ob es die richtige Sheet ist, wenn nicht wird es
        // abgebrochen
        if (!(moFrame.getGanttChart().getSheet() instanceof POUniSheet)) return;
        // holt die Sheet in der es ausgeführt werdne soll
        POUniSheet loSheet = (POUniSheet) moFrame.getGanttChart().getSheet();
        if (!loSheet.getViewShortInfo().isWriteable()) {
            String lstrTemp = JPOMessages.getString("p_com_DIC_ungenuegRechte1") + JPOMessages.getString("p_com_DIC_ungenuegRechte2");
            LOG.error(lstrTemp);
            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
            return;
        }
        // holt das zu speichernde Projekt aus der übergebenen Clipboard Klasse
        POProjectAdapter loProject = poClip.getProject();
        // Ohne ausgewähltes Zieldiagramm wird das Projekt einfach in die
        // Tabelle hinzugefügt
        if (null == selection) moNewDiagram = loSheet.addProject(loProject);
        else {
            // Holt Sortierinformation aus dem aktuellen Diagramm / Projekt und
            // fügt dann aaus der Clipboard das Projekt an der selben Stelle ein
            Object loTemp = selection.getDataObject().getPropertyObject("view_sort_nr@" + loSheet.hashCode());
            if (loTemp instanceof Integer) moNewDiagram = loSheet.addProject(loProject, ((Integer) loTemp).intValue(), true, true, true);
            else moNewDiagram = loSheet.addProject(loProject);
        }
        loSheet.setChanged(true);
    }
    
    /**
     * Inserts the sum process first, then attaches copies of all subproject processes and
     * relations beneath it and rebuilds the visuals.
     */
    protected void insertSubProject(POClipboardSubProject poClip) throws Exception {
        // Reset status if required by the application properties.
        resetStatusIfRequired(poClip.getSumProcess());
        // Fügt den Summenvorgang des Teilprojektes ein
        JPODjtDataDiagram loSumDiag = insertSingleProcess(poClip.getSumProcess());
        
        // A null sum diagram means insertSingleProcess declined; throwing sends the caller to its
        // error dialog.
        if (null == loSumDiag) { throw new Exception("Teilprojekt einfï¿½gen"); }
        
        
        POProcessAdapter loSumProc = (POProcessAdapter) loSumDiag.getDataObject(); // Holt
                                                                                   // denVorgang
                                                                                   // aus
                                                                                   // dem
                                                                                   // Diagram
        // Holt das Projekt von welchem der Vorgang erzeugt wurde
        POProjectAdapter loNewProject = (POProjectAdapter) loSumProc.getProjectRef();
        // Kopiert sich das originale Teilprojekt aus der Clipboard
        POProjectAdapter loSubProject = poClip.getSubProject().copy(true);
        JPOGetDBInterface.getDBInstance().freeReservedTask(((loSubProject).getTypeID()));
        Vector loVecProcs = loSubProject.getSubProcessesRecursive(loSubProject.getID());
        // Iterrriert über alle Vorgänge im kopierten Projekt und speichert diese
        // in das geöffnete Projekt.
        for (int i = 0; loVecProcs != null && i < loVecProcs.size(); i++) {
            POProcessAdapter loOneProc = (POProcessAdapter) loVecProcs.get(i);
            
            // reset status if required.
            resetStatusIfRequired(loOneProc);
            
            // Setzt den Elementen des einzufügenden Projektes jeweils unter
            // einen
            // Vorgang ein. Sodass alle einzufügenden Vorgänge untergeordenet
            // sind
            // und geöffnet werden können.
            if (loOneProc.getParentProcess() == null || loOneProc.getParentProcess() == loSubProject) loOneProc.setParentProcess(loSumProc);
            // Fügt den Prozess auch dem neuen geöffneten Projekt hinzu.
            loNewProject.addProcess(loOneProc);
            // Only logged; a process whose project reference differs from the target project stays
            // added.
            if (loNewProject.getID() != loOneProc.getProjectRef().getID()) LOG.fatal(JPOMessages.getString("p_com_DIC_errorProjektreferenz"), new Exception());
        }
        if (null != loSubProject.getRelations()) {
            // Kopiert kompletten Relationes des kopierten Projektes in
            // gewünschten Projkt
            Iterator it = loSubProject.getRelations().iterator();
            while (it.hasNext())
                loNewProject.addRelation((JPOGanttRelation) it.next());
        }
        // Holt das Parent Diagramm und schließt es in der Tabelle während
        // des Einfügens.
        JPODjtDataDiagram loParentDiag = (JPODjtDataDiagram) loSumDiag.getParentEntry();
        // The parent is closed during the insert and opened again at the end; an exception in
        // between leaves it closed.
        loParentDiag.getTable().close(loParentDiag);
        // Erstellt die erste Repräsentation für die Sheet des Vorganges
        loSumProc.visualize((JPODjtSheet) loSumDiag.getSheet(), loParentDiag);
        if (!(loParentDiag.getDataObject() instanceof JPOGanttProject)) {
            loParentDiag.addChild((DjtDiagram) loSumProc.getDiagram());
            ((DjtTaskEntry) loParentDiag.getEntry()).addEntry(loSumProc.getEntry());
        }
        // Sagt dem Sheet, dass es gerade Relationen befüllt und dafür nicht
        // gedacht verändert zu werden und sich deaktivieren soll.
        ((JPODjtGanttSheet) loSumDiag.getSheet()).setNewRelationCheck(false);
        // Arbeitet eine Relation vor dem Neuzeichnen ab und zeichnet jede
        // Relatione neu.
        if (null != loSubProject.getRelations()) {
            Iterator it = loSubProject.getRelations().iterator();
            JPOGanttRelation loOneRel;
            while (it.hasNext()) {
                loOneRel = (JPOGanttRelation) it.next();
                loOneRel.visualize(loSumDiag.getSheet());
            }
        }
        // sagt Sheet, es kann sich nun wieder aktivieren
        ((JPODjtGanttSheet) loSumDiag.getSheet()).setNewRelationCheck(true);
        
        // Bekommt das dazugehörige Diagramm des eigferügten Projektes und
        // entfernt den Vorgang aus seiner alten Sheet, wo er zum einfügen
        // gedient hat
        moNewDiagram = loSumProc.getDiagram();
        loNewProject.postVisualize();
        // The temporary diagram from insertSingleProcess is removed; the sum process now has its
        // own diagram from visualize.
        loSumDiag.getSheet().removeDiagram(loSumDiag);
        // Fügt die Dispatchaction hinzu, welche das Update fängt
        JPOInterface.getInstance().addTodoAction(new PODispDispatchTask((JPODjtSheet) loSumDiag.getSheet(), loVecProcs, PODispDispatchTask.PODispatchType.REFRESH), true);
        loParentDiag.getTable().open(loParentDiag);
    }
    
    public JPODjtDataDiagram getNewDiagram() {
        return moNewDiagram;
    }
    
    @Override
    public void initUndoData() {
        // Data is still present, no need to initialize
    }
    
    @Override
    public void executeUndo() {
        // moNewDiagram is null if nothing was inserted; then there is nothing to undo.
        if (moNewDiagram == null) return;
        moFrame.getGanttChart().getTable().close(moNewDiagram.getParentEntry());
        ((POUniSheet) moFrame.getGanttChart().getSheet()).deleteProcess(moNewDiagram);
        moFrame.getGanttChart().getTable().open(moNewDiagram.getParentEntry());
    }
    
    @Override
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        // Undo of an add action is a delete
        return OCDispatcherTypes.UNDO_ADD;
    }
    
    @Override
    public String getActionName() {
        return "Einf\u00fcgen";
    }
    
    @Override
    public void initRedoData() {
        // Data is still present, no need to initialize
    }
    
    @Override
    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return OCDispatcherTypes.REDO_ADD;
    }
    
    @Override
    public void executeRedo() {
        // Redo runs the full insert again, copying the current clipboard content.
        executeAction();
    }
    
}
