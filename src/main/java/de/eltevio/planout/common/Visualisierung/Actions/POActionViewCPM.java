package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.KeyEvent;

/**
 * Switches the frame to the CPM colour mode.
 */
public class POActionViewCPM extends POActionViewColor
{  
  /** Name der Action, wird bei mehreren Objekten auf der Sheet benötigt. */
  private static String mstrName = JPOMessages.getString(POEnumViewColor.CPM.getNameProperty());

  /**
   * Konstruktor
   * @param poFrame      Frame der Darstellung
   */
  public POActionViewCPM(JPODjtFrame poFrame)
  {
    super(poFrame, null, mstrName, POEnumViewColor.CPM);

    // Alt+C is the mnemonic.
    putValue(MNEMONIC_KEY, KeyEvent.VK_C);
    setToolTipText(JPOMessages.getString("pro_ViewCPM"));
  }
}
