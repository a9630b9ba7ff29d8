package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 
 * Action, um einen Dialog zu schliessen
 * 
 * 
 */
public class PORMQuitDialogAction extends AbstractAction
{

    private Dialog moDialog = null;

    /**
     * Konstruktor
     * 
     * @param poDialog Dialog, welcher bei der Aktion geschlossen werden soll.
     */
    public PORMQuitDialogAction(Dialog poDialog)
    {
        super(JPOMessages.getString("b_cancel"));
        moDialog = poDialog;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent arg0)
    {
        // The dialog given to the constructor must not be null, or this line throws.
        moDialog.dispose();
    }
}
