/*
 * Edits and shows the status of a process or project row as a combo box cell editor, built on a
 * status selector fed by the application's status mapping. setTableEntry rebuilds the combo,
 * remembers the row's diagram, data object and column, and preselects the stored status. The key
 * listener added in the constructor then uses that state: Escape restores the stored status, Enter
 * writes the selection back, and Ctrl+Up/Down writes and moves to the neighbouring row. Writing a
 * new status to a process also moves it on its Gantt sheet, while a project only gets its status
 * and entries updated. getEditorValue shows a status name only for Gantt processes.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.util.OCListElementFormatter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.apache.log4j.Category;

/**
 *
 * This is the BeansBinding-Class for the TableColumn InputfieldStatusText.
 *
 */

public class POTableInputStatusText extends POStatusSelect implements IPOTableCategoryEditor, DjtCategoryEditor
{

    private static Category LOG = OCLogCategory.getInstance(POTableInputStatusText.class);
    /** the current displayed sheet * */
    protected JPODjtDataDiagram moDiagram;
    /** the reference to the current process * */
    protected JPOGanttProcess moProcess;
    /** the reference to the current project * */
    protected JPOInterfaceProject moProject;
    /** the index of the column in the table * */
    protected int miColIndex;

    public POTableInputStatusText()
    {
        // The status mapping handed to the superclass is the one later read as moStatusMapping for
        // validation and display.
        super(JPOInterface.getAppExt().getStatusMapping());

        // The key listener is attached once, on the combo's editor component, so every key
        // released in the editable field reaches this_keyReleased.
        moCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                this_keyReleased(e);
            }
        });

    }

    @Override
    public void initComponent(Object[] poObject)
    {
    }
    ;

    /**
     * writes the given Value to the coresponding Field in the JPODjtDataDiagram poDiagram
     * 
     * @param poDiagram[JPODjtDataDiagram]
     *            with the jpoInterfaceObject
     * @param poValue
     *            value of the component
     */
    @Override
    public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
    {
        // The status comes from the combo via getStatus; poValue is never read, which is why the
        // key handler passes null.
        long liInternalStatus = -1;
        JPOInterfaceProcess loProc = null;
        JPOInterfaceProject loProj = null;
        try
        {
            if (poDiagram.getDataObject() instanceof JPOInterfaceProcess)
            {
                loProc = (JPOInterfaceProcess) poDiagram.getDataObject();
                liInternalStatus = getStatus();
                // A negative status is rejected: it is logged in its external form through the
                // mapping, and nothing is stored.
                if (liInternalStatus < 0)
                {
                    LOG.error(JPOMessages.getString("i_Eingegebener_Status") + moStatusMapping.getExternalStatus(liInternalStatus));
                    return;
                }
                // An unchanged status returns before any side effect, so neither the changed flag
                // nor the move on the sheet below is triggered.
                if (liInternalStatus == loProc.getStatus())
                {
                    return;
                }
                loProc.setStatus(liInternalStatus, true);
                loProc.setChanged(true);
                // After the diagram entries are refreshed, the sheet moves the process to its
                // current start date with the given schedule parameters and TERM_NONE; the sheet
                // must be a JPODjtGanttSheet, or the cast fails and the catch below logs it.
                loProc.writeDataToEntries(poDiagram);
                ((JPODjtGanttSheet) poDiagram.getSheet()).moveProcess(loProc, loProc.getStartDateS(), new POScheduleParameter(false, true, false, true, false),
                        JPOTermOptions.TERM_NONE, true);
                // Set again after the move, so the process ends up marked changed whatever the
                // move did to the flag.
                loProc.setChanged(true);
                return;
            }
            else if (poDiagram.getDataObject() instanceof JPOInterfaceProject)
            {
                loProj = (JPOInterfaceProject) poDiagram.getDataObject();
                liInternalStatus = getStatus();
                if (liInternalStatus < 0)
                {
                    LOG.error(JPOMessages.getString("i_Eingegebener_Status") + moStatusMapping.getExternalStatus(liInternalStatus));
                    return;
                }
                if (liInternalStatus == loProj.getStatus())
                {
                    return;
                }
                // For projects the status is set, then the changed flag and entries are refreshed.
                loProj.setStatus(liInternalStatus, true);
                loProj.setChanged(true);
                loProj.writeDataToEntries(poDiagram);
                loProj.setChanged(true);
                return;
            }
            else
            {
                // Data objects that are neither processes nor projects are only logged and left
                // unchanged.
                LOG.info(JPOMessages.getString("i_Daten_bernahme_aus"));
                return;
            }

        }
        catch (Exception ex)
        {
            // Any failure, including the sheet cast, is logged and not rethrown; steps already
            // done, such as setStatus, stay in effect.
            LOG.error(JPOMessages.getString("w_Fehler_bei_der3"), ex);
            return;
        }

    }

    /**
     * Sets the initial inputfield entry. poEntry must be of the class JPODjtDataDiagram
     * 
     * {@inheritDoc}
     */
    @Override
    public void setTableEntry(DjtTableEntry poEntry, int index, Object value)
    {
        // Two separate checks rather than if/else: a data object that is both a process and a
        // project runs both blocks, the second overwriting moDiagram and the selection, while
        // other data objects leave the editor's state unchanged.
        if (((JPODjtDataDiagram) poEntry).getDataObject() instanceof JPOInterfaceProcess)
        {
            JPOInterfaceProcess loProc = null;

            try
            {
                // The combo is rebuilt for every row before the stored status is selected.
                moCombo.comboRebuild();

                if (!(poEntry instanceof JPODjtDataDiagram))
                {
                    LOG.info(JPOMessages.getString("i_Daten_bernahme_aus"));
                    return;
                }

                moDiagram = (JPODjtDataDiagram) poEntry;
                loProc = (JPOInterfaceProcess) moDiagram.getDataObject();
                moProcess = (JPOInterfaceProcess) moDiagram.getDataObject();
                miColIndex = index;
                // The long status is narrowed to int for setStatus, so Enter without a change
                // compares equal and returns early.
                setStatus((int) loProc.getStatus());
                // Keeps the popup closed when the editor is first shown for a row.
                moCombo.setPopupVisible(false);
            }

            catch (Exception ex)
            {
                LOG.error(JPOMessages.getString("w_Fehler_bei_der3"), ex);
            }

        }
        if (((JPODjtDataDiagram) poEntry).getDataObject() instanceof JPOInterfaceProject)
        {
            JPOInterfaceProject loProc = null;

            try
            {
                moCombo.comboRebuild();

                if (poEntry instanceof JPODjtDataDiagram)
                {
                    moDiagram = (JPODjtDataDiagram) poEntry;
                    loProc = (JPOInterfaceProject) moDiagram.getDataObject();
                    moProject = (JPOInterfaceProject) moDiagram.getDataObject();
                    miColIndex = index;
                    setStatus((int) loProc.getStatus());
                    moCombo.setPopupVisible(false);
                }
                else
                {
                    LOG.info(JPOMessages.getString("i_Daten_bernahme_aus"));
                    return;
                }
            }

            catch (Exception ex)
            {
                LOG.error(JPOMessages.getString("w_Fehler_bei_der3"), ex);
                return;
            }

        }
    }

    /**
     * Relies on setTableEntry having set moDiagram and the matching moProcess or moProject for the
     * row being edited.
     */
    void this_keyReleased(KeyEvent e)
    {
        boolean lbMoveUp = true;
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_ESCAPE:
                // restore the status of the entry currently being edited
                if (moDiagram.getDataObject() instanceof JPOInterfaceProcess)
                {
                    setStatus((int) moProcess.getStatus());
                }
                else if (moDiagram.getDataObject() instanceof JPOInterfaceProject)
                {
                    setStatus((int) moProject.getStatus());
                }
                moDiagram.getTable().hideCategoryEditors();
                moDiagram.getTable().requestFocus();
                e.consume();
                break;
            // Enter stores the current selection, closes the editors and returns focus to the
            // table.
            case KeyEvent.VK_ENTER:
                writeDataToDataObject(moDiagram, (Object) null);
                moDiagram.getTable().hideCategoryEditors();
                moDiagram.getTable().requestFocus();
                e.consume();
                break;
            case KeyEvent.VK_DOWN:
                // No break here: Down only flips the direction flag and falls through to the
                // shared Up handling.
                lbMoveUp = false;
            case KeyEvent.VK_UP:
                // Only an exact Ctrl modifier moves between rows; with Shift or Alt also held, the
                // key is left to the combo.
                if (e.getModifiers() == KeyEvent.CTRL_MASK)
                {
                    final JPODjtTable loTable = (JPODjtTable) moDiagram.getTable();
                    final int lnNewIndex;
                    if (lbMoveUp)
                    {
                        lnNewIndex = moDiagram.getIndex() - 1;
                    }
                    else
                    {
                        lnNewIndex = moDiagram.getIndex() + 1;
                    }
                    // The neighbour is fetched at lnNewIndex - 1, while focusValueEditor gets
                    // lnNewIndex and miColIndex + 1; for example, on index 3 with Ctrl+Up,
                    // lnNewIndex is 2, getDiagramAt(1) is checked, and focus goes to row 2, column
                    // miColIndex + 1.
                    final JPODjtDataDiagram loNextDiagram = (JPODjtDataDiagram) moDiagram.getSheet().getDiagramAt(lnNewIndex - 1);
                    // When no neighbour is returned or it is not editable, nothing is written and
                    // the event is not consumed.
                    if (null != loNextDiagram && loNextDiagram.isTableEditable())
                    {
                        writeDataToDataObject(moDiagram, (Object) null);
                        loTable.hideCategoryEditors();
                        loTable.focusValueEditor(lnNewIndex, miColIndex + 1);
                        e.consume();
                    }
                }
                break;
        }
    }

    @Override
    public boolean isEditable(Object poDataObject)
    {
        // Every row type reports editable, though writeDataToDataObject and setTableEntry act only
        // on processes and projects.
        return true;
    }

    /**
     * return the textvlue of the status from the corresponding process.
     * 
     * {@inheritDoc}
     */
    @Override
    public Object getEditorValue(Object poDataObject)
    {
        // Only Gantt processes get a value; projects and all other objects give null.
        if (poDataObject instanceof JPOGanttProcess)
        {
            JPOGanttProcess loProc = (JPOGanttProcess) poDataObject;

            try
            {
                // The stored status is looked up in the mapping and formatted by name; if the
                // lookup or formatting fails, it is logged at debug level and null is returned.
                return OCListElementFormatter.FORMAT_NAME.format(this.moStatusMapping.getStatusElement(loProc.getStatus()));
            }
            catch (Exception ex1)
            {
                LOG.debug(JPOMessages.getString("POTableInputStatusText.p_com_TIST_errorStatuswert"), ex1);
                return null;
            }
        }
        else
        {
            return null;
        }

    }

}
