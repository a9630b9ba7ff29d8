/*
 * Puts the sheet's diagram panel into resize mode, bound to Alt+R.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtResizeAction extends DjtActionBase {

    public DjtResizeAction() {
        super(DjtSystem.getString("ACTION_RESIZE"),
              DjtIconList.getIcon(3));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_RESIZE"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            // Replaces the panel's current mode; nothing else on the sheet changes here, and the
            // action keeps no state.
            getSheet().getDiagramPanel().setMode(DjtDiagramPanel.RESIZE);
        }
        else {
            System.err.println("DjtResizeAction: no sheet specified!");
        }
    }

}
