/*
 * Formatted text field whose visibility and enabled state are bounded by properties taken from the
 * active role's constraint for its identifier, from the constructor, or from defaults.
 * initTextfield fixes these properties once during construction and applies them; afterwards
 * setVisible and setEnabled clamp every request to them and copy the result onto the linked
 * components.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.text.Format;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;

public class POIdentifiedFormattedTextField extends OCFormattedTextField implements POIdentifiable {
  
  private POIdentifier moIdentifier;
  
  private POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();
  
  /**
   * Linked components that follow the field; starts empty rather than null.
   */
  private Vector moComps = new Vector();
  
  
  
  public POIdentifiedFormattedTextField (POIdentifier poIdentifier, Format loFormat,
                                         POGUIComponentProperties poGUIProperties, JComponent[] poComps) {
    super(loFormat);
    moIdentifier = poIdentifier;
    // The given properties are replaced in initTextfield only by a role constraint; defaults are
    // used when none are given.
    moGUIProperties = poGUIProperties;
    // A null array leaves the list empty.
    if (null != poComps) {
      moComps.addAll(Arrays.asList(poComps));
    }
    initTextfield();
  }
  
  
  /**
   * Keeps the default properties from the field initializer unless a role constraint replaces
   * them.
   */
  public POIdentifiedFormattedTextField (POIdentifier poIdent, Format poForm) {
    super(poForm);
    moIdentifier = poIdent;
    initTextfield();
  }
  
  public POIdentifiedFormattedTextField (String text, int columns, Format loFormat, POIdentifier poIdent) {
    super(text, columns, loFormat);
    moIdentifier = poIdent;
    initTextfield();
  }
  
  /**
   * With no role or no constraint, the given properties or else default properties are used.
   */
  private void initTextfield () {
    
    IPORole loRole = JPOInterface.getInstance().getActRole();
    Object loObject = null;
    if (null != loRole) {
      loObject = loRole.getRoleConstraint(getFullIdentifier());
    }
    if (null != loObject) {
      moGUIProperties = (POGUIComponentProperties) loObject;
    }
    else if (null == moGUIProperties) {
      moGUIProperties = new POGUIComponentProperties();
    }
    
    setVisible(moGUIProperties.isVisible());
    setEnabled(moGUIProperties.isEnabled());
    
  }
  
  public void setVisible (boolean pbvis) {
    // Example: with a role that hides the field, setVisible(true) still hides it, and linked
    // components receive false.
    if (moGUIProperties.isVisible()) {
      super.setVisible(pbvis);
    }
    else {
      super.setVisible(false);
    }
    
    if (null != moComps) {
      for (int i = 0; i < moComps.size(); i++) {
        ((Component) moComps.get(i)).setVisible(isVisible());
      }
    }
    
  }
  
  
  public void setEnabled (boolean pbEnabled) {
    // Disabled whenever the role or the parent container disables it; linked components then copy
    // isEnabled().
    if (!moGUIProperties.isEnabled() || (null != getParent() && !getParent().isEnabled())) {
      super.setEnabled(false);
    }
    else {
      super.setEnabled(pbEnabled);
    }
    
    if (null != moComps) {
      for (int i = 0; i < moComps.size(); i++) {
        ((Component) moComps.get(i)).setEnabled(isEnabled());
      }
    }
    
  }
  
  
  public String getFullIdentifier () {
    if (null != moIdentifier) {
      return moIdentifier.getFullIdentifier();
    }
    else {
      return "";
    }
  }
  
  /**
   * Returns the properties chosen in initTextfield, which are non-null after construction.
   */
  public POGUIComponentProperties getGuiElementProperties () {
    return moGUIProperties;
  }
  
  
  /**
   * Replaces the links and applies the role flags, not the field's current state; poComps must be
   * non-null, since Arrays.asList throws on a null array.
   */
  public void setComponents (JComponent[] poComps) {
    
    moComps = new Vector(Arrays.asList(poComps));
    
    for (int i = 0; i < moComps.size(); i++) {
      ((Component) moComps.get(i)).setEnabled(moGUIProperties.isEnabled());
      ((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
    }
    
  }
  
  /**
   * Applies the role flags before appending, so a new component starts in step with the
   * constraint.
   */
  public void addComponent (Component poComp) {
    
    poComp.setVisible(moGUIProperties.isVisible());
    poComp.setEnabled(moGUIProperties.isEnabled());
    moComps.add(poComp);
    
  }
  
}
