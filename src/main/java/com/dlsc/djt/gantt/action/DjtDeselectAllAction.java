/*
 * Clears the selection of all entries on the current sheet, bound to Ctrl+D; DjtSelectAllAction
 * does the opposite with Ctrl+A.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtDeselectAllAction extends DjtActionBase {

    public DjtDeselectAllAction() {
        super(DjtSystem.getString("ACTION_DESELECT_ALL"),
              DjtIconList.getIcon(10));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_DESELECT_ALL"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            // All work is left to the sheet; this action only forwards the request and reports a
            // missing sheet on standard error.
            getSheet().deselectAllEntries();
        }
        else {
            System.err.println("DjtDeselectAllAction: no sheet specified!");
        }
    }

}
