/*
 * Selects every entry on the current sheet, bound to Ctrl+A; DjtDeselectAllAction does the
 * opposite with Ctrl+D.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtSelectAllAction extends DjtActionBase {

    public DjtSelectAllAction() {
        super(DjtSystem.getString("ACTION_SELECT_ALL"),
              DjtIconList.getIcon(9));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_SELECT_ALL"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            // All work is left to the sheet; this action only forwards the request and reports a
            // missing sheet on standard error.
            getSheet().selectAllEntries();
        }
        else {
            System.err.println("DjtSelectAllAction: no sheet specified!");
        }
    }

}
