/*
 * Swing action that toggles the vertical lines in the diagram panel of the frame's current sheet.
 * Each call reads the panel's current state and sets the opposite, so repeated triggers switch
 * between showing and hiding. The constructor sets up the identifier, icon, name, shortcut and
 * tooltips. Without a sheet, the action only prints a message to standard error.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.DjtSystem;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action zum Ein- und Ausblenden von vertikal verlaufenden Linien im Ganttchart.
 */

public class POActionShowGrid extends JPODjtAction {

    public POActionShowGrid(final JPODjtFrame poFrame) {

        super(new POIdentifier("Projektplanung.Aktionen", "Vertikale Linien anzeigen"), poFrame, POResourceLoader
                .loadIcon("gridTagAnfangEnde.png"), DjtSystem.getString("ACTION_GRID"));

        // META_MASK makes the shortcut Meta+G, not Ctrl+G.
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.META_MASK));
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_VERTICAL_LINES"));

        setToolTipTextDjtDropDownButton(JPOMessages.getString("a_Ist_Plan_Und_Solldaten"));

    }

    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {

        if (getSheet() != null) {

            // The state is read from the panel itself and not kept in this action, so the toggle
            // follows whatever the panel currently shows.
            final boolean isShowing = getSheet().getDiagramPanel().isShowingVerticalLines();
            getSheet().getDiagramPanel().showVerticalLines(!isShowing);
        }
        else {
            System.err.println("DjtGridAction: no sheet specified!");
        }
    }
}
