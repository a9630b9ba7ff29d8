/*
 * Creates and shows a new split frame from JPOInterface, placed 20 pixels right of and below the
 * source window when one is given; subclasses call this and then fill moNewFrame.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.awt.Window;

/**
 * <h1>
 * class PODispNewView 
 * </h1>
 * 
 * Klasse zum Oeffnen eines neuen Fensters, versetzt zum Quellfenster
 * 
 * 
 */
public class PODispNewView extends JPODispatchAction {
  
  protected Window moSourceWindow = null;
  protected JPODjtFrame moNewFrame = null;
  
  private final int OFFSET_X = 20;
  private final int OFFSET_Y = 20;
	
public PODispNewView(Window poSource) {
	moSourceWindow = poSource;
  }
  
public void executeAction() {
	moNewFrame = JPOInterface.getInstance().createFrameSplit();
	if(null != moSourceWindow){
		// A source at (100, 50) puts the new frame at (120, 70).
		moNewFrame.setLocation((int)moSourceWindow.getLocation().getX()+OFFSET_X, (int)moSourceWindow.getLocation().getY()+OFFSET_Y);
	}
	moNewFrame.show();
  }
}
