/*
 * Edits and shows the responsible person of a process or project row as a combo box cell editor
 * for the table. The combo's choices come from a responsible map read once from the database by
 * checkInitialized, which getEditorValue, writeDataToDataObject and setTableEntry each call first,
 * so nothing can be shown or stored without a live database connection. setTableEntry records the
 * row's diagram, data object and column and preselects the stored id. The key listener then uses
 * that state: Escape restores the stored id, Enter writes the selection back, and Ctrl+Up/Down
 * writes and moves to the neighbouring row.
 */
package de.eltevio.planout.common.beans;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCComboPanel;
import de.eltevio.common.util.OCListElement;
import de.eltevio.common.util.OCListElementFormatter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 *
 * This is the BeansBinding-Class for the TableColumn InputfieldResponsible.
 *
 */

public class POTableInputResponsible extends OCComboPanel implements IPOTableCategoryEditor, DjtCategoryEditor
{

    private static Category LOG = OCLogCategory.getInstance(POTableInputResponsible.class);
    /** all available responsibles by id */
    private Map moResponsibleList;
    /** the current displayed sheet * */
    protected JPODjtDataDiagram moDiagram;
    /** the reference to the current process * */
    protected JPOInterfaceProcess moProcess;
    /** the reference to the current project * */
    protected JPOInterfaceProject moProject;
    /** the index of the column in the table * */
    protected int miColIndex;

    /**
     * Set to true only at the end of checkInitialized, after the map is loaded, the combo is
     * filled and the key listener is added, so a failed attempt leaves it false and is retried on
     * the next call.
     */
    boolean mbInitialized = false;

