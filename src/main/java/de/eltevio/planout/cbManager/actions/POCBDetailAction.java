/*
 * Edits the bar selected in the bar list in a dialog. On OK it writes the changes into the same
 * bar object and passes that object to the manager's change method. The action also runs on a
 * double click in the bar list, routed through the base class's click handling, which ignores
 * anything but a double click on an enabled action.
 */
package de.eltevio.planout.cbManager.actions;

import de.eltevio.planout.cbManager.POCBManager;
import de.eltevio.planout.cbManager.gui.POCBDialog;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/******************************************************************************
 * POCBDetailAction
 * 
 * 
 *****************************************************************************/
public class POCBDetailAction extends POCBAbstractAction {

    // LOGCATEGORY
    // ===========
    private static Category LOG = Category.getInstance(POCBDetailAction.class);

    public POCBDetailAction(JList poCBList) {
        super("m_DetailCB", "merkmalleiste_details_zu.png", "a_DetailCB", "m_DetailCBLongDesc", "m_DetailCBShortDesc", poCBList);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK, true));
        poCBList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                mouseClickedForCBList(e);
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        LOG.debug("CB_DIALOG");
        super.actionPerformed(e);

        POCBDialog lDialog = new POCBDialog();
        lDialog.initDialog(moCB);
        lDialog.show();
        if (lDialog.isOK()) {
            // Data is read back only on OK; on cancel the manager is not called.
            lDialog.readDataFromPanel(moCB);
            POCBManager.getInstance().changeCB(moCB);
        }
    }
}
