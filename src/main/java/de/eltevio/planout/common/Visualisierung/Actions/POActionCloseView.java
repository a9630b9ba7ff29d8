/*
 * Closes the frame's planning view by queueing a PODispCloseView on the interface singleton
 * instead of closing it inside the event handler. The constructor sets Ctrl+F4 as accelerator, a
 * localized mnemonic and a tooltip.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispCloseView;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Schliessen der gewaehlten Ansicht
 *
 */
public class POActionCloseView extends JPODjtAction {

  /**
   * Icon zur Action
   */
  private static ImageIcon mIcon = null;
  
  /**
   * Name der Action
   */
  private static String mstrName = JPOMessages.getString("m_close");

  /**
   * Default-Konstruktor.
   * 
   * @param poFrame Frame an dem die Action haengt
   */
  public POActionCloseView(JPODjtFrame poFrame) {
    super(new POIdentifier("Projektplanung.Aktionen.Planungsansicht", "Schlie\u00dfen"), poFrame, mIcon, mstrName);

    putValue(Action.MNEMONIC_KEY, (int)JPOMessages.getString("a_CloseView").charAt(0));
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.CTRL_MASK, false));
    this.setToolTipText("Planungsansicht Schliessen");  // (@todo: i18n)
    
  }

  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    JPODispatchAction loDisp = null;
    // The dispatch object is built from the frame alone and carries no view reference of its own.
    loDisp = new PODispCloseView(this.getFrame());
    // The flag true matches the last or only queued step of every action here. Chained earlier
    // steps, such as those in the matrix copy actions, pass false.
    JPOInterface.getInstance().addTodoAction(loDisp, true);
  }

}
