package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.action.DjtAbstractAction;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.Listeners.POTableEntryPopup;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.gui.action.POAbstractAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * Beschreiben Sie hier die Klasse JPODjtAction. Alle DJT-actions, die nicht
 * völlig generisch sind müssen von dieser abgeleitet werden um das Verknüpfen
 * mit einem Sheet bzw. GanttChart bzw. Frame zu ermöglichen
 */
public abstract class JPODjtAction extends POAbstractAction implements DjtAbstractAction {

    /**
     * Sheet set explicitly or picked up from a context menu; it is used only while no frame is
     * attached, since a frame always supplies the sheet of its own Gantt chart.
     */
    private DjtSheet moSheet;

    private String moName;

    private KeyStroke moKeyStroke;

    private String moToolTipText = null;

    private String moToolTipTextDjtDropDownButton = null;

    // Category
    private static Category LOG = OCLogCategory.getInstance(JPODjtAction.class);

    /**
     * When non-null this frame takes precedence over moSheet in both getSheet and getFrame.
     */
    private JPODjtFrame m_Frame = null;

    /**
     * Erzeugt ein Objekt der Klasse JPODjtAction
     * 
     * @param aName
     */
    public JPODjtAction(JPODjtFrame aFrame, Icon poIcon, String aName) {
        super(aName, poIcon);
        m_Frame = aFrame;
        // The action name doubles as the default tooltip until a subclass sets a specific one.
        setToolTipText(aName);
    }

    public JPODjtAction(POIdentifier id, JPODjtFrame aFrame, Icon poIcon, String aName) {
        super(id, aName, poIcon);
        m_Frame = aFrame;
        setToolTipText(aName);
    }

    public void setSheet(DjtSheet aSheet) {
        moSheet = aSheet;
    }

    public DjtSheet getSheet() {
        // A frame wins over a stored sheet, so once a frame is set, setSheet has no visible effect
        // on getSheet.
        if (m_Frame != null) {
            return m_Frame.getGanttChart().getSheet();
        } else
            return moSheet;
    }

    public Vector getSelectedDiagrams() {
        // liefert den Vektor mit den gewählten Diagrammen zurück

        Vector loVec = new Vector();
        // Returns an empty vector, never null, when there is no sheet or no selection; other
        // diagram types in the selection are left out.
        if (null != this.getSheet()) {
            DjtDiagram[] loDiags = this.getSheet().getSelectedDiagrams();
            for (int i = 0; loDiags != null && i < loDiags.length; i++) {
                if (loDiags[i] instanceof JPODjtDataDiagram)
                    loVec.add(loDiags[i]);
            }
        }
        return loVec;
    }

    public JPODjtFrame getFrame() {
        if (null != m_Frame)
            return m_Frame;
        else {
            if (moSheet != null) {
                // Assumes the stored sheet belongs to a JPODjtGanttChart; any other chart type
                // throws ClassCastException here.
                JPODjtFrame loFrame = ((JPODjtGanttChart) moSheet.getGanttChart()).getFrame();
                return loFrame;
            } else
                return null;
        }
    }

    public void setFrame(JPODjtFrame aFrame) {
        m_Frame = aFrame;
    }

    public boolean isEnabled(DjtDiagram poDiag) {
        return isEnabled();
    }

    /**
     * Returns the clicked table entry when the event comes from a menu item in a
     * POTableEntryPopup, either directly or one submenu level down; otherwise null.
     */
    public JPODjtDataDiagram isContextAction(ActionEvent poParam) {
        // Erkennt, ob diese Actionausgelöst wurde durch einen Klick mit der
        // rechten
        // Maustaste auf einen Table-Entry ( eventuell auch auf den Gantt-Chart)
        // - dann
        // wird dieser Diagramm zurückgeliefert - oder eben nicht

        if (poParam == null || !(poParam.getSource() instanceof JMenuItem))
            return null;

        DjtTableEntry diag = null;
        if (((JMenuItem) poParam.getSource()).getParent() instanceof POTableEntryPopup)
            diag = ((POTableEntryPopup) ((JMenuItem) poParam.getSource()).getParent()).getTableEntry();
        else
            if (((JPopupMenu) ((JMenuItem) poParam.getSource()).getParent()).getInvoker().getParent() instanceof POTableEntryPopup)
                diag = ((POTableEntryPopup) ((JPopupMenu) ((JMenuItem) poParam.getSource()).getParent()).getInvoker()
                        .getParent()).getTableEntry();

        if (diag != null && diag instanceof JPODjtDataDiagram) {
            // Fills in the sheet from the clicked diagram only when none is known yet, so later
            // getSheet calls work without a frame.
            if (null == getSheet())
                moSheet = ((JPODjtDataDiagram) diag).getSheet();
            return (JPODjtDataDiagram) diag;
        } else
            return null;
    }

