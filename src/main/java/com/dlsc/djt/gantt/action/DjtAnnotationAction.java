/*
 * Toggles whether the sheet's diagram panel shows annotations, bound to Meta+N.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.DjtIconList;
import com.dlsc.djt.DjtSystem;
import com.dlsc.djt.gantt.DjtDiagramPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DjtAnnotationAction extends DjtActionBase {

    public DjtAnnotationAction() {
        super(DjtSystem.getString("ACTION_ANNOTATION"),
              DjtIconList.getIcon(14));
        setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.META_DOWN_MASK));               
        setToolTipText(DjtSystem.getString("GANTT_TOOLBAR_ANNOTATIONS"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getSheet() != null) {
            // annotations are not toggled while in link mode
            if (getSheet().getDiagramPanel().getMode() 
                                    != DjtDiagramPanel.LINK) {
                // The current state is read and its opposite written, so each trigger flips it.
                // DjtLinkAction also turns annotations off when it enters link mode, and with the
                // check above this keeps them hidden in that mode.
                boolean isShowing = getSheet().getDiagramPanel().isShowingAnnotations();
                getSheet().getDiagramPanel().showAnnotations(!isShowing);
            }
        }
        else {
            System.err.println("DjtAnnotationAction: no sheet specified!");
        }
    }

}
