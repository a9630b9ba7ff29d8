/*
 * Puts the sheet's diagram panel into rectangle mode, bound to Alt+B.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtRectangleAction extends DjtActionBase {

    public DjtRectangleAction() {
        super(DjtSystem.getString("ACTION_RECTANGLE"),
              DjtIconList.getIcon(1));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.ALT_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_RECTANGLE"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            // Replaces the panel's current mode; nothing else on the sheet changes here, and the
            // action keeps no state.
            getSheet().getDiagramPanel().setMode(DjtDiagramPanel.RECTANGLE);
        }
        else {
            System.err.println("DjtRectangleAction: no sheet specified!");
        }
    }

}
