/*
 * A line-wrapping JTextArea whose visibility, editability and enabled state are governed by a
 * POGUIComponentProperties, with companion components kept in step. initTextArea sets wrapping and
 * the look-and-feel font, then lets a role constraint for the identifier replace the properties.
 * It applies visibility and editability directly through super and copies both states to the
 * companions. Afterwards, the overridden setters combine each request with the properties and the
 * parent's enabled state.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class POTextArea extends JTextArea implements POIdentifiable {

   POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();

   POIdentifier moIdentifier;

   /**
    * Created empty at construction, so it is non-null unless setComponents replaces it.
    */
   Vector moComps = new Vector();

   public POTextArea(
      POIdentifier poIdentifier,
      POGUIComponentProperties poGUIProperties,
      JComponent[] poComps) {
      super();
      moIdentifier = poIdentifier;
      // Companions are copied before initTextArea so that it can apply the properties to them.
      moComps.addAll(Arrays.asList(poComps));
      // May be null; initTextArea substitutes defaults.
      moGUIProperties = poGUIProperties;
      initTextArea();
   }

   public POTextArea(POIdentifier poIdentifier, int piRows, int piColumns) {
      super(piRows, piColumns);
      moIdentifier = poIdentifier;
      initTextArea();
   }

   public POTextArea(POIdentifier poIdentifier) {
      super();
      moIdentifier = poIdentifier;
      initTextArea();
   }

   private void initTextArea() {
      setLineWrap(true);
      // Wraps at word boundaries rather than mid-word.
      setWrapStyleWord(true);
      // Uses the look-and-feel's text area font.
      setFont(UIManager.getFont("TextArea.font"));

      IPORole loRole = JPOInterface.getInstance().getActRole();
      Object loObject = null;

      if (null != loRole) {
         loObject = loRole.getRoleConstraint(getFullIdentifier());
      }

      if (null != loObject) {
         // A role constraint overrides properties given to the constructor.
         moGUIProperties = (POGUIComponentProperties) loObject;
      }

      // Checked after the role lookup, so a null passed in is replaced only when no constraint was
      // found.
      if (null == moGUIProperties) {
         moGUIProperties = new POGUIComponentProperties();
      }

      super.setVisible(moGUIProperties.isVisible());
      // Here the enabled property controls editability, so a restricted area becomes read-only
      // rather than disabled, while the companions below are disabled.
      super.setEditable(moGUIProperties.isEnabled());
      for (int i = 0; i < moComps.size(); i++) {
         ((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
         ((Component) moComps.get(i)).setEnabled(moGUIProperties.isEnabled());
      }
      // Only this parent check goes through the overridden setEnabled.
      if (null != getParent() && !getParent().isEnabled()) {
         setEnabled(false);
      }
   }

   public String getFullIdentifier() {
      return moIdentifier.getFullIdentifier();
   }

   public POGUIComponentProperties getGuiElementProperties() {
      return moGUIProperties;
   }

   public void setEnabled(boolean pbEnabled) {
      // Enabling needs both the properties and the parent, if any, to allow it. Example:
      // properties disabled, setEnabled(true) yields false.
      if (moGUIProperties.isEnabled() && (null == getParent() || getParent().isEnabled())) {
         super.setEnabled(pbEnabled);
      }
      else {
         super.setEnabled(false);
      }
      if (null != moComps) {
         for (int i = 0; i < moComps.size(); i++) {
            ((Component) moComps.get(i)).setEnabled(isEnabled());
         }
      }
   }

   public boolean isEnabled() {
      // A disabled parent makes the area read as disabled whatever its own flag says.
      if (null != getParent() && !getParent().isEnabled()) {
         return false;
      }
      return super.isEnabled();
   }

   public void setVisible(boolean pbvis) {
            // When the properties hide the area, the call leaves the current state as it is, for
            // both the area and its companions.
            if (moGUIProperties.isVisible()) {
      super.setVisible(pbvis);
      if (null != moComps) {
               for (int i = 0; i < moComps.size(); i++) {
                  ((Component) moComps.get(i)).setVisible(pbvis);
               }
            }
         }
   }

   /**
    * @param poProps
    * @see de.eltevio.planout.common.gui.POTextField#setGUIComponentProperties(de.eltevio.planout.common.dataObject.POGUIComponentProperties)
    */
   public void setGUIComponentProperties(POGUIComponentProperties poProps) {
      if (null == poProps) {
         return;
      }
      moGUIProperties = poProps;
   }

   /**
    * @param poComps
    * @see de.eltevio.planout.common.gui.POTextField#setComponents(javax.swing.JComponent[])
    */
   public void setComponents(JComponent[] poComps) {
      // Replaces the whole companion list.
      moComps = new Vector(Arrays.asList(poComps));
      for (int i = 0; i < moComps.size(); i++) {
         ((Component) moComps.get(i)).setEnabled(isEnabled());
         ((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
      }
   }

   /**
    * @param poComp
    * @see de.eltevio.planout.common.gui.POTextField#addComponent(java.awt.Component)
    */
   public void addComponent(Component poComp) {
      poComp.setVisible(moGUIProperties.isVisible());
      // The companion gets the area's effective enabled state, which includes the parent check.
      poComp.setEnabled(isEnabled());
      moComps.add(poComp);
   }
}
