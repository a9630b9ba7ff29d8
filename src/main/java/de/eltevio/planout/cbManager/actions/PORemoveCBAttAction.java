/*
 * Removes the characteristic selected in the characteristic list from the selected bar, closes the
 * gap in the remaining sort numbers and hands the bar to the manager. Like the detail action, it
 * listens to both lists through one valueChanged, which identifies the characteristic list by the
 * type of its first element.
 */
package de.eltevio.planout.cbManager.actions;

import de.eltevio.planout.cbManager.POCBManager;
import de.eltevio.planout.common.dataObject.POCharacteristic;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Category;

/******************************************************************************
 * PORemoveCBAttAction
 * 
 * 
 *****************************************************************************/
public class PORemoveCBAttAction extends POCBAbstractAction {

    // LOGCATEGORY
    // ===========
    private static Category LOG = Category.getInstance(PORemoveCBAttAction.class);

    public PORemoveCBAttAction(JList poCBList, JList poCBAttList) {
        super("m_RemoveCBAtt", "merkmal_löschen.png", "a_RemoveCBAtt", "m_RemoveCBAttLongDesc", "m_RemoveCBAttShortDesc", poCBList);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK, true));
        // The same listener is added to the characteristic list; the bar list is registered by the
        // base constructor.
        poCBAttList.addListSelectionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        LOG.debug("DELETE_CB_ATT");
        super.actionPerformed(e);

        moCB.deleteCharacteristicDef(moCBAtt);
        // Runs after the delete so the removed characteristic is not renumbered itself; its own
        // number, read here, marks where the gap is.
        sortNrDeleted(moCBAtt.getSortNr()); //Update other sortNr 
        POCBManager.getInstance().removeCBAtt(moCB);
    }

    /**
     * Needs a selected characteristic in addition to the base conditions of a held bar, a set flag
     * and an admin user.
     */
    public boolean isEnabled() {
        //checks if user is ID_ADMIN, and one CBAtt is selected
        if (moCBAtt == null)
            return false;
        else
            return super.isEnabled();
    }

    public void valueChanged(ListSelectionEvent pE) {
        if (pE.getValueIsAdjusting())
            return;
        // Bar-list events go to the base class, which clears the characteristic and so leaves the
        // action disabled.
        ListModel lModel = ((JList) pE.getSource()).getModel();
        if (lModel != null && lModel.getSize() != 0) {
            if (!(lModel.getElementAt(0) instanceof POCharacteristic)) {
                super.valueChanged(pE);
                setEnabled(false);
                return;
            }
        } else {
            super.valueChanged(pE);
            return;
        }

        // Selection from the characteristic list; null disables the action.
        moCBAtt = (POCharacteristic) ((JList) pE.getSource()).getSelectedValue();

        if (moCBAtt == null) {
            this.setEnabled(false);
        } else {
            this.setEnabled(true);
        }
        LOG.debug("Value changed: " + getValue(Action.NAME) + " : " + isEnabled() + " : " + moCB);
    }

    /**
     * Update all sortNr greater as sorNr
     * */
    protected void sortNrDeleted(int sortNr) {
        // A bar without a characteristic list has nothing to close up.
        if (moCB.getCharacteristicDefList() == null)
            return;
            
        // Order all sortNo right
        Iterator i = moCB.getCharacteristicDefList().values().iterator();
        POCharacteristic e = null;
        while (i.hasNext()) {
            e = (POCharacteristic) i.next();

            // Every remaining characteristic above the removed number moves down by one: removing
            // 2 from 1 to 4 turns 3 and 4 into 2 and 3.
            if (e.getSortNr() > sortNr) {
                e.setSortNr(e.getSortNr() - 1);
            }
        }
    }
}
