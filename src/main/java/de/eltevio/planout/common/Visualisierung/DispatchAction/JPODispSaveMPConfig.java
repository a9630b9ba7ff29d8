/*
 * Saves a sheet's view configuration to the database, optionally under a new name and optionally
 * closing the sheet. Write permission for the view is checked again at execution time; without it
 * the action logs an error, shows a dialog and returns without firing success. For the undo system
 * it reports UNDO_CLEAR, its undo and redo hooks do nothing, and its redo behaviour is null.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispUndoable;
import de.eltevio.common.dispatcher.OCDispatcherTypes;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import org.apache.log4j.Category;

public class JPODispSaveMPConfig extends JPODispatchAction implements OCDispUndoable {

    private static Category LOG = OCLogCategory.getInstance(JPODispSaveMPConfig.class);

    private JPODjtSheet m_sheet = null;
    /**
     * Passed unchanged as the first argument of writeDataToDB.
     */
    private boolean mb_schliessen;
    /**
     * Null means the sheet is saved under its current name.
     */
    private String mstrNewName;

    public JPODispSaveMPConfig(JPODjtSheet sheet, boolean ab_schliessen) {

        m_sheet = sheet;

        // The sheet's chart must be a JPODjtGanttChart, otherwise construction fails with a
        // ClassCastException.
        m_pFrame = ((JPODjtGanttChart) m_sheet.getGanttChart()).getFrame();
        mb_schliessen = ab_schliessen;
        mstrNewName = null;
    }

    public JPODispSaveMPConfig(JPODjtSheet sheet, boolean ab_schliessen, String newName) {
        // Sets the sheet, frame and close flag first, then replaces the null name.
        this(sheet, ab_schliessen);
        mstrNewName = newName;
    }

    public void executeAction() {

        // die Berechtigungen fuer die View nochmal ueberpruefen
        // und nur noch ausfuehren, wenn vorhanden,
        if (!m_sheet.getViewShortInfo().isWriteable()) {
            // Meldung die anzeigt, dass die erforderlichen Rechte nicht
            // vorhanden sind,

            String lstrTemp = JPOMessages.getString("p_com_DSMPC_ungenuegRechte1")
                    + JPOMessages.getString("p_com_DSMPC_ungenuegRechte2");
            LOG.error(lstrTemp);

            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp,
                    JOCErrorHandler.ERROR_MESSAGE);
            return;
        }

        // A non-null name selects the three-argument save; for example "Plan B" saves under that
        // name, while null keeps the current one.
        if (mstrNewName != null) {
            m_sheet.writeDataToDB(mb_schliessen, true, mstrNewName);
        } else {
            m_sheet.writeDataToDB(mb_schliessen, true);
        }
        // Reached only after the write returns; an exception from writeDataToDB propagates and
        // success is not fired.
        fireSuccess();
    }

    public void initUndoData() {
    }

    public void executeUndo() {
    }

    public OCDispatcherTypes.UNDOACT getUndoBehavior() {
        // UNDO_CLEAR is reported instead of an undo entry, since saving cannot be reversed by this
        // action.
        return OCDispatcherTypes.UNDO_CLEAR;
    }

    public String getActionName() {
        return "";
    }

    public void initRedoData() {
    }

    public OCDispatcherTypes.UNDOACT getRedoBehavior() {
        // No redo behaviour is reported.
        return null;
    }

    public void executeRedo() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.eltevio.common.dispatcher.OCDispUndoable#undoSucceeded()
     */
    public boolean undoSucceeded() {
        return mbUndoSucceeded;
    }

}
