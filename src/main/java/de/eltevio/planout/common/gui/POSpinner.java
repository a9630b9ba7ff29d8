/*
 * A JSpinner whose visible and enabled states are capped by a POGUIComponentProperties, with a
 * list of companion components that follow those states. During construction, the active role from
 * JPOInterface is asked for a constraint keyed by the full identifier. If the role returns one, it
 * replaces the default properties. The overridden setEnabled and setVisible combine each request
 * with the properties, and setEnabled also with the parent's state. They then push the result onto
 * every companion, so through these setters the properties act as a ceiling callers cannot lift.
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
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class POSpinner extends JSpinner implements POIdentifiable {

   private POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();
   private POIdentifier moIdentifier;
   /**
    * Companion components whose enabled and visible states mirror this spinner; entries are cast
    * to Component when used.
    */
   private Vector moComps = new Vector();

   public POSpinner(POIdentifier poIden, SpinnerModel model) {
      super(model);
      // No properties or companions are passed, so defaults apply unless the active role supplies
      // a constraint.
      initTextField(poIden, null, null);
   }

   private void initTextField(POIdentifier poIdentifier, POGUIComponentProperties poGUIProperties, JComponent[] poComps) {

      moIdentifier = poIdentifier;
      moGUIProperties = poGUIProperties;

      if (null == moGUIProperties) {
         moGUIProperties = new POGUIComponentProperties();
      }

      // An empty identifier keeps getFullIdentifier from dereferencing null and still serves as
      // the role-constraint key below.
      if (null == moIdentifier) {
         moIdentifier = new POIdentifier("", "");
      }

      IPORole loRole = JPOInterface.getInstance().getActRole();
      Object loObject = null;

      if (null != loRole) {
         // The role lookup needs moIdentifier already set, which is why the null checks come
         // first.
         loObject = loRole.getRoleConstraint(getFullIdentifier());
      }

      if (null != loObject) {
         // A role constraint wins over any properties passed in.
         moGUIProperties = (POGUIComponentProperties) loObject;
      }

      // Companions are set only after the properties are final, so they receive the constraint's
      // states.
      setComponents(poComps);

      // Calling super skips the overridden setters' parent check and companion loop during
      // construction.
      super.setVisible(moGUIProperties.isVisible());
      super.setEnabled(moGUIProperties.isEnabled());

   }

   public String getFullIdentifier() {
      return moIdentifier.getFullIdentifier();
   }

   public POGUIComponentProperties getGuiElementProperties() {
      return moGUIProperties;
   }

   public void setEnabled(boolean pbEnabled) {
      // Enabling needs both the properties and the parent, if any, to allow it; otherwise false is
      // forced. Example: properties enabled, parent disabled, setEnabled(true) ends up false.
      if (moGUIProperties.isEnabled() && (null == getParent() || getParent().isEnabled())) {
         super.setEnabled(pbEnabled);
      }
      else {
         super.setEnabled(false);
      }
      if (null != moComps) {
         // Companions copy isEnabled(), which also reports false under a disabled parent.
         for (int i = 0; i < moComps.size(); i++) {
            ((Component) moComps.get(i)).setEnabled(isEnabled());
         }
      }
   }

   public boolean isEnabled() {
      // A disabled parent makes the spinner read as disabled even when its own flag is true.
      if (null != getParent() && !getParent().isEnabled()) {
         return false;
      }
      return super.isEnabled();
   }

   public void setVisible(boolean pbvis) {
      // Properties that hide the spinner force it to false whatever is requested.
      boolean lbVis = pbvis && moGUIProperties.isVisible();
      super.setVisible(lbVis);
      if (null != moComps) {
         for (int i = 0; i < moComps.size(); i++) {
            ((Component) moComps.get(i)).setVisible(lbVis);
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
      // Only the stored properties change; the current states and companions are not reapplied
      // until the next setter call.
      moGUIProperties = poProps;
   }

   /**
    * @param poComps
    * @see de.eltevio.planout.common.gui.POTextField#setComponents(javax.swing.JComponent[])
    */
   public void setComponents(JComponent[] poComps) {
      // Replaces rather than appends; null or empty input leaves no companions.
      moComps.clear();
      if (poComps != null && poComps.length > 0) {
         moComps.addAll(Arrays.asList(poComps));
      }
      // Companions take the properties' states directly, not the spinner's current state.
      for (int i = 0; i < moComps.size(); i++) {
         ((Component) moComps.get(i)).setEnabled(moGUIProperties.isEnabled());
         ((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
      }
   }

   /**
    * @param poComp
    * @see de.eltevio.planout.common.gui.POTextField#addComponent(java.awt.Component)
    */
   public void addComponent(Component poComp) {
      // Unlike setComponents, this appends to the existing list.
      poComp.setVisible(moGUIProperties.isVisible());
      poComp.setEnabled(moGUIProperties.isEnabled());
      moComps.add(poComp);
   }
}
