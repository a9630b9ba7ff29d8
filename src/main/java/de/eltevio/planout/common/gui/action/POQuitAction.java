/*
 * Swing action for the client's quit menu item. The constructor sets a localized label, the close
 * icon, a mnemonic and Alt+F4 as accelerator. actionPerformed casts the JPOInterface singleton to
 * POAppClientBase and calls exitApp, so it works only inside the client application and throws
 * ClassCastException elsewhere.
 */
package de.eltevio.planout.common.gui.action;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.poClient.POAppClientBase;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Action for quiting the client application.
 * 
 */
public class POQuitAction extends AbstractAction {

    private Component moComp;

    public POQuitAction(Component poComp) {
        super(JPOMessages.getString("b_Beenden"), POResourceLoader.loadIcon("schliessen.png"));
        moComp = poComp;
        // The mnemonic is the first character of a separate localized key, stored as its int code;
        // an empty translation makes charAt(0) throw.
        putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_b_Beenden").charAt(0));
        // The last argument true makes the keystroke fire on key release rather than on press.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK, true));
        putValue(LONG_DESCRIPTION, JPOMessages.getString("b_Beenden"));
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        /*
         * Wir pruefen auf den konkreten Instanztyp, da POQuitAction nur im Client verwendet werden kann.
         */
        ((POAppClientBase) JPOInterface.getInstance()).exitApp();
    }

}
