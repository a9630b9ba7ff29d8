/*
 * Toggles the vertical lines of the sheet's diagram panel, bound to Meta+G; the tooltip key names
 * them vertical lines.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtGridAction extends DjtActionBase {

    public DjtGridAction() {
        super(DjtSystem.getString("ACTION_GRID"),
              DjtIconList.getIcon(8));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.META_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_VERTICAL_LINES"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            // The current state is read and its opposite written, so each trigger flips it and the
            // action itself keeps no flag.
            boolean isShowing = getSheet().getDiagramPanel().isShowingVerticalLines();
            getSheet().getDiagramPanel().showVerticalLines(!isShowing);
        }
        else {
            System.err.println("DjtGridAction: no sheet specified!");
        }
    }

}
