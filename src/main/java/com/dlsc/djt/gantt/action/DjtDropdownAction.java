/*
 * Groups a main action with a list of further actions, each marked as button or checkbox, and
 * hands a sheet to every grouped action that can take one. Triggering the dropdown itself does
 * nothing; callers build the menu from getMainAction, getActions and getType.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;


public class DjtDropdownAction extends DjtActionBase {

    public static int TYPE_BUTTON = 0;
    public static int TYPE_CHECKBOX = 1;
    private List<Action> moActions = new Vector<>();
    private Map<Action, Integer> moTypeMap = new Hashtable<>();
    private Action moMainAction;

    public DjtDropdownAction(Action poAction) {
        // The label is taken from the main action's NAME value, which must be a String or the cast
        // fails.
        super((String) poAction.getValue(Action.NAME));
        moMainAction = poAction;
    }

    public void actionPerformed(ActionEvent e) {
    }

    /**
     * A duplicate is ignored, so its first recorded type stays. A null action passes the list
     * check but makes the Hashtable put throw.
     */
    public void addAction(Action poAction, int piType) {
        if (!moActions.contains(poAction)) {
            moActions.add(poAction);
            moTypeMap.put(poAction, piType);
        }
    }

    /**
     * No type is recorded, so getType reports TYPE_BUTTON for this action.
     */
    public void addAction(Action poAction) {
        if (!moActions.contains(poAction)) {
            moActions.add(poAction);
        }
    }

    public void clearActions() {
        moActions.clear();
    }

    public List<Action> getActions() {
        return moActions;
    }

    public Action getMainAction() {
        return moMainAction;
    }

    public int getType(Action poAction) {
        if (moTypeMap.containsKey(poAction)) {
            return moTypeMap.get(poAction);
        }
        return TYPE_BUTTON;
    }


    /**
     * The sheet is not stored here, so getSheet on the dropdown stays null. Actions added after
     * this call do not receive the sheet, so call it after the addAction calls.
     */
    public void setSheet(DjtSheet poSheet) {
        if (moMainAction instanceof DjtAbstractAction) {
            ((DjtAbstractAction) moMainAction).setSheet(poSheet);
        }
        Iterator loIter = moActions.iterator();
        while (loIter.hasNext()) {
            Action loOneAction = (Action) loIter.next();
            if (loOneAction instanceof DjtAbstractAction) {
                ((DjtAbstractAction) loOneAction).setSheet(poSheet);
            }
        }
    }

}
