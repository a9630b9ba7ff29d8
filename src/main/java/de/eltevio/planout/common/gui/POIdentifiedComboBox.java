/*
 * Combo box whose visible and enabled state are held within the role constraint for its
 * identifier, with optional linked components that follow it. initComboBox picks the properties
 * once: a role constraint first, else the properties passed in, else defaults. setEnabled and
 * setVisible then clamp every request to these properties and pass the result on to the linked
 * components.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class POIdentifiedComboBox extends JComboBox implements POIdentifiable {
  
  protected POGUIComponentProperties moGUIProperties = null;
  
  protected POIdentifier moIdentifier;
  
  /**
   * Linked components; may stay null, which every loop below allows.
   */
  JComponent[] moComps;
  
  public POIdentifiedComboBox (POIdentifier poIdentifier, POGUIComponentProperties poProperties, JComponent[] poComps) {
    super();
    moIdentifier = poIdentifier;
    moComps = poComps;
    initComboBox(poProperties);
  }
  
  public POIdentifiedComboBox (POIdentifier poIdentifier, JComponent[] poComps) {
    super();
    moIdentifier = poIdentifier;
    moComps = poComps;
    initComboBox(null);
  }
  
  public POIdentifiedComboBox (POIdentifier poIdentifier) {
    super();
    moIdentifier = poIdentifier;
    initComboBox(null);
  }
  
  
  /**
   * Each component gets the combo box's current state, which already reflects the role and the
   * parent.
   */
  public void setComponents (JComponent[] poComps) {
    moComps = poComps;
    
    if (null != moComps) {
      for (int i = 0; i < moComps.length; i++) {
        moComps[i].setEnabled(isEnabled());
        moComps[i].setVisible(isVisible());
      }
    }
    
  }
  
  private void initComboBox (POGUIComponentProperties poGUIProperties) {
    
    IPORole loRole = JPOInterface.getInstance().getActRole();
    Object loObject = null;
    if (null != loRole) {
      loObject = loRole.getRoleConstraint(getFullIdentifier());
    }
    if (null == loObject) {
      moGUIProperties = (null != poGUIProperties) ? poGUIProperties : new POGUIComponentProperties();
    }
    else {
      moGUIProperties = (POGUIComponentProperties) loObject;
      if (null == moGUIProperties.getConstraints()) {
        moGUIProperties.setConstraints(moGUIProperties.getConstraints());
      }
    }
    
    setVisible(moGUIProperties.isVisible());
    setEnabled(moGUIProperties.isEnabled());
    
    if (null != getParent()) {
      if (!getParent().isEnabled()) {
        setEnabled(false);
      }
    }
  }
  
  public void setEnabled (boolean pbEnabled) {
    
    // Disabled whenever the role disables it or the parent is disabled; otherwise the request is
    // followed.
    if (!moGUIProperties.isEnabled() || (null != getParent() && !getParent().isEnabled()) ) {
      super.setEnabled(false);
    }
    else {
      super.setEnabled(pbEnabled);
    }
    
    if (null != moComps) {
      for (int i = 0; i < moComps.length; i++) {
        moComps[i].setEnabled(isEnabled());
      }
    }
    
  }
  
  /**
   * A disabled parent makes this false regardless of the component's own flag.
   */
  public boolean isEnabled () {
    if (null != getParent()) {
      if (!getParent().isEnabled()) {
        return false;
      }
    }
    return super.isEnabled();
  }
  
  
  public void setVisible (boolean pbvis) {
    
    // A hiding role keeps the combo box hidden even on setVisible(true); linked components copy
    // the resulting visibility.
    if (!moGUIProperties.isVisible()) {
      super.setVisible(false);
    }
    else {
      super.setVisible(pbvis);
    }
    
    if (null != moComps) {
      for (int i = 0; i < moComps.length; i++) {
        moComps[i].setVisible(isVisible());
      }
    }
    
  }
  
  
  /**
   * No null guard: initComboBox calls this whenever a role is active, so the identifier must be
   * non-null then.
   */
  public String getFullIdentifier () {
    return moIdentifier.getFullIdentifier();
  }
  
  public POGUIComponentProperties getGuiElementProperties () {
    return moGUIProperties;
  }
  
}
