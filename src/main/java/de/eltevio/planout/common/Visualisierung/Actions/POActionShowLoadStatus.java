/*
 * Action that flips the static DEF_SHOW_LOAD_STATUS flag of JPODjtProcessDiagram and repaints the
 * frame, so process diagrams are drawn with or without the load status. The flag is static, so the
 * change applies to everything that reads it, not only to this action's frame.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtProcessDiagram;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionShowLoadStatus extends JPODjtAction {

    private static String mstrName = JPOMessages.getString("m_com_ASLS_anfangsstatus");
    private static ImageIcon moIcon = POResourceLoader.loadIcon("showLoadStatus.png");

    /**
     * Initialisiert Aktion
     *
     * @param frame
     */
    public POActionShowLoadStatus(JPODjtFrame frame) {
        super(new POIdentifier("Projektplanung.Aktionen", "Anfangsstatus anzeigen"), frame, moIcon, // icon
                mstrName // name
        );

    }

    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     *
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        JPODjtProcessDiagram.DEF_SHOW_LOAD_STATUS = !JPODjtProcessDiagram.DEF_SHOW_LOAD_STATUS;
        // Assigning a static field notifies nobody, so the frame must be repainted explicitly for
        // the change to show.
        getFrame().repaint();
    }

    /**
     * Only delegates to the superclass and adds no behaviour of its own.
     */
    @Override
    public void setFrame(JPODjtFrame frame) {

        super.setFrame(frame);
    }
}
