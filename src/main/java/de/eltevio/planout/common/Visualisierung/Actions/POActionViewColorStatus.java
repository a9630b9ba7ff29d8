package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.ImageIcon;

/**
 * Switches the frame to the status colour mode.
 */
public class POActionViewColorStatus extends POActionViewColor
{  
  private static ImageIcon mIcon = null;
  
  /** Name der Action, wird bei mehreren Objekten auf der Sheet benötigt. */
  private static String mstrName = JPOMessages.getString(POEnumViewColor.STATUS.getNameProperty());
  
  private int mnTimeLevel = 0; 
  
  /**
   * Konstruktor
   * @param poFrame      Frame der Darstellung
   */
  public POActionViewColorStatus(JPODjtFrame poFrame)
  {
    super(poFrame, mIcon, mstrName, POEnumViewColor.STATUS);

    // The mnemonic is the first character of the localized text, so that text must not be empty.
    putValue(MNEMONIC_KEY, (int)JPOMessages.getString("a_Status").charAt(0));
  }
}
