package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.KeyEvent;

/**
 * Switches the frame to the resource colour mode.
 */
public class POActionViewResCol extends POActionViewColor
{  
  /** Name der Action, wird bei mehreren Objekten auf der Sheet benötigt. */
  private static String mstrName = JPOMessages.getString(POEnumViewColor.RES_COLOR.getNameProperty()); 
  
  /**
   * Konstruktor
   * @param poFrame      Frame der Darstellung
   */
  public POActionViewResCol(JPODjtFrame poFrame)
  {
    super(poFrame, null, mstrName, POEnumViewColor.RES_COLOR);
    
    // Alt+R is the mnemonic.
    putValue(MNEMONIC_KEY, KeyEvent.VK_R);
    setToolTipText(JPOMessages.getString("pro_Res_color"));
  } 

}
