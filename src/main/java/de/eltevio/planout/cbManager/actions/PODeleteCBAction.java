/*
 * Deletes the bar selected in the bar list by passing it to the manager, with no confirmation step
 * in this class. The base class enables it only while a bar is selected and the user is an admin.
 */
package de.eltevio.planout.cbManager.actions;

import de.eltevio.planout.cbManager.POCBManager;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/******************************************************************************
 * PODeleteCBAction
 * 
 * 
 *****************************************************************************/
public class PODeleteCBAction extends POCBAbstractAction {

    // LOGCATEGORY
    // ===========
    private static Category LOG = Category.getInstance(PODeleteCBAction.class);

    public PODeleteCBAction(JList poCBList) {
        super("m_DeleteCB", "merkmalleiste_löschen.png", "a_DeleteCB", "m_DeleteCBLongDesc", "m_DeleteCBShortDesc", poCBList);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK, true));
    }

    public void actionPerformed(ActionEvent e) {
        LOG.debug("DELETE_CB");
        super.actionPerformed(e);

        // Passes the bar held from the last selection event.
        POCBManager.getInstance().deleteCB(moCB);
    }
}
