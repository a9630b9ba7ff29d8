/*
 * Dialog whose availability depends on the active role's constraint for its full identifier.
 * Constructors that take an identifier call initDialog, which stores the constraint, or fresh
 * default properties when the role has none, and applies them; constructors without an identifier
 * keep the default properties. A disabling constraint makes the dialog report itself disabled, and
 * a hiding one makes show close it after a warning instead of displaying it.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class PODialog extends OCEscapeDialog implements POIdentifiable {
  
  protected POIdentifier moIdentifier = null;
  
  private POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();
  
  public PODialog (POIdentifier poIdentifier) {
    super();
    moIdentifier = poIdentifier;
    initDialog();
  }
  
  public PODialog (POIdentifier poIdentifier, Frame poOwner) {
    super(poOwner);
    moIdentifier = poIdentifier;
    initDialog();
  }
  
  public PODialog (POIdentifier poIdentifier, JDialog poOwner) {
    super(poOwner);
    moIdentifier = poIdentifier;
    initDialog();
  }
  
  public PODialog (POIdentifier poIdentifier, Frame poOwner, String pstrTitle, boolean pbModal) {
    super(poOwner, pstrTitle, pbModal);
    moIdentifier = poIdentifier;
    initDialog();
  }
  
  public PODialog (POIdentifier poIdentifier, Dialog poOwner, String pstrTitle, boolean pbModal) {
    super(poOwner, pstrTitle, pbModal);
    moIdentifier = poIdentifier;
    initDialog();
  }
  
  /**
   * Builds the dialog without an identifier and without calling initDialog, so getFullIdentifier
   * returns an empty string and the default properties apply.
   */
  public PODialog (Dialog poOwner, String pstrTitle, boolean pbModal) {
    super(poOwner, pstrTitle, pbModal);
  }
  
  public PODialog () {
    super();
  }
  
  public PODialog (Frame poOwner) {
    super(poOwner);
  }
  
  public PODialog (Frame poOwner, boolean pbModal) {
    super(poOwner, "", pbModal);
  }
  
  public PODialog (Frame poOwner, String pstrTitle, boolean pbModal) {
    super(poOwner, pstrTitle, pbModal);
  }
  
  
  
  /**
   * With no active role the properties from the field initializer stay unchanged.
   */
  private void initDialog () {
    IPORole loRole = JPOInterface.getInstance().getActRole();
    if (null != loRole) {
      Object loObject = loRole.getRoleConstraint(getFullIdentifier());
      if (null != loObject) {
        moGUIProperties = (POGUIComponentProperties) loObject;
      }
      else {
        moGUIProperties = new POGUIComponentProperties();
      }
    }
    if (null != moGUIProperties) {
      setEnabled(moGUIProperties.isEnabled());
      // Closes the dialog at once when the role hides it, before any caller can show it.
      if (!moGUIProperties.isVisible()) {
        dialogClosing();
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
  
  public POGUIComponentProperties getGuiElementProperties () {
    return null;
  }
  
  /**
   * The warning text joins three message keys and a fourth gives the title; the dialog's parent
   * anchors the message box.
   */
  public void show () {
    if ((moGUIProperties != null) && !moGUIProperties.isVisible()) {
      JOptionPane.showMessageDialog(getParent(), JPOMessages.getString("p_com_dialog_nichtGenuegendRechte1") + JPOMessages.getString("p_com_dialog_nichtGenuegendRechte2") + JPOMessages.getString("p_com_dialog_nichtGenuegendRechte3"), JPOMessages.getString("p_com_dialog_nichtGenuegendRechte4"), JOptionPane.WARNING_MESSAGE);
      dialogClosing();
    }
    else {
      super.show();
    }
  }
  
  /**
   * A disabling constraint wins over the dialog's own enabled flag.
   */
  public boolean isEnabled () {
    if (!moGUIProperties.isEnabled()) {
      return false;
    }
    return super.isEnabled();
  }
  
}
