/*
 * Swing action that adds a new characteristic to the characteristic bar currently selected in the
 * bar list. It builds an active characteristic placed at the end of the bar's order and lets the
 * user edit it in a dialog. On OK it shifts the other characteristics' sort numbers to make room
 * for the chosen position, adds the characteristic to the bar and hands the bar to the manager.
 */
package de.eltevio.planout.cbManager.actions;

import de.eltevio.planout.cbManager.POCBManager;
import de.eltevio.planout.cbManager.gui.POCBAttDialog;
import de.eltevio.planout.common.dataObject.POCharacteristic;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/******************************************************************************
 * POAddCBAttAction
 * 
 * 
 *****************************************************************************/
public class POAddCBAttAction extends POCBAbstractAction {

    // LOGCATEGORY
    // ===========
    private static Category LOG = Category.getInstance(POAddCBAttAction.class);

    public POAddCBAttAction(JList poCBList) {
        super("m_AddCBAtt", "merkmal_neu.png", "a_AddCBAtt", "m_AddCBAttLongDesc", "m_AddCBAttShortDesc", poCBList);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK, true));
    }

    public void actionPerformed(ActionEvent e) {
        LOG.debug("ADD_CB_ATT");
        super.actionPerformed(e);

        POCBAttDialog lDialog = new POCBAttDialog();
        POCharacteristic loCBAtt = new POCharacteristic();
        loCBAtt.setActive(true);
        // Next free position: with three characteristics already defined the new one gets 4, and
        // with no list it gets 1. The same value is also passed to the dialog.
        int maxSortNr = moCB.getCharacteristicDefList() != null ? moCB.getCharacteristicDefList().size() + 1 : 1;
        loCBAtt.setSortNr(maxSortNr);

        lDialog.initDialog(loCBAtt, maxSortNr);
        lDialog.show();
        if (lDialog.isOK()) {
            lDialog.readDataFromPanel(loCBAtt);
            // The shift runs before the add, so the new characteristic is not yet in the list and
            // is not shifted itself; choosing 2 when there are 3 existing moves the old 2 and 3 to
            // 3 and 4.
            sortNrChanged(loCBAtt, maxSortNr, loCBAtt.getSortNr()); //Order other SortNrs corectly
            moCB.addCharacteristicDef(loCBAtt);
            POCBManager.getInstance().addCBAtt(moCB);
        }
    }
}
