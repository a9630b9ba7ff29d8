/*
 * Main planning window built on JPODjtFrame. Its factory methods supply the project-planning sheet
 * menu, options dialog and project search panel. It builds its title from the current sheet and
 * checks the active role before showing. A window listener registers the frame as JPOInterface's
 * active frame whenever it is activated; the popup menus read that value when they are built.
 * getFullIdentifier always derives the same "Projektplanung" path with an empty parent, and it
 * serves both the role check and the sheet menu's parent identifier.
 */
package de.eltevio.planout.po2.gui;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtGanttChart;

import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogOptions;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.Listeners.POUniSheetMenu;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiable;
import de.eltevio.planout.common.gui.dialog.POPanelSearchCriteria;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.gui.dialog.PO2DialogOptions;
import de.eltevio.planout.po2.gui.dialog.PO2PanelSearchProject;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Das Hauptfenster der Projektplanung.
 */
public class PO2Frame extends JPODjtFrame implements POIdentifiable {
    
    POIdentifier moIdentifier = new POIdentifier("", "Projektplanung");

    /**
     * Default Constructor.
     */
    public PO2Frame() {
        super();
        init();
    }

    /**
     * Hauptkonstruktor.
     * 
     * @param poGanttChart Das Unisheet, welches angezeigt werden soll.
     */
    public PO2Frame(DjtGanttChart poGanttChart) {
        super(poGanttChart);
        init();
    }

    /**
     * Zusaetzliche Initialisierungen.
     */
    void init() {
        // Both constructors call init, so every instance registers this listener once. Activating
        // any planning window makes it the active frame.
        this.addWindowListener(new WindowAdapter(){
            public void windowActivated(WindowEvent e) {
                JPOInterface.getInstance().setActiveFrame(PO2Frame.this);
            }

        });
    }

    /**
     * {@inheritDoc}
     */
    public void ganttEntryStartApp(DjtDiagram diag) {}

    /**
     * {@inheritDoc}
     */
    public void ganttSheetStartApp(Component c) {}

    /**
     * {@inheritDoc}
     */
    protected POUniSheetMenu factoryMenuUniSheet(JPODjtFrame parent) {
        // The menu's identifier is nested under this frame's full identifier.
        return new PO2UniSheetMenu(new POIdentifier(this.getFullIdentifier(), "Planungsansicht.Menü"), parent);
    }

    /**
     * {@inheritDoc}
     */
    public JPODialogOptions factoryDialogOptions(JFrame frame, JPODjtFrame parent, String title, boolean modal) {
        return new PO2DialogOptions(frame, parent, title, modal);
    }

    /**
     * {@inheritDoc}
     */
    protected String getFrameTitle() {
        JPOInterface.getInstance();
        String lstrViewName = null;

        // A view name is used only when the chart shows a single sheet and that sheet exists. With
        // multiple sheets the title is just the localized frame title.
        if (this.getGanttChart().isUsingMultipleSheets() == false && this.getGanttChart().getSheet() != null) {
            lstrViewName = this.getGanttChart().getSheet().getName();
        }

        String lstrTitle;

        // An empty sheet name is treated like a missing one. Example: a sheet named "Week 12"
        // gives "Week 12 - " followed by the localized frame title.
        if (lstrViewName != null && lstrViewName.length() != 0) {
            lstrTitle = Printf.format("%s - %s", new String[] { lstrViewName, JPOMessages.getString("l_FrameTitlePO2") });
        }
        else {
            lstrTitle = JPOMessages.getString("l_FrameTitlePO2");
        }
        return lstrTitle;
    }

    /**
     * Factory für das SearchProjectPanel-Objekt.
     * 
     * @return SearchCriteriaPanel.
     */
    public POPanelSearchCriteria factorySearchProjectPanel() throws Exception {
        return new PO2PanelSearchProject();
    }

    public void show() {
        // The role check runs on every show call, not only the first.
        IPORole loRole = JPOInterface.getInstance().getActRole();
        if (null != loRole) {
            POGUIComponentProperties loProp = (POGUIComponentProperties) loRole.getRoleConstraint(getFullIdentifier());
            if (null != loProp) {
                // Only a constraint that exists and is disabled blocks the window; no active role,
                // or no constraint for this identifier, lets it open. A blocked user sees the
                // four-part message under the fifth text as its title, and then the whole
                // application exits with status 0 instead of showing the frame.
                if (!loProp.isEnabled()) {
                    JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages.getString("p_po2_frame_ungenuegRechte1") + JPOMessages.getString("p_po2_frame_ungenuegRechte2") + JPOMessages.getString("p_po2_frame_ungenuegRechte3") + JPOMessages.getString("p_po2_frame_ungenuegRechte4"), JPOMessages.getString("p_po2_frame_ungenuegRechte5"), JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }
            }
        }
        super.show();
    }    
    
    /** {@inheritDoc} 
     */
    public String getFullIdentifier() {
        // Builds a new identifier on each call, and the result is identical for every instance.
        return new POIdentifier("", "Projektplanung").getFullIdentifier();
    }

    /** {@inheritDoc} 
     */
    public POGUIComponentProperties getGuiElementProperties() {
        // Returns no GUI properties; show reads its constraint from the active role instead.
        return null;
    }
    
}
