/*
 * Asks the sheet's color manager to show its color legend, bound to Meta+L.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtColorLegendAction extends DjtActionBase {

    public DjtColorLegendAction() {
        super(DjtSystem.getString("ACTION_COLOR_LEGEND"),
              DjtIconList.getIcon(15));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.META_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_COLOR_LEGEND"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            // Only the sheet is checked for null, not the color manager it returns, so
            // getColorManager must return one.
            getSheet().getColorManager().showColorLegend();
        }
        else {
            System.err.println("DjtColorLegendAction: no sheet specified!");
        }
    }

}
