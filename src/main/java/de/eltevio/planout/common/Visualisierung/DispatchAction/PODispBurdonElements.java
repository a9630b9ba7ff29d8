/*
 * Adds the given resources to the sheet's director and then loads their burden elements for the
 * time line's current time. Any load failure is only logged.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;

import java.util.Vector;

import org.apache.log4j.Category;

public class PODispBurdonElements extends JPODispatchAction {

  private POBurdonElementSheet moSheet;
  private Vector<JPOInterfaceResource> moResources;
  
  private static Category LOG = Category.getInstance(PODispBurdonElements.class);
 
  
  public PODispBurdonElements(POBurdonElementSheet poSheet, Vector<JPOInterfaceResource> poResources) {
    moSheet = poSheet;
    moResources = poResources;
  }
  
  public void executeAction(){
    moSheet.getDirector().addResources(moResources);
    try {
      // Both arguments read the same current time, so the start and end passed are equal.
      moSheet.getDirector().loadBurdonElments(moSheet.getTimeLine().getCurrentTime().getTimeInMillis(), moSheet.getTimeLine().getCurrentTime().getTimeInMillis());
    } catch (Exception e) {
      LOG.error(e,e);
    }    
    
  }
}
