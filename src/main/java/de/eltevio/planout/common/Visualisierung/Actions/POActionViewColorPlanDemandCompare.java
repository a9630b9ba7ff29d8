package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.language.JPOMessages;

/**
 * Action zur Einstellung der Farbdarstellung „Planbedarfsvergleich“
 */
public class POActionViewColorPlanDemandCompare extends POActionViewColor
{ 
  private static final long serialVersionUID = 1L;
  
  /** Name der Action, wird bei mehreren Objekten auf der Sheet benötigt. */
  private static String mstrName = JPOMessages.getString(POEnumViewColor.PLAN_DEMAND_COMPARE.getNameProperty());

  /**
   * Konstruktor
   * @param poFrame      Frame der Darstellung
   */
  public POActionViewColorPlanDemandCompare(JPODjtFrame poFrame)
  {
    super(poFrame, null, mstrName, POEnumViewColor.PLAN_DEMAND_COMPARE);
    
    // Uses the same tooltip key as POActionViewColorUser.
    setToolTipText(JPOMessages.getString("str_com_AVCU_benutzerdefFarbdar"));
  }
}
