/*
 * Saves a project as a dispatcher action. If the action was built from a data diagram whose data
 * object is a project, executeAction updates that object from the diagram and runs the Python
 * before-save user exit. It then saves through the client lock delegate, refreshes the diagram and
 * queues an endangerment calculation. In every other case it calls the sheet's writeDataToDB.
 * mbIsSuccess is reset at the start of each run and read back through actionSucceeded.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POClientLockDelegate;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.python.userexit.ProjectBeforeSave;

import org.apache.log4j.Category;
import org.python.core.PyException;
import org.python.core.PyType;

public class JPODispSaveProject extends JPODispatchAction implements OCDispUndoable {
    private static Category LOG = OCLogCategory.getInstance(JPODispSaveProject.class);

    /**
     * Stays null when the action is built from a sheet, so executeAction then takes the
     * writeDataToDB path.
     */
    protected DjtDiagram m_diag;
    private boolean mb_schliessen = false;
    JPODjtGanttSheet m_sheet;
    /**
     * Set to true at the start of each executeAction. It turns false when the user exit aborts the
     * save or an exception is caught.
     */
    private boolean mbIsSuccess = true;

    /**
     * Takes the frame from the sheet's Gantt chart. m_diag stays null, so saving with this
     * constructor always goes through writeDataToDB.
     */
    public JPODispSaveProject(JPODjtGanttSheet a_sheet, boolean ab_Schliessen) {
        m_sheet = a_sheet;
        m_pFrame = ((JPODjtGanttChart) m_sheet.getGanttChart()).getFrame();
        mb_schliessen = ab_Schliessen;
    }

    /**
     * The sheet comes from the diagram, and the cast requires it to be a JPODjtGanttSheet.
     * m_pFrame is left at its inherited value here.
     */
    public JPODispSaveProject(DjtDiagram diag, boolean ab_Schliessen) {
        m_diag = diag;
        m_sheet = (JPODjtGanttSheet) (diag.getSheet());
        mb_schliessen = ab_Schliessen;
    }

    public void executeAction() {
        mbIsSuccess = true;
        try {
            if (m_diag instanceof JPODjtDataDiagram) {
                JPODjtDataDiagram lDiag = (JPODjtDataDiagram) m_diag;
                JPOInterfaceObject lData = lDiag.getDataObject();
                // When the data object is not a project, nothing is saved and mbIsSuccess stays
                // true.
                if (lData instanceof JPOInterfaceProject) {
                    JPOInterfaceProject lProject = (JPOInterfaceProject) lData;
                    // Update of JPODataObject
                    lDiag.updateDataObject();
                    // Saving only works if saving is allowed, otherwise
                    // saving would only work when project
                    // was locked. No lock - no save.
                    if (lProject.isWriteable()) {
                        // The cast to PO2Project throws ClassCastException for other project
                        // types, and the outer catch reports that as a save error.
                        try {
                            // Userexit von Python aufrufen.
                            new ProjectBeforeSave((PO2Project) lProject).execute();
                        } catch (PyException ex) {
                            // bei diesem Python EX soll das Speichern abgebrochen werden
                            if (ex.type instanceof PyType
                                    && ((PyType) ex.type).getName()
                                            .endsWith("POAbortProjectSaveException")) {
                                // Merken, dass das Speichern nicht geklappt hat
                                mbIsSuccess = false;
                                // Only a Python exception whose type name ends with
                                // POAbortProjectSaveException ends the run here, before
                                // lock-and-save. Any other Python exception is logged below and
                                // saving continues.
                                return;
                            }
                            // alle anderen PyEX.	loggen und Weiter
                            LOG.error(ex, ex);
                        }

                        POClientLockDelegate.checkLockAndSave(lProject, true);
                        // The refresh runs after the save so the diagram shows the saved state.
                        // The endangerment action is then queued with the chart's sheet and its
                        // frame.
                        lDiag.refreshContent();
                        // Fehlterminverfall starten
                        JPOInterface.getInstance().addTodoAction(
                                (new JPODispCalcEndangerment(
                                        ((POUniSheet) lDiag.getGanttChart().getSheet()).getFrame(),
                                        (JPODjtSheet) lDiag.getGanttChart().getSheet())),
                                true);
                    } else {
                        // Without write access nothing is saved. The message built from the two
                        // text keys is logged and shown, and mbIsSuccess stays true.
                        String lstrTemp = JPOMessages.getString("p_com_DSP_ungenuegRechte1")
                                + JPOMessages.getString("p_com_DSP_ungenuegRechte2");

                        LOG.error(lstrTemp);
                        JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
                    }
                }
            } else {
                // Standard "Projekt speichern"
                m_sheet.writeDataToDB(mb_schliessen, true);
            }
            return;

        } catch (Exception e) {
            // An exception from either save path marks failure and is logged before the user sees
            // a dialog.
            mbIsSuccess = false;
            LOG.error(JPOMessages.getString("e_Fehler_beim_Speichern"), e);

            // Eigene Meldung, falls KEINE Vorgaenge vorhanden sind
            if (m_sheet.getDiagramCount() == 0) {
                // A sheet with no diagrams gets its own message. Otherwise the generic error text
                // is shown with the exception message appended.
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
                        JPOMessages.getString("e_Fehler_beim_Speichern_keine_vorgaenge"));
                return;
            } else {
                JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
                        JPOMessages.getString("e_Fehler_beim_Speichern2") + e.getMessage());
            }
        }
    }

    public void initUndoData() {
    }

    public void executeUndo() {
    }

    /**
     * Saving clears the undo history; the undo and redo hooks below do nothing.
     */
    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        return OCDispatcherTypes.UNDO_CLEAR;
    }

    public String getActionName() {
        return "";
    }

    public boolean actionSucceeded() {
        return mbIsSuccess;
    }

    public void initRedoData() {
    }

    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        return null;
    }

    public void executeRedo() {
    }

    /**
     * mbUndoSucceeded is inherited and is never set in this class.
     */
    public boolean undoSucceeded() {
        return mbUndoSucceeded;
    }
}
