package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

/**
 * Title: PODispLoadResOldFrame Description: Opens a new split Frame next to the Frame
 * where the Menu Action was fired and loads the resources into it.
 */
public class PODispLoadResOldFrame extends JPODispatchAction {

  protected JPODjtFrame moFrame;

  /**
   * Create a new PODispLoadResOldFrame with the current Frame as context
   * @param poFrame the Frame the new Frame is placed next to
   */

  public PODispLoadResOldFrame(JPODjtFrame poFrame) {
    moFrame = poFrame;
  }

  /**
   * ExecuteAction fuer den JPODispatcher.
   */
  @Override
  public void executeAction() {
    JPOInterface loInterface = JPOInterface.getInstance();
    JPODjtFrame loNewFrame = loInterface.createFrameSplit();
    // The new frame is offset by 20 pixels on both axes from the calling frame, so it does not
    // fully cover it.
    loNewFrame.setLocation((int) moFrame.getLocation().getX()+20,(int) moFrame.getLocation().getY()+20);
    loNewFrame.show();
    // Loading is queued on the new frame instead of run directly, so it happens after the frame is
    // shown.
    JPODispLoadResource loDisp = new JPODispLoadResource(loNewFrame);
    loInterface.addTodoAction(loDisp, true);
  }
}
