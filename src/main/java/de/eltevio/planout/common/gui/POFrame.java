/*
 * Frame that checks once, in its constructor, whether the active role's constraint for its full
 * identifier disables it; if so it shows an error message and ends the program.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class POFrame extends JFrame implements POIdentifiable {
  
  protected POIdentifier moIdentifier;
  
  public POFrame (String pstrFrameTitle, POIdentifier poIdentifier) {
    super(pstrFrameTitle);
    moIdentifier = poIdentifier;
    IPORole loRole = JPOInterface.getInstance().getActRole();
    if (null != loRole) {
      POGUIComponentProperties loProp = (POGUIComponentProperties) loRole.getRoleConstraint(getFullIdentifier());
      
      // A missing role or constraint, or an enabled one, lets construction go on normally.
      if ((null != loProp) && !loProp.isEnabled()) {
        JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), JPOMessages.getString(
                  "p_com_frame_NichtGenuegendRechte1")
                  + JPOMessages.getString("p_com_frame_NichtGenuegendRechte2")
                  + JPOMessages.getString("p_com_frame_NichtGenuegendRechte3")
                  + JPOMessages.getString("p_com_frame_NichtGenuegendRechte4"),
          JPOMessages.getString("p_com_frame_NichtGenuegendRechte5"),
          JOptionPane.ERROR_MESSAGE);
        // Exits the whole JVM with status 0, so nothing after this runs.
        System.exit(0);
      }
    }
    
    
  }
  
  /**
   * There is no null guard here, so the identifier must be non-null whenever a role is active.
   */
  public String getFullIdentifier () {
    return moIdentifier.getFullIdentifier();
  }
  
  public POGUIComponentProperties getGuiElementProperties () {
    return null;
  }
  
}
