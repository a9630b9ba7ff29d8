/*
 * Action that flips the static DEF_SHOW_PLAN_DATES flag of JPODjtProcessDiagram and repaints the
 * frame, so process diagrams show or hide plan dates. The flag is static, so the change is shared
 * by everything that reads it, not only by this frame.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtProcessDiagram;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class POActionShowPlanDates extends JPODjtAction {

    private static String mstrName = JPOMessages.getString("POActionShowPlanDates.Plandaten_anzeigen");
    private static ImageIcon moIcon = POResourceLoader.loadIcon("showPlanStatus.png");

    /**
     * Initialisiert Aktion
     *
     * @param frame
     */
    public POActionShowPlanDates(JPODjtFrame frame) {
        super(new POIdentifier("Projektplanung.Aktionen", "Plandaten anzeigen"), frame, moIcon, // icon
                mstrName // name
        );

    }

    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        JPODjtProcessDiagram.DEF_SHOW_PLAN_DATES = !JPODjtProcessDiagram.DEF_SHOW_PLAN_DATES;
        // Changing the static field triggers nothing by itself, so the repaint is what makes the
        // change visible.
        getFrame().repaint();
    }
}
