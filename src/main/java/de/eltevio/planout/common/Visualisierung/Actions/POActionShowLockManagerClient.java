/*
 * Action without an icon that opens a PO2DialogLockManagerClient owned by the action's frame
 * whenever it is triggered.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.gui.dialog.PO2DialogLockManagerClient;

import java.awt.event.ActionEvent;

/**
 * Action zum Anzeigen des Lock-Manager-Clients.
 */
public class POActionShowLockManagerClient extends JPODjtAction {

    public POActionShowLockManagerClient(JPODjtFrame frame) {
        super(frame, // parent object (to initialize the action)
                null, // icon
                JPOMessages.getString("lockmanagerclient.show") // action name
        );
    }

    /**
     * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     *
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        // A new dialog is created on every call, so no dialog instance carries over between
        // openings.
        PO2DialogLockManagerClient dialog = new PO2DialogLockManagerClient(getFrame());
        dialog.setVisible(true);
    }
}
