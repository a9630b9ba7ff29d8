/*
 * Date input field whose visibility and enabled state are limited by the constraint the active
 * role holds for its full identifier. Each identifier constructor calls initPanel after the
 * superclass is built, so the role properties are looked up once and kept in moGUIProperties.
 * Linked components follow the field: setVisible passes its argument on, and setEnabled passes on
 * the field's resulting state. A role or parent that disables the field wins over later
 * setEnabled(true) calls.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;

public class PODateInputField extends OCDateInputField implements POIdentifiable {
  
  
  private POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();
  
  /**
   * Linked components that are shown, hidden, enabled and disabled together with the field.
   */
  private Vector moComps = new Vector();
  
  private POIdentifier moIdentifier;
  
  public PODateInputField () {
    super();
    initPanel();
  }
  
  public PODateInputField (POIdentifier poIdent, DateFormat poFormat) {
    super(poFormat);
    moIdentifier = poIdent;
    initPanel();
  }
  
  public PODateInputField (POIdentifier poIdent, Date d) {
    super(d);
    moIdentifier = poIdent;
    initPanel();
  }
  
  public PODateInputField (POIdentifier poIdent) {
    super();
    moIdentifier = poIdent;
    initPanel();
  }
  
  public PODateInputField (POIdentifier poIdent, Date d, DateFormat poFormat) {
    super(d, poFormat);
    moIdentifier = poIdent;
    initPanel();
  }
  
  public PODateInputField (POIdentifier poIdent, boolean pbWithUI, boolean pbAllowEmpty) {
    super(pbWithUI, pbAllowEmpty);
    moIdentifier = poIdent;
    initPanel();
  }
  
  public PODateInputField (POIdentifier poIdent, boolean pbWithUI, boolean pbAllowEmpty, DateFormat format) {
    super(pbWithUI, pbAllowEmpty, format);
    moIdentifier = poIdent;
    initPanel();
  }
  
  private void initPanel () {
    if (null == moGUIProperties) {
      moGUIProperties = new POGUIComponentProperties();
    }
    
    IPORole loRole = JPOInterface.getInstance().getActRole();
    Object loObject = null;
    if (null != loRole) {
      loObject = loRole.getRoleConstraint(getFullIdentifier());
    }
    if (null != loObject) {
      moGUIProperties = (POGUIComponentProperties) loObject;
    }
    
    // Calls the superclass directly, so linked components are not touched here; none are linked
    // yet during construction.
    super.setVisible(moGUIProperties.isVisible());
    // Only a disabling constraint is applied, and only to the inner button and text field, not to
    // this component itself.
    if (!moGUIProperties.isEnabled()) {
      moInfoButt.setEnabled(moGUIProperties.isEnabled());
      mtfData.setEnabled(moGUIProperties.isEnabled());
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
  
  
  public POGUIComponentProperties getGuiElementProperties () {
    return null;
  }
  
  
  /**
   * Replaces any earlier links and gives each new component the role flags, not the field's
   * current state.
   */
  public void setComponents (JComponent[] poComps) {
    
    moComps = new Vector(Arrays.asList(poComps));
    
    for (int i = 0; i < moComps.size(); i++) {
      ((Component) moComps.get(i)).setEnabled(moGUIProperties.isEnabled());
      ((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
    }
    
  }
  
  public void addComponent (Component poComp) {
    
    poComp.setVisible(moGUIProperties.isVisible());
    poComp.setEnabled(moGUIProperties.isEnabled());
    moComps.add(poComp);
    
  }
  
  
  /**
   * Passes the requested value unchanged to every linked component, even when the role hides the
   * field.
   */
  public void setVisible (boolean pbvis) {
    super.setVisible(pbvis);
    
    if (null != moComps) {
      for (int i = 0; i < moComps.size(); i++) {
        ((Component) moComps.get(i)).setVisible(pbvis);
      }
    }
    
  }
  
  /**
   * Reports false whenever the parent container is disabled, whatever this field's own flag says.
   */
  public boolean isEnabled () {
    if (null != getParent()) {
      if (!getParent().isEnabled()) {
        return false;
      }
    }
    
    return super.isEnabled();
  }
  
  
  /**
   * A role that hides the field makes this return false even after setVisible(true).
   */
  public boolean isVisible () {
    if (!moGUIProperties.isVisible()) {
      return false;
    }
    return super.isVisible();
  }
  
  public void setEnabled (boolean pbEnabled) {
    
    // Example: with the role allowing it and the parent enabled, setEnabled(true) enables the
    // field; if either is disabled, the field is disabled instead.
    if (!moGUIProperties.isEnabled() || (null != getParent() && !getParent().isEnabled())) {
      super.setEnabled(false);
    }
    else {
      super.setEnabled(pbEnabled);
    }
    
    if (null != moComps) {
      // Each linked component gets isEnabled(), so it also follows a disabled parent.
      for (int i = 0; i < moComps.size(); i++) {
        ((Component) moComps.get(i)).setEnabled(isEnabled());
      }
    }
    
  }
  
}
