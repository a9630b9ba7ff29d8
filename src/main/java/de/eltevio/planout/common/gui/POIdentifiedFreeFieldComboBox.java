package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * <p>Title: POIdentifiedFreeFieldComboBox</p>
 * <p>Erweitert die POFreeFieldComboBox um einen POIdentifier, ueber den die GUI-Properties
 * aus der aktuellen Rolle gelesen werden.<br>
 * Angehaengte Components werden zusammen mit der Box enabled/disabled bzw. ein- und ausgeblendet.</p>
 */
public class POIdentifiedFreeFieldComboBox extends POFreeFieldComboBox implements POIdentifiable{

  private POIdentifier moIdentifier;
  private POGUIComponentProperties moGUIProperties= new POGUIComponentProperties();
  private List<JComponent> moComps = new Vector<JComponent>();


  /**
   * The array is copied into the list; a null array fails here. initBox runs last so the role
   * properties, if any, override the given defaults.
   */
  public POIdentifiedFreeFieldComboBox(String[] poValues,POIdentifier poIdentifier,POGUIComponentProperties poDefaultProperties, JComponent[] poComps) {
    super(poValues);
    moIdentifier = poIdentifier;
    moGUIProperties = poDefaultProperties;
    // Components added here are only synchronised by the setComponents call inside initBox.
    moComps.addAll(Arrays.asList(poComps));
    this.initBox();
  }

  /**
   * Without a role constraint the box keeps the default POGUIComponentProperties created at field
   * initialisation.
   */
  public POIdentifiedFreeFieldComboBox(POIdentifier poIdentifier,String[] poValues) {
    super(poValues);
    moIdentifier = poIdentifier;
    this.initBox();
  }


  /**
   * Liest die GUI-properties aus der Rolle
   */
  private void initBox() {
    // A role constraint, if present, replaces the defaults; without a role or constraint the
    // current properties stay.
    IPORole loRole = JPOInterface.getInstance().getActRole();
    Object loObject = null;
    if (null != loRole)
      loObject = loRole.getRoleConstraint(this.getFullIdentifier());
    if (null != loObject)
      moGUIProperties = (POGUIComponentProperties) loObject;

    // Box und angehaengte Components nach den Properties setzen
    setComponents(moComps.toArray(new JComponent[]{}));
    // Calls super directly so the overridden setVisible and setEnabled, which filter by the
    // properties, are bypassed here.
    super.setVisible(moGUIProperties.isVisible());
    super.setEnabled(moGUIProperties.isEnabled());

    // wenn Parent disabled, dann bleibt die Box disabled
    if ((null != this.getParent()) && (this.getParent().isEnabled() == false))
      this.setEnabled(false);
  }

  /**
   * Liefert den String des gesamten Identifiers zuruck
   *
   * @return
   */
  public String getFullIdentifier() {
    if (null != moIdentifier) {
      return moIdentifier.getFullIdentifier();
    }

    // Without an identifier the empty string is used as lookup key for the role constraint.
    return "";
  }

  /**
   * Liefert das POGUIComponentProperties - Objekt dieser Box.
   *
   * @return die GUI-Properties der Box
   */
  public POGUIComponentProperties getGuiElementProperties() {
    return moGUIProperties;
  }

  /**
   * Replaces the attached Components and sets them enabled and visible according to the GUI-Properties.
   *
   * @param poComps
   */
  public void setComponents(JComponent[] poComps) {
    // Replaces the previous list, so earlier attached components are no longer updated.
    moComps = new Vector<JComponent>(Arrays.asList(poComps));
    if (moGUIProperties != null) {
      for (int i = 0; i < moComps.size();i++) {
        moComps.get(i).setEnabled(moGUIProperties.isEnabled());
        moComps.get(i).setVisible(moGUIProperties.isVisible());
      }
    }
  }

  /**
   * The new component takes the role flags, not the box's current enabled or visible state.
   */
  public void addComponent(JComponent poComp) {
    poComp.setVisible(moGUIProperties.isVisible());
    poComp.setEnabled(moGUIProperties.isEnabled());
    moComps.add(poComp);
  }

  /**
   * If GUI Properties will not enable this Component, it will never be enabled<br>
   * even if calling setEnabled(true)
   *
   * @param pbEnabled
   */
  public void setEnabled(boolean pbEnabled) {
    // Role properties and a disabled parent both force false; the request only applies if neither
    // blocks it.
    if (!(moGUIProperties.isEnabled()) || ((null != this.getParent()) && (this.getParent().isEnabled() == false))) {
      super.setEnabled(false);
    }
    else {
      super.setEnabled(pbEnabled);
    }
    // Components follow the resulting state, read through the overridden isEnabled.
    if (null != moComps) {
      for (int i = 0; i < moComps.size(); i++) {
        moComps.get(i).setEnabled(this.isEnabled());
      }
    }
  }


  public boolean isEnabled() {

    // handle super disabling with incomming parent object.
    // No parent-enabled-switch can enable a component that its super is disabled!
    if ((null != this.getParent()) && (!(this.getParent().isEnabled()))) {
      return false;
    }
    else {
      return super.isEnabled();
    }
  }

  /**
   * If the role hides the box, calls are ignored entirely, so neither box nor components change.
   */
  public void setVisible(boolean pbvis) {
    if (moGUIProperties.isVisible()) {
      super.setVisible(pbvis);
      if (null != moComps) {
        for (int i = 0; i < moComps.size(); i++) {
          ((Component) moComps.get(i)).setVisible(pbvis);
        }
      }
    }
  }

}
