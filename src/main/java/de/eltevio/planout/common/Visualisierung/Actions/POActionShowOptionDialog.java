/*
 * Action that runs the inherited handling and then asks the frame to show its options dialog with
 * a localized title. Its mnemonic is the first character of another localized string, so an empty
 * string there would make charAt(0) throw in the constructor.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Action zum Oeffnen des Optionendialogs.
 *
 */

public class POActionShowOptionDialog extends JPODjtAction {
    private static ImageIcon mIcon;
    private static String mstrName = JPOMessages.getString("m_Optionen_");

    public POActionShowOptionDialog(JPODjtFrame poFrame) {

        super(new POIdentifier("Projektplanung.Aktionen", "Optionen"), poFrame, // parent
                // frame
                // for
                // action,
                mIcon, // icon
                mstrName
        // name
        );

        putValue(MNEMONIC_KEY, (int)JPOMessages.getString("a_Optionen").charAt(0));

    }

    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     *
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        super.actionPerformed(event);
        // Building and showing the dialog is left to the frame; this action only supplies the
        // title.
        getFrame().showDialogOptions(JPOMessages.getString("l_Optionen"));
    }

}
