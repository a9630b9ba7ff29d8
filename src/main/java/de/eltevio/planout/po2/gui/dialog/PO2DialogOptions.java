package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogOptions;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Options dialog that so far only delegates to JPODialogOptions; jtCalendarNr and jlCalendar are
 * declared but never created here, so they are null.
 */
public class PO2DialogOptions extends JPODialogOptions {

    JTextField jtCalendarNr;
    JLabel     jlCalendar;

    /**
     * Constructor for the PO2DialogOptions object
     * 
     * @param parent
     *            Shell of the dialog
     * @param title
     *            Dialog title
     * @param modal
     *            Modal dialog flag
     */
    public PO2DialogOptions(Frame parent, JPODjtFrame frame, String title, boolean modal) {
        super(parent, frame, title, modal);
    }

    @Override
    protected void jbInit() throws Exception {
        super.jbInit();
    }

    public void doInitialize() {
        super.doInitialize();
    }

    protected void okActionAll(ActionEvent e) {
        super.okActionAll(e);
    }
}
