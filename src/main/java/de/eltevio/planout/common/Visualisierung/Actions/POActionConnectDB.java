/*
 * Logs on to a database by queueing a JPODispConnectToDB for the frame. The action is offered only
 * while no database connection exists.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispConnectToDB;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Aktion um sich mit einer Datenbank zu verbinden
 * 
 *
 */
public class POActionConnectDB extends JPODjtAction {
  
  /**
   * Das Icon
   */
  private static ImageIcon mIcon = null;
  
  /**
   * Der Name
   */
  private static String mstrName = JPOMessages.getString("str_Anmelden");

  /**
   * 
   * @param poFrame Der Frame auf dem die Action ausgefuehrt wird
   */
  @SuppressWarnings("deprecation")
  public POActionConnectDB(JPODjtFrame poFrame) {
    // This base constructor takes no POIdentifier, unlike the other actions here. The
    // SuppressWarnings annotation on the constructor silences its deprecation warning.
    super(poFrame, mIcon, mstrName);

    putValue(Action.MNEMONIC_KEY, (int)JPOMessages.getString("a_Logon").charAt(0));
  }
  
  /* (non-Javadoc)
   * @see de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    // Both conditions must hold. Base enabled and not connected gives true; base enabled and
    // connected gives false; base disabled gives false whatever the connection state.
    if (super.isEnabled()) {
      if (JPOGetDBInterface.isConnected()) 
        return false;
      else
        return true;
    }
    return false;
  }
 
 /* (non-Javadoc)
  * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
  */
 @Override
public void actionPerformed(ActionEvent e) {
	super.actionPerformed(e);
	JPODispatchAction loDisp = null;

	loDisp = new JPODispConnectToDB(getFrame(), true);
    // The connect work runs later as a queued to-do of the interface singleton, not inside this
    // event handler.
    JPOInterface.getInstance().addTodoAction(loDisp, true);	
 }
}
