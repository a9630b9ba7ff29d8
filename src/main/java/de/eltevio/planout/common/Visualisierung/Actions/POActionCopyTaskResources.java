/*
 * Copies the process resources of the context task into the class-wide static currentCopy. Other
 * code can read them there after the action has run. The vector is replaced with a new one on
 * every run.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Kopiert die Ressource in den Zwischenspeicher
 * 
 *
 *
 */
public class POActionCopyTaskResources extends JPODjtAction {

  /**
   * Klassenweiter Zwischenspeicher
   */
  public static Vector<PCCProcessResource> currentCopy = null;
  
  public POActionCopyTaskResources(JPODjtFrame frame) {
    super(new POIdentifier("Projektplanung.Aktionen", "Vorgangsressourcen kopieren"), frame, null, 
        JPOMessages.getString("POActionCopyTaskResources.label"));
  }
  
  /**
   * fuehrt den Befehl aus
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    
    // The new vector is created before the diagram is checked. Without a context diagram,
    // currentCopy becomes empty rather than keeping the previous copy.
    currentCopy = new Vector<>();
    JPODjtDataDiagram loDiag = this.isContextAction(e);
   
    if (null != loDiag) {
      // The context diagram's data object must be a JPOInterfaceProcess.
      JPOInterfaceProcess loProcess = (JPOInterfaceProcess)loDiag.getDataObject();
      // Each value is cast to PCCProcessResource, and the result of its copy() is added in the
      // iteration order of the returned collection.
      for (Object loOneProcResObject: loProcess.getProcessResources().values()) {
        PCCProcessResource loProcRes = (PCCProcessResource)loOneProcResObject;
        currentCopy.add((PCCProcessResource)loProcRes.copy());
      }
      
    }
  }
  
}
