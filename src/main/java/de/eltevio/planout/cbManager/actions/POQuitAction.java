/*
 * Exits the application through the interface singleton; the action is bound to Alt+F4 and has no
 * icon.
 */
package de.eltevio.planout.cbManager.actions;

import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/******************************************************************************
 * POQuitAction
 * 
 * 
 *****************************************************************************/
public class POQuitAction extends POCBAbstractAction {

    // LOGCATEGORY
    // ===========
    private static Category LOG = Category.getInstance(POQuitAction.class);

    public POQuitAction() {
        super("m_Quit", null, "a_Quit", "m_QuitLongDesc", "m_QuitShortDesc", null);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, Event.ALT_MASK, true));
    }

    /**
     * Does not call the base method, so the action name is not logged.
     */
    public void actionPerformed(ActionEvent e) {
        LOG.debug("QUIT");
        JPOInterface.getInstance().exitApp();
    }

    /**
     * Always enabled, regardless of selection or admin status.
     */
    public boolean isEnabled() {
        return true;
    }
}