    // Aktualisiert Gantt und Table für alle Unterprozesse des Projekts
    protected void refreshGanttAndTable(JPOGanttProject project) {
        // Requires a frame; the sheet must then be a JPODjtGanttSheet or the cast fails. A failed
        // refresh is logged and not passed on.
        if (getFrame() != null) {
            try {
                ((JPODjtGanttSheet) getSheet()).refreshObjects(project.getSubProcessesRecursive(project.getID()), 17);
            } catch (POException e) {
                LOG.error(e, e);
            }
        }
    }

    // wie refreshGanttAndTable, jedoch mit der Auffrischungsart für Ressourcen
    protected void refreshGanttAndTableResource(JPOGanttProject project) {
        // Same as refreshGanttAndTable except the refresh mode passed is 5 instead of 17.
        if (getFrame() != null) {
            try {
                ((JPODjtGanttSheet) getSheet()).refreshObjects(project.getSubProcessesRecursive(project.getID()), 5);
            } catch (POException e) {
                LOG.error(e, e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dlsc.djt.gantt.action.DjtAbstractAction#setKeyStroke(javax.swing.KeyStroke)
     */
    public void setKeyStroke(KeyStroke aKeyStroke) {
        moKeyStroke = aKeyStroke;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dlsc.djt.gantt.action.DjtAbstractAction#getKeyStroke()
     */
    public KeyStroke getKeyStroke() {
        return moKeyStroke;
    }

    /**
     * Implements basic support for a tooltip text. In subclasses this method
     * can be overwritten to handle tooltip texts individually.
     */
    public String getToolTipText() {

        return moToolTipText;
    }

    /**
     * Implements basic support for a tooltip text. In subclasses this method
     * can be overwritten to handle tooltip texts individually.
     */
    public void setToolTipText(String aValue) {
        moToolTipText = aValue;
        // Keeps a local copy so getToolTipText can be overridden without depending on the base
        // class storage.
        super.setToolTipText(moToolTipText);
    }

    /**
     * Initializes the menu item according to the enablement of this action for
     * the first selected diagram of a given sheet.
     * 
     * @param poItem
     *            The menu item to be initialized.
     * @param poSheet
     *            The sheet to be checked for enablement.
     * 
     * @see #isEnabled(DjtDiagram)
     */
    public void initMenu(JMenuItem poItem, JPODjtSheet poSheet) {
        poItem.setEnabled(isEnabled(getSelectetDiagram(poSheet)));
    }

    /**
     * Initializes the button according to the enablement of this action for
     * the first selected diagram of a given sheet.
     * 
     * @param poItem
     *            The button to be initialized.
     * @param poSheet
     *            The sheet to be checked for enablement.
     * 
     * @see #isEnabled(DjtDiagram)
     */
    public void initMenu(AbstractButton poItem, JPODjtSheet poSheet) {
        poItem.setEnabled(isEnabled(getSelectetDiagram(poSheet)));
    }

    /**
     * Fuctionality as in getSelectedDiagrams(). Difference is the return value.
     * First selected Diagramm is returned.
     * 
     * @param poSheet
     *            The sheet that contains the selected diagrams.
     * 
     * @see #getSelectedDiagrams()
     */
    public DjtDiagram getSelectetDiagram(JPODjtSheet poSheet) {
        // Returns null for a null sheet or an empty selection, so isEnabled(DjtDiagram) must
        // accept null.
        if (poSheet != null && poSheet.getSelectedDiagrams() != null && poSheet.getSelectedDiagrams().length >= 1)
            return poSheet.getSelectedDiagrams()[0];
        else
            return null;
    }

    /**
     * Sets the ToolTipText for a DjtMenuDropDownButton. NOTE: Only necessariliy
     * if ToolTipText for the button itself (not its items) is necessarily.
     * 
     * @param aToolTipText
     */
    public void setToolTipTextDjtDropDownButton(String aToolTipText) {
        moToolTipTextDjtDropDownButton = aToolTipText;
    }

    /**
     * Returns the ToolTipText for the Button itself. If ToolTipText is not set
     * then null is returned.
     * 
     * NOTE: Only necessariliy if ToolTipText for the button itself (not its
     * items) is wished.
     */
    public String getToolTipTextDjtDropDownButton() {
        return moToolTipTextDjtDropDownButton;
    }
}
