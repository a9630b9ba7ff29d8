package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.KeyEvent;

/**
 * Switches the frame to the TI colour mode.
 */
public class POActionViewColorTI extends POActionViewColor
{  
  /** Name der Action, wird bei mehreren Objekten auf der Sheet benötigt. */
  private static String mstrName = JPOMessages.getString(POEnumViewColor.TI.getNameProperty()); 
  
  /**
   * Konstruktor
   * @param poFrame      Frame der Darstellung
   */
  public POActionViewColorTI(JPODjtFrame poFrame)
  {
    super(poFrame, null, mstrName, POEnumViewColor.TI);
    
    // Alt+S, the same mnemonic that POActionViewColorTIEndangerment uses.
    putValue(MNEMONIC_KEY, KeyEvent.VK_S);
  } 
}