    public POTableInputResponsible()
    {
        super();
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
        // checkInitialized sits inside this try, so a missing database connection or any failure
        // while storing is logged and swallowed rather than thrown to the table.
        try
        {
            checkInitialized();

            JPOInterfaceProcess loProc = null;
            JPOInterfaceProject jpoInterfaceProject = null;
            int liResponsible;
            // The value written is the combo's current selection; poValue is never read, which is
            // why the key handler passes null.
            OCComboBoxElement loElement = getSelection();
            if (loElement != null)
            {
                liResponsible = (int) loElement.getID();
            }
            else
            {
                // With nothing selected the id becomes 0, so the stored responsible is overwritten
                // with 0 unless it already is 0.
                liResponsible = 0;
            }

            System.out.println("class: " + poDiagram.getDataObject().getClass().getName());
            if (poDiagram.getDataObject() instanceof JPOInterfaceProcess)
            {
                loProc = (JPOInterfaceProcess) poDiagram.getDataObject();
                // Equal ids return early so the changed flag is raised only by a real change; for
                // example, stored 7 and selected 7 leave the process untouched.
                if (loProc.getVerantwortl() == liResponsible)
                {
                    return;
                }
                loProc.setVerantwortl(liResponsible);
                loProc.setChanged(true);
                return;
            }
            else if (poDiagram.getDataObject() instanceof JPOInterfaceProject)
            {
                jpoInterfaceProject = (JPOInterfaceProject) poDiagram.getDataObject();
                if (jpoInterfaceProject.getVerantwortl() == liResponsible)
                {
                    return;
                }
                jpoInterfaceProject.setVerantwortl(liResponsible);
                jpoInterfaceProject.setChanged(true);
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
            LOG.error(JPOMessages.getString("w_Fehler_bei_der2"), ex);
            return;
        }
    }

    /**
     * returns the String of the corresponding responsible
     * 
     * {@inheritDoc}
     */
    @Override
    public Object getEditorValue(Object poDataObject)
    {
        // Unlike in writeDataToDataObject, this call is outside any try, so a missing connection
        // reaches the caller as a RuntimeException.
        checkInitialized();

        int liResponsible;
        if (poDataObject instanceof JPOInterfaceProcess)
        {
            liResponsible = ((JPOInterfaceProcess) poDataObject).getVerantwortl();
        }
        else if (poDataObject instanceof JPOInterfaceProject)
        {
            liResponsible = ((JPOInterfaceProject) poDataObject).getVerantwortl();
        }
        else
        {
            // Other data objects show no value.
            return null;
        }

        // The int id is autoboxed to an Integer key for the lookup; an id with no entry in the map
        // yields null instead of a formatted name.
        final OCListElement loTemp = (OCListElement) moResponsibleList.get(liResponsible);

        if (null != loTemp)
            return OCListElementFormatter.getDefaultFormatter().format(loTemp);
        else
            return null;

    }

    /**
     * always returns true because responsible is editable
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean isEditable(Object poDataObject)
    {
        return true;
    }

    /**
     * Sets the initial inputfield entry. poEntry must be of the class JPODjtDataDiagram
     * 
     * {@inheritDoc}
     */
    @Override
    public void setTableEntry(DjtTableEntry poEntry, int index, Object value)
    {
        // Initialisation runs before the try, so a failed database setup propagates to the caller
        // instead of being logged.
        checkInitialized();

        JPOInterfaceProcess loProc = null;
        JPOInterfaceProject loProj = null;
        try
        {
            // Each branch stores the diagram, column index and data object for this_keyReleased;
            // only the field for the matching type is updated, and the key handler picks the field
            // by the current data object's type.
            if (poEntry instanceof JPODjtDataDiagram && ((JPODjtDataDiagram) poEntry).getDataObject() instanceof JPOInterfaceProcess)
            {
                moDiagram = (JPODjtDataDiagram) poEntry;
                loProc = (JPOInterfaceProcess) moDiagram.getDataObject();
                moProcess = (JPOInterfaceProcess) moDiagram.getDataObject();
                miColIndex = index;
                // Preselects the stored responsible id in the combo, so Enter without a change
                // writes back the same id and returns early.
                setSelectedID(loProc.getVerantwortl());
            }
            else if (poEntry instanceof JPODjtDataDiagram && ((JPODjtDataDiagram) poEntry).getDataObject() instanceof JPOInterfaceProject)
            {
                moDiagram = (JPODjtDataDiagram) poEntry;
                loProj = (JPOInterfaceProject) moDiagram.getDataObject();
                moProject = (JPOInterfaceProject) moDiagram.getDataObject();
                miColIndex = index;
                setSelectedID(loProj.getVerantwortl());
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
        }
    }

    /**
     * Handles keys released in the combo's editor; it reads moDiagram and moProcess or moProject,
     * so it relies on setTableEntry having run for the row being edited.
     */
    void this_keyReleased(KeyEvent e)
    {
        boolean lbMoveUp = true;
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_ESCAPE:
                // restore the value of the entry currently being edited
                if (moDiagram.getDataObject() instanceof JPOInterfaceProcess)
                {
                    setSelectedID(moProcess.getVerantwortl());
                }
                else if (moDiagram.getDataObject() instanceof JPOInterfaceProject)
                {
                    setSelectedID(moProject.getVerantwortl());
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
                    // lnNewIndex and miColIndex + 1; for example, on index 5 with Ctrl+Down,
                    // lnNewIndex is 6, getDiagramAt(5) is checked, and focus goes to row 6, column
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

    /**
     * checks if the component is initialized. if not, it will be initialized with the neccessary parts.
     */
    private void checkInitialized()
    {
        if (!mbInitialized)
        {
            // Without a connection a RuntimeException is thrown before any state changes, so the
            // flag stays false and the next call tries again.
            if (!JPOGetDBInterface.isConnected())
            {
                throw new RuntimeException(JPOMessages.getString("p_com_TIR_errorTEDBverbindung"));
            }
            try
            {
                final JPODataInterface db = JPOGetDBInterface.getDBInstance();
                moResponsibleList = db.readResponsibleMap();
            }
            catch (final Exception ex)
            {
                LOG.error(JPOMessages.getString("e_DB_Instanz_nicht_vorhanden"), ex);
                // A read failure is thrown like a missing connection, so mbInitialized stays false
                // and a later call can retry.
                throw new RuntimeException(JPOMessages.getString("e_DB_Instanz_nicht_vorhanden"), ex);
            }
            // The combo is filled from the map's values, so the order of choices follows the map's
            // iteration order.
            super.init(new Vector(moResponsibleList.values()), 1, 2, 1,
                    JPOMessages.getString("l_Verantwortlich"));
            setInfoButtonVisible(false);
            // The listener goes on the combo's editor component so keys typed into the editable
            // field reach this_keyReleased; it is registered only on the pass that completes
            // initialisation.
            moCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyReleased(KeyEvent e)
                {
                    this_keyReleased(e);
                }
            });
            mbInitialized = true;
        }
    }
}
