/*
 * Puts the sheet's diagram panel into arrow mode, bound to Alt+A. It is one of several actions
 * (rectangle, move, resize, link, draw) that each set a single panel mode.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtArrowAction extends DjtActionBase {

    public DjtArrowAction() {
        super(DjtSystem.getString("ACTION_ARROW"),
              DjtIconList.getIcon(0));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_ARROW"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            // Replaces whatever mode the panel was in; the action keeps no state of its own.
            getSheet().getDiagramPanel().setMode(DjtDiagramPanel.ARROW);
        }
        else {
            System.err.println("DjtArrowAction: no sheet specified!");
        }
    }

}
