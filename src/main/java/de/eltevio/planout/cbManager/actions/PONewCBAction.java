/*
 * Creates a new bar by opening the bar dialog on an empty object. On OK it fills the object from
 * the dialog and hands it to the manager. It is built without a list, so it listens to no
 * selection.
 */
package de.eltevio.planout.cbManager.actions;

import de.eltevio.planout.cbManager.POCBManager;
import de.eltevio.planout.cbManager.gui.POCBDialog;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/******************************************************************************
 * PONewCBAction
 * 
 * 
 *****************************************************************************/
public class PONewCBAction extends POCBAbstractAction {

    // LOGCATEGORY
    // ===========
    private static Category LOG = Category.getInstance(PONewCBAction.class);

    public PONewCBAction() {
        // Passing null as the list makes the base class create placeholder bar and characteristic
        // objects instead of registering a listener.
        super("m_NewCB", "merkmalleiste_neu.png", "a_NewCB", "m_NewCBLongDesc", "m_NewCBShortDesc", null);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK, true));
    }

    public void actionPerformed(ActionEvent e) {
        LOG.debug("NEW_CB");
        super.actionPerformed(e);

        POCBDialog lDialog = new POCBDialog();
        POCharacteristicBar loCB = new POCharacteristicBar();
        lDialog.initDialog(loCB);
        lDialog.show();
        if (lDialog.isOK()) {
            lDialog.readDataFromPanel(loCB);
            POCBManager.getInstance().newCB(loCB);
        }
    }

    /**
     * Overrides the base check so that only admin status matters, independent of any selection.
     */
    public boolean isEnabled() {
        //checks if user is ID_ADMIN
        return JPOInterface.getInstance().getActUser().isAdmin();
    }
}
