/*
 * Toolbar action, bound to Shift+Alt+L, that asks the current sheet to align its entries to the
 * left.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtAlignLeftAction extends DjtActionBase {

    public DjtAlignLeftAction() {
        // Label and tooltip are looked up in DjtSystem by key, and the icon comes from the shared
        // icon list.
        super(DjtSystem.getString("ACTION_ALIGN_LEFT"),
              DjtIconList.getIcon(6));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.SHIFT_DOWN_MASK
                                                         | KeyEvent.ALT_DOWN_MASK));
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_ALIGN_LEFT"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            getSheet().alignEntriesLeft();
        }
        else {
            System.err.println("DjtAlignLeftAction: no sheet specified!");
        }
    }

}
