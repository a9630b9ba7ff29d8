/*
 * Shared base for the characteristic bar actions. It builds the action's name, icon, mnemonic and
 * descriptions from message keys, and it tracks the selected bar and characteristic in two fields
 * that subclasses read in actionPerformed. When given a list, it listens to that list's selection
 * and enables itself for a selected bar; without a list it starts with empty objects. Enabling
 * also requires the current user to be an admin. sortNrChanged keeps the sort numbers of a bar's
 * other characteristics consecutive after one of them is moved.
 */
package de.eltevio.planout.cbManager.actions;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POCharacteristic;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.gui.action.POAbstractAction;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Category;

/******************************************************************************
 * POCBAbstractAction
 * 
 * 
 *****************************************************************************/
public class POCBAbstractAction extends POAbstractAction implements ListSelectionListener {

    // LOGCATEGORY
    // ===========
    private static Category LOG = Category.getInstance(POCBAbstractAction.class);

    // FIELDS
    // ======

    protected POCharacteristicBar moCB;
    /**
     * Characteristic chosen in a second list by subclasses; reset to null whenever the bar
     * selection changes.
     */
    protected POCharacteristic moCBAtt;

    // CONSTRUCTORS
    // ============

    public POCBAbstractAction(String pName, String pIcon, String pMnemonic, String pLongDesc, String pShortDesc, JList poList) {
        super(JPOMessages.getString(pName), (pIcon != null ? new ImageIcon(POResourceLoader.loadIcon(pIcon).getImage()) : null));
        // The mnemonic uses only the first character of the localized text.
        this.putValue(Action.MNEMONIC_KEY, new Integer(JPOMessages.getString(pMnemonic).charAt(0)));
        this.putValue(Action.LONG_DESCRIPTION, JPOMessages.getString(pLongDesc));
        this.putValue(Action.SHORT_DESCRIPTION, JPOMessages.getString(pShortDesc));

        // With a list, both fields stay null until the first selection event, so isEnabled returns
        // false; without one, non-null empty objects are created.
        if (poList != null) {
            poList.addListSelectionListener(this);
        } else {
            moCB = new POCharacteristicBar();
            moCBAtt = new POCharacteristic();
        }
        // Stores the result of the overridable isEnabled as the enabled flag, so the initial state
        // already follows the selection and admin rules.
        this.setEnabled(this.isEnabled());
    }

    // PUBLIC ACTION METHODS
    // =====================

    public void mouseClickedForCBList(MouseEvent e) {
        // Only a double click on an enabled action runs it; popup triggers and single or triple
        // clicks are ignored.
        if (e.isPopupTrigger())
            return;
        if (e.getClickCount() != 2)
            return;
        if (!this.isEnabled())
            return;
        javax.swing.Action loAction = this;
        Object source = e.getSource();
        int id = ActionEvent.ACTION_PERFORMED;
        // Rebuilds an ActionEvent from the mouse event, keeping its source and modifiers and using
        // the action name as the command, so a double click takes the same path as a menu choice.
        String command = (String) getValue(Action.NAME);
        int modifiers = e.getModifiers();
        loAction.actionPerformed(new ActionEvent(source, id, command, modifiers));
    }

    // PRIVATE HELP METHODS
    // ====================

    //NOTE: override this method to add functionality
    public void actionPerformed(ActionEvent e) {
        // Subclasses call this first to log the action name before doing their own work.
        LOG.debug(getValue(Action.NAME));
    }

    /**
     * Update all sorNr of characteristic
     * */
    protected void sortNrChanged(POCharacteristic pCBAtt, int oldSortNr, int newSortNr) {
        //		Return if values are not changed
        if (oldSortNr == newSortNr)
            return;

        // A bar without a characteristic list has nothing to renumber.
        if (moCB.getCharacteristicDefList() == null)
            return;
        
        // Order all sortNo right
        Iterator i = moCB.getCharacteristicDefList().values().iterator();
        POCharacteristic e = null;
        int sortNr = 0;
        while (i.hasNext()) {
            e = (POCharacteristic) i.next();
            sortNr = e.getSortNr();

            // Shifts every other characteristic whose number lies in the closed range between old
            // and new. Moving from 2 to 5 lowers 3, 4 and 5 by one; moving from 5 to 2 raises 2, 3
            // and 4 by one, which frees the target slot.
            if (!e.equals(pCBAtt) && sortNr >= Math.min(oldSortNr, newSortNr) && sortNr <= Math.max(oldSortNr, newSortNr)) {
                if (oldSortNr < newSortNr) {
                    e.setSortNr(sortNr - 1);
                } else {
                    e.setSortNr(sortNr + 1);
                }
            }
        }
    }

    /**
     * Disabled when no bar is held or the stored flag is off; otherwise the current user's admin
     * status decides.
     */
    public boolean isEnabled() {
        //checks if user is ID_ADMIN, and one CB is selected
        if (this.moCB == null)
            return false;
        if (super.isEnabled() == false)
            return false;

        return JPOInterface.getInstance().getActUser().isAdmin();
    }

    // LISTSELECTIONLISTENER METHODS
    // =============================

    public void valueChanged(ListSelectionEvent pE) {
        // Ignores intermediate events while the selection is still being adjusted.
        if (pE.getValueIsAdjusting())
            return;
        moCB = (POCharacteristicBar) ((JList) pE.getSource()).getSelectedValue();
        // A new bar selection clears the characteristic, so characteristic actions stay disabled
        // until one is chosen again.
        moCBAtt = null;
        if (moCB != null) {
            this.setEnabled(true);
        } else {
            this.setEnabled(false);
        }
        LOG.debug("Value changed: " + getValue(Action.NAME) + " : " + isEnabled() + " : " + moCB);
    }
}
