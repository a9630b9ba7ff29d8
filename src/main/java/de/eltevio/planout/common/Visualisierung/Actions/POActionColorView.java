/*
 * Declares the colour-view action with no icon, a localized name and a localized mnemonic. It
 * overrides no handler, so triggering it runs only what JPODjtAction provides.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.Action;

/**
 * Action fuer die Farbdarstellung
 */
public class POActionColorView extends JPODjtAction {

  private static String _strName = JPOMessages.getString("str_Farbdarstellung");

  public POActionColorView(JPODjtFrame frame) {
    super(new POIdentifier("Projektplanung.Aktionen", "Farbdarstellung"), frame, null, _strName);
    putValue(Action.MNEMONIC_KEY, (int)JPOMessages.getString("a_Color").charAt(0));
  }
  
}
