/*
 * Switches the sheet's diagram panel into draw mode and registers this action as the panel's mode
 * changer. Unlike the other mode actions, it extends JPODjtAction and takes its identifier, frame,
 * icon and text through its constructor.
 */
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class DjtDrawAction extends JPODjtAction {

  public DjtDrawAction(JPODjtFrame poMainFrame, ImageIcon poImageIcon, String psText, POIdentifier poIdentifier) {
    super(poIdentifier, poMainFrame, poImageIcon, psText);
  }

  public void actionPerformed(ActionEvent e) {
      if (getSheet() != null) {

          DjtDiagramPanel loDiagramPanel = getSheet().getDiagramPanel();
          // The changer is registered before the mode is set, so it is in place by the time DRAW
          // takes effect.
          loDiagramPanel.setModeChanger(this);
          loDiagramPanel.setMode(DjtDiagramPanel.DRAW);

      }
      else {
          System.err.println("DjtDrawAction: no sheet specified!");
      }
  }

  /**
   * Returns the inherited enabled state unchanged.
   */
  public boolean isEnabled() {
    return super.isEnabled();
  }
}
