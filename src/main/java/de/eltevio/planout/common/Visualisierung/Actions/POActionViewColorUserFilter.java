package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Switches the frame to the user filter colour mode. It is the only colour action here built with
 * an identifier.
 */
public class POActionViewColorUserFilter extends POActionViewColor
{  
  /** Name der Action, wird bei mehreren Objekten auf der Sheet benötigt. */
  private static String mstrName = JPOMessages.getString(POEnumViewColor.USER_FILTER.getNameProperty());

  /**
   * Konstruktor
   * @param poFrame      Frame der Darstellung
   */
  public POActionViewColorUserFilter(JPODjtFrame poFrame)
  {
    // The identifier strings are passed as they stand, without localization.
    super(new POIdentifier("Projektplanung.Aktionen.Farbdarstellung","Individuelle Farben (aktiv)"), poFrame, null, mstrName, POEnumViewColor.USER_FILTER);
  }
}
