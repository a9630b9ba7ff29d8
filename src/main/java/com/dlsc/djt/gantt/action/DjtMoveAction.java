/*
 * Puts the sheet's diagram panel into move mode, bound to Alt+M.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtMoveAction extends DjtActionBase {

    public DjtMoveAction() {
        super(DjtSystem.getString("ACTION_MOVE"),
              DjtIconList.getIcon(2));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_MOVE"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            // Replaces the panel's current mode; nothing else on the sheet changes here, and the
            // action keeps no state.
            getSheet().getDiagramPanel().setMode(DjtDiagramPanel.MOVE);
        }
        else {
            System.err.println("DjtMoveAction: no sheet specified!");
        }
    }

}
