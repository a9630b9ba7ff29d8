/*
 * Action that shows or hides a planning filter dialog. The dialog is created on first use and kept
 * in moDialog, so later calls reuse the same instance. Each call re-initialises it with init() and
 * then flips its visibility.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.gui.dialog.filter.PO2DialogPlanningFilter;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Action zum Ein- und Ausblenden des Planungsfilter-Dialogs.
 */
public class POActionShowPlanningFilter extends JPODjtAction {

    private static ImageIcon mIcon;
    static {
        mIcon = POResourceLoader.loadIcon("icoFilter2.png");
    }
    private static String mstrName = JPOMessages.getString("PO2DialogPlanningFilter.Planungsfilter");

    /**
     * Null until the first call, then held by this action for the rest of its lifetime.
     */
    PO2DialogPlanningFilter moDialog;

    /**
     * @param frame
     */
    public POActionShowPlanningFilter(JPODjtFrame frame){

        super(new POIdentifier("Projektplanung.Aktionen", "Planungsfilter"), frame, // parent
                // frame
                // for
                // action
                mIcon, // icon
                mstrName // name
        );
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        if (moDialog == null) {
            moDialog = new PO2DialogPlanningFilter(getFrame());
        }
        // init() runs on every toggle, including just before the dialog is hidden.
        moDialog.init();
        moDialog.setVisible(!moDialog.isVisible());
    }

}
