/*
 * Marker action named "Separator" that has no icon, key stroke, tooltip or behaviour.
 */
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;


public class DjtSeparatorAction extends DjtActionBase {

    public DjtSeparatorAction() {
        super("Separator");
    }

    public void actionPerformed(ActionEvent e) {
    }
  
}
