/*
 * Puts the sheet's diagram panel into link mode and hides annotations, bound to Alt+L.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtLinkAction extends DjtActionBase {

    public DjtLinkAction() {
        super(DjtSystem.getString("ACTION_LINK"),
              DjtIconList.getIcon(4));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_LINK"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            getSheet().getDiagramPanel().setMode(DjtDiagramPanel.LINK);
            // Annotations are switched off after the mode change. DjtAnnotationAction will not
            // toggle them while the panel is in link mode, so they stay hidden in that mode.
            getSheet().getDiagramPanel().showAnnotations(false);
        }
        else {
            System.err.println("DjtLinkAction: no sheet specified!");
        }
    }

}
