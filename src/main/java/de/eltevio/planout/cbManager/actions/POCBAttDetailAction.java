/*
 * Opens the edit dialog for the characteristic selected in the characteristic list. On OK it
 * writes the changes back, renumbers the bar's other characteristics and hands the bar to the
 * manager. It listens to the bar list through the base class and to the characteristic list
 * directly, and it runs on a double click in the characteristic list. Both lists report to the
 * same valueChanged, which tells them apart by the type of the model's first element.
 */
package de.eltevio.planout.cbManager.actions;

import de.eltevio.planout.cbManager.POCBManager;
import de.eltevio.planout.cbManager.gui.POCBAttDialog;
import de.eltevio.planout.common.dataObject.POCharacteristic;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Category;

/******************************************************************************
 * POCBAttDetailAction
 * 
 * 
 *****************************************************************************/
public class POCBAttDetailAction extends POCBAbstractAction {

    // LOGCATEGORY
    // ===========
    private static Category LOG = Category.getInstance(POCBAttDetailAction.class);

    public POCBAttDetailAction(JList poCBList, JList poCBAttList) {
        super("m_DetailCBAtt", "merkmal_details_zu.png", "a_DetailCBAtt", "m_DetailCBAttLongDesc", "m_DetailCBAttShortDesc", poCBList);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK, true));
        // The same listener is registered on the characteristic list; valueChanged distinguishes
        // the two sources.
        poCBAttList.addListSelectionListener(this);
        poCBAttList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                mouseClickedForCBList(e);
            }
        });
    }

    // PRIVATE HELP METHODS
    // ====================

    public void actionPerformed(ActionEvent e) {
        LOG.debug("CB_ATT_DIALOG");
        super.actionPerformed(e);

        POCBAttDialog lDialog = new POCBAttDialog();
        // Unlike adding, this passes the current count, because the edited characteristic is
        // already in the list.
        int maxSortNr = moCB.getCharacteristicDefList().size();
        lDialog.initDialog(moCBAtt, maxSortNr);
        lDialog.show();
        if (lDialog.isOK()) {
            // The old number must be read before the dialog data overwrites it, or sortNrChanged
            // would see no change.
            int liOldSortNo = moCBAtt.getSortNr();
            lDialog.readDataFromPanel(moCBAtt);
            sortNrChanged(moCBAtt, liOldSortNo, moCBAtt.getSortNr()); //Order other SortNrs corectly
            POCBManager.getInstance().addCBAtt(moCB);
        }
    }

    public boolean isEnabled() {
        //checks if user is ID_ADMIN, and one CBAtt is selected
        if (moCBAtt == null)
            return false;
        else
            return super.isEnabled();
    }

    // LISTSELECTIONLISTENER METHODS
    // =============================

    public void valueChanged(ListSelectionEvent pE) {
        if (pE.getValueIsAdjusting())
            return;
        // A non-empty list whose first element is not a characteristic is treated as the bar list:
        // the base class updates the bar and clears the characteristic, and the action stays
        // disabled.
        ListModel lModel = ((JList) pE.getSource()).getModel();
        if (lModel != null && lModel.getSize() != 0) {
            if (!(lModel.getElementAt(0) instanceof POCharacteristic)) {
                super.valueChanged(pE);
                setEnabled(false);
                return;
            }
        } else {
            // An empty list also goes to the base handler; with no selection, that handler clears
            // both fields and disables the action.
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
}
