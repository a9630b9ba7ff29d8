/*
 * Named "Separator", without icon or key stroke, and does nothing when triggered.
 */
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;


public class DjtSearchAction extends DjtActionBase {

    public DjtSearchAction() {
        super("Separator"); 
    }

    public void actionPerformed(ActionEvent e) {
    }

}
