package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.KeyEvent;

/**
 * Switches the frame to the user-defined colour mode.
 */
public class POActionViewColorUser extends POActionViewColor
{ 
  /** Name der Action, wird bei mehreren Objekten auf der Sheet benötigt. */
  private static String mstrName = JPOMessages.getString(POEnumViewColor.USER.getNameProperty());

  /**
   * Konstruktor
   * @param poFrame      Frame der Darstellung
   */
  public POActionViewColorUser(JPODjtFrame poFrame)
  {
    super(poFrame, null, mstrName, POEnumViewColor.USER);
    
    // Alt+B is the mnemonic.
    putValue(MNEMONIC_KEY, KeyEvent.VK_B);
    setToolTipText(JPOMessages.getString("str_com_AVCU_benutzerdefFarbdar"));
  }
}
