/*
 * Undo action bound to Ctrl+U that only shows a message dialog; an application gives it real
 * behaviour by subclassing and overriding actionPerformed.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DjtUndoAction extends DjtActionBase {

    public DjtUndoAction() {
        super(DjtSystem.getString("ACTION_UNDO"),
              DjtIconList.getIcon(11));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_UNDO"));
    }

    public void actionPerformed(ActionEvent e) {
        // The sheet serves as the dialog's parent. When none is set, the option pane falls back to
        // its default frame, so no null check is needed.
        JOptionPane.showMessageDialog(getSheet(),
                                      "UNDO not implemented in this " +
                                      "application!\nSubclass DjtUndoAction and " +
                                      "override the actionPerfomed() method!");
    }

}
