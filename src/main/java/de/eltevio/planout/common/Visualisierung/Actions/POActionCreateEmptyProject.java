/*
 * Creates a new empty project by queueing a JPODispCreateProject for the frame on the interface
 * singleton. The caller supplies the POIdentifier, so the same action can be registered under
 * different identifiers.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispCreateProject;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Erzeugt ein leeres Projekt
 * 
 *
 */
public class POActionCreateEmptyProject extends JPODjtAction {

  /**
   * Das Icon
   */
  private static ImageIcon mIcon = null;
  
  /**
   * Der Name
   */
  private static String mstrName = JPOMessages.getString("m_Neues_Projekt");

  
  /**
   * 
   * @param poFrame Der Frame, auf dem die Action funktioniert
   * @param poIdent Der Identifier der Action
   */
  public POActionCreateEmptyProject(JPODjtFrame poFrame, POIdentifier poIdent) {
    super(poIdent, poFrame, mIcon, mstrName);
    // The mnemonic is the first character of the localized string under key a_Kundenangebot_laden.
    putValue(Action.MNEMONIC_KEY, (int)JPOMessages.getString("a_Kundenangebot_laden").charAt(0));
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    
    JPODispatchAction loDisp = null;
    
	// The dispatch object receives only the frame.
	loDisp = new JPODispCreateProject(this.getFrame());
    // Project creation runs later as a queued to-do of the interface singleton, not inside this
    // event handler.
    JPOInterface.getInstance().addTodoAction(loDisp, true);
  }
}
