/*
 * Closes the active sheet by wrapping it in a close-sheet dispatch and queuing that on the frame
 * interface; the action is bound to Ctrl+F4.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCloseSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * <p> Description: Diese Klasse stellt den Workflow zum Schliessen eines Projektes bereit
 * (Baum)</p>
 */
public class JPOActionCloseSheet extends JPODjtAction {
    /**
     * Menüzeile
     */
    private static ImageIcon m_Icon = null;
    private static String _strName = JPOMessages.getString ("l_Schliessen");
    
/**
 * Constructor
 * @param frame JPODjtFrame
 */
    public JPOActionCloseSheet (JPODjtFrame frame) {
        // This base constructor takes no identifier, only the frame, icon and name.
        super(frame, m_Icon, _strName);
        // Ctrl+F4 fires on key press because the third argument is false.
        this.putValue (javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_F4, InputEvent.CTRL_MASK, false));
        this.putValue (javax.swing.Action.MNEMONIC_KEY, (int)JPOMessages.getString ("a_schliessen").charAt (0));
    }

    public void actionPerformed (ActionEvent parm1) {
        super.actionPerformed (parm1);

        // getSheet must return a JPODjtSheet here; there is no type test before the cast.
        JPODispCloseSheet disp = new JPODispCloseSheet ((JPODjtSheet)getSheet ());
        getFrame ().getInterface ().addTodoAction (disp, true);
    }
}
