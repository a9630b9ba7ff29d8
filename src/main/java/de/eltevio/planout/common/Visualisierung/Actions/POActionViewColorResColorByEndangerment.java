package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Switches the frame to resource colours by endangerment. Sets no mnemonic and no tooltip.
 */
public class POActionViewColorResColorByEndangerment extends POActionViewColor
{  
  private static final long serialVersionUID = -768697675569708517L;
  
  /** Name der Action, wird bei mehreren Objekten auf der Sheet benötigt. */
  private static String mstrName = JPOMessages.getString(POEnumViewColor.RES_COLOR_BY_ENDAN.getNameProperty());

  /**
   * Konstruktor
   * @param poFrame      Frame der Darstellung
   */
  public POActionViewColorResColorByEndangerment(JPODjtFrame poFrame)
  {
    super(poFrame, null, mstrName, POEnumViewColor.RES_COLOR_BY_ENDAN);
  }
}
