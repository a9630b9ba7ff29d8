package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Switches the frame to the forecast colour mode.
 */
public class POActionViewColorForecast extends POActionViewColor
{  
  private static ImageIcon mIcon = null;
  
  /** Name der Action, wird bei mehreren Objekten auf der Sheet benötigt. */
  private static String mstrName = JPOMessages.getString(POEnumViewColor.FORECAST.getNameProperty());

  /**
   * Konstruktor
   * @param poFrame      Frame der Darstellung
   */
  public POActionViewColorForecast(JPODjtFrame poFrame)
  {
    super(poFrame, mIcon, mstrName, POEnumViewColor.FORECAST);
    
    // Alt+F is the mnemonic. The tooltip text is localized separately.
    putValue(MNEMONIC_KEY, KeyEvent.VK_F);
    setToolTipText(JPOMessages.getString("str_com_AVCF_faelligkeitsdarst"));
  }
  
 
}
