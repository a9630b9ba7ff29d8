/*
 * Action whose enabled and visible state come from the active role's constraint for its
 * identifier. initAction reads the constraint once and stores both flags; isEnabled then needs
 * both the superclass flag and the role flag to be true.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class POIdentifiedAction extends OCAbstractAction implements POIdentifiable {
  
  protected POIdentifier moIdentifier;
  
  
  protected POGUIComponentProperties moPropers;
  
  /**
   * Both flags stay true when there is no role or no constraint.
   */
  protected boolean moIsEnabledByRole = true;
  
  protected boolean moIsVisibleByRole = true;
  
  /**
   * Skips initAction, so both role flags stay true and the identifier stays null.
   */
  public POIdentifiedAction () {
    super();
  }
  
  public POIdentifiedAction (POIdentifier poIdentifier, String pstrTitle, ImageIcon poIcon) {
    super(pstrTitle, poIcon);
    moIdentifier = poIdentifier;
    initAction();
  }
  
  public POIdentifiedAction (POIdentifier poIdentifier, String pstrTitle, Icon poIcon) {
    super(pstrTitle, poIcon);
    moIdentifier = poIdentifier;
    initAction();
  }
  
  public POIdentifiedAction (POIdentifier poIdentifier, String pstrTitle) {
    super(pstrTitle);
    moIdentifier = poIdentifier;
    initAction();
  }
  
  public POIdentifiedAction (POIdentifier poIdentifier) {
    super();
    moIdentifier = poIdentifier;
    initAction();
  }
  
  /**
   * Can be run again after moIdentifier is set; a missing constraint sets moPropers to null but
   * leaves the flags as they were.
   */
  protected void initAction () {
    IPORole loRole = JPOInterface.getInstance().getActRole();
    if (null != loRole) {
      moPropers = (POGUIComponentProperties) loRole.getRoleConstraint(getFullIdentifier());
      if (null != moPropers) {
        setEnabled(moPropers.isEnabled());
        moIsEnabledByRole = moPropers.isEnabled();
        moIsVisibleByRole = moPropers.isVisible();
      }
    }
  }
  
  /**
   * Depends only on the role, not on any state set on the action.
   */
  public boolean isVisible () {
    return moIsVisibleByRole;
  }
  
  public String getFullIdentifier () {
    if (null != moIdentifier) {
      return moIdentifier.getFullIdentifier();
    }
    else {
      return "";
    }
  }
  
  public POGUIComponentProperties getGuiElementProperties () {
    return moPropers;
  }
  
  /**
   * Example: after a role disabled the action, setEnabled(true) still leaves this returning false.
   */
  public boolean isEnabled () {
    if (!super.isEnabled()) {
      return false;
    }
    return moIsEnabledByRole;
  }
  
  public POIdentifier getIdentifier () {
    return moIdentifier;
  }
  
}
