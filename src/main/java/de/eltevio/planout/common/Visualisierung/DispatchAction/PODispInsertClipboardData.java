package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POClipboardSingleProcess;
import de.eltevio.planout.common.Visualisierung.POClipboardSubProject;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POInternalClipboard;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Dispatchaction um die Zwischenablage einzufügen.
 * 
 */
public class PODispInsertClipboardData extends JPODispatchAction {
    
    private static Category LOG = Category.getInstance(PODispInsertClipboardData.class);
    
    protected POProjectAdapter moProject = null;
    protected POProcessAdapter moInsertPos = null;
    protected JPOGanttProcess moNewElement = null;
    
    /**
     * Standard Konstruktor
     * 
     * @param POProjectAdapter
     *            poProject Das Projekt in das eingefügt werden soll.
     * @param POProcessAdapter
     *            poInsertPosition Der Vorgang hinter welchen eingefügt wird.
     */
    public PODispInsertClipboardData(POProjectAdapter poProject, POProcessAdapter poInsertPosition) {
        moProject = poProject;
        moInsertPos = poInsertPosition;
    }
    
    /* (non-Javadoc)
     * @see de.eltevio.common.dispatcher.OCDispatchAction#executeAction()
     */
    @Override
    public void executeAction() {
        @SuppressWarnings("static-access")
        Object loTemp = (Object) POInternalClipboard.getInstance().getContents(null);
        try {
            // Ist ein Vorgang in der Zwischenablage
            if (loTemp instanceof POClipboardSingleProcess) insertSingleProcess(((POClipboardSingleProcess) loTemp).getProcess());
            // Ist ein Teilprojekt in der Zwischenablage
            else if (loTemp instanceof POClipboardSubProject) insertSubProject((POClipboardSubProject) loTemp);
        } catch (Exception ex) {
            String lstrTemp = JPOMessages.getString("str_Fehler_beim_Einf_gen");
            LOG.error(lstrTemp, ex);
            JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
            return;
        }
        
    }
    
    /**
     * Checks whether insertion is allowed, inserts a copy after moInsertPos, then moves it to its
     * own start date so that scheduling runs.
     */
    protected void insertSingleProcess(POProcessAdapter poProcToInsert) throws Exception {
        // Überprüfe ob ein neuer Vorgang angelegt werden darf?
        moProject.checkInsertNewProcessAllowed();
        // Erstellt eine Kopie des Prozesses
        poProcToInsert = poProcToInsert.copy();
        poProcToInsert.initNewObject();
        // Fügt das Vorgangsobjekt in das Projekt ein
        moProject.insertNewProcess(poProcToInsert, moInsertPos);
        // Moved das Vorgangsobjekt an die richtige Stelle.
        POScheduleParameter loParams = new POScheduleParameter(false, true, false, true);
        poProcToInsert.move(poProcToInsert.getStartDate(), loParams);
        // Scheduling errors are only shown; the inserted process stays and becomes moNewElement.
        if (loParams.errorOccurred()) JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages.getString("p_com_DCD_errorEinlastenVorg") + "\n"
                + POException.getErrorMessageList(loParams.getErrorList()), JOptionPane.ERROR_MESSAGE);
        moNewElement = poProcToInsert;
    }
    
    /**
     * Inserts the subproject as a single process converted from a copy, with the clipboard sum
     * process's content copied into it.
     */
    protected void insertSubProject(POClipboardSubProject poClip) throws Exception {
        // Kopiert sich das Teilprojekt aus der Clipboard
        POProjectAdapter loSubProject = poClip.getSubProject().copy(true);
        
        LOG.debug(Printf.format(JPOMessages.getString("p_com_DCD_errorProjekt"), new String[] { Integer.toString(loSubProject.getProcessSize()),
                Integer.toString(loSubProject.getRelationSize()) }));
        
        // Überprüft das Schreibrecht des Projektes für das neu eingefügt werden
        // soll.
        if (!moProject.isWriteable()) {
            String lstrTemp = JPOMessages.getString("p_com_DCD_ungenuegRecht1") + JPOMessages.getString("p_com_DCD_ungenuegRecht2");
            LOG.error(lstrTemp);
            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
            // Without write rights nothing is inserted and moNewElement keeps its earlier value.
            return;
        }
        // Holt das vorbereitete Vorgangselement aus dem Teilprojekt und
        // konvertiert es wieder in einen Vorgang
        POProcessAdapter loOneProc = ((JPOInterfaceProject) loSubProject).convertToProcess(moProject);
        poClip.getSumProcess().copyContent(loOneProc);
        moProject.insertNewProcess(loOneProc, moInsertPos);
        moNewElement = loOneProc;
    }
    
    public JPOGanttProcess getNewElement() {
        return moNewElement;
    }
    
}
