/*
 * Toolbar action, bound to Shift+Alt+R, that asks the current sheet to align its entries to the
 * right.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtAlignRightAction extends DjtActionBase {

    public DjtAlignRightAction() {
        // Label and tooltip are looked up in DjtSystem by key, and the icon comes from the shared
        // icon list.
        super(DjtSystem.getString("ACTION_ALIGN_RIGHT"),
              DjtIconList.getIcon(7));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.SHIFT_DOWN_MASK 
                                                         | KeyEvent.ALT_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_ALIGN_RIGHT"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            getSheet().alignEntriesRight();
        }
        else {
            System.err.println("DjtAlignRightAction: no sheet specified!");
        }
    }

}
