package de.eltevio.planout.common.gui;

import de.eltevio.common.gui.OCTextfield;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Text field whose visibility and enabled state follow the active role's constraint for its
 * identifier and are passed on to the attached components.
 */
public class POTextField extends OCTextfield implements POIdentifiable {

   private POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();
   private POIdentifier moIdentifier;
   private Vector moComps = new Vector();

   /**
    * Constructs a new <code>TextField</code>.A default model is created, the initial string
    * is <code>null</code>, and the number of columns is set to 5.
    */
   public POTextField() {
      this((String) null, 5);
   }

   /**
    * Constructs a new <code>TextField</code> initialized with the
    * specified text. A default model is created and the number of
    * columns is 5.
    *
    * @param pText the text to be displayed, or <code>null</code>
    */
   public POTextField(String pText) {
      this(pText, 5);
   }

   /**
    * Constructs a new <code>TextField</code> initialized with the
    * specified text and columns.  A default model is created.
    *
    * @param pText the text to be displayed, or <code>null</code>
    * @param pColumns  the number of columns to use to calculate
    *   the preferred width &gt;= 0
    */
   public POTextField(String pText, int pColumns) {
      super(pText, pColumns);
      // No identifier is given, so the constraint is looked up with the empty identifier made in
      // initTextField.
      initTextField(null, null, null);
   }

   /**
    * Constructs a new empty <code>TextField</code> with 5 columns
    * and the specified maxlength.
    *
    * @param piMaxTextLength the maximum number of chars allowed
    */
   public POTextField(int piMaxTextLength) {
      this(null, 5, piMaxTextLength);
   }

   /**
    * Constructs a new <code>TextField</code> with the
    * specified text, columns and maxlength.
    *
    * @param pText the text to be displayed, or <code>null</code>
    * @param pColumns  the number of columns to use to calculate
    *   the preferred width &gt;= 0
    * @param piMaxTextLength the maximum number of chars allowed
    */
   public POTextField(String pText, int pColumns, int piMaxTextLength) {
      super(pText, pColumns, piMaxTextLength);
      initTextField(null, null, null);
   }

   public POTextField(POIdentifier poIdentifier, int piMaxTextLength) {
      super(null, 5, piMaxTextLength);
      initTextField(poIdentifier, null, null);
   }

   public POTextField(
      POIdentifier poIdentifier,
      POGUIComponentProperties poGUIProperties,
      int piMaxLength,
      JComponent[] poComps) {
      // The single argument goes to the superclass, which with the javadoc of the other
      // constructors suggests a maximum length.
      super(piMaxLength);
      initTextField(poIdentifier, poGUIProperties, poComps);
   }

   public POTextField(POIdentifier poIdentifier) {
      // These constructors use the superclass's no-argument constructor, so the text, column count
      // and length come from OCTextfield.
      initTextField(poIdentifier, null, null);
   }

   public POTextField(POIdentifier poIdentifier, POGUIComponentProperties poGUIProperties) {
      initTextField(poIdentifier, poGUIProperties, null);
   }

   public POTextField(
      POIdentifier poIdentifier,
      POGUIComponentProperties poGUIProperties,
      JComponent[] poComps) {
      initTextField(poIdentifier, poGUIProperties, poComps);
   }

   private void initTextField(POIdentifier poIdentifier, POGUIComponentProperties poGUIProperties, JComponent[] poComps) {

      moIdentifier = poIdentifier;
      // Always overwrites the field initializer, and null values are replaced with defaults below.
      moGUIProperties = poGUIProperties;

      // Sets the look-and-feel default font explicitly.
      setFont(UIManager.getFont("TextField.font"));

      if (null == moGUIProperties) {
         moGUIProperties = new POGUIComponentProperties();
      }

      if (null == moIdentifier) {
         moIdentifier = new POIdentifier("", "");
      }

      IPORole loRole = JPOInterface.getInstance().getActRole();
      Object loObject = null;

      if (null != loRole) {
         loObject = loRole.getRoleConstraint(getFullIdentifier());
      }

      if (null != loObject) {
         // A role constraint replaces the passed properties entirely.
         moGUIProperties = (POGUIComponentProperties) loObject;
      }

      // Runs after the role override so attached components get the final flags.
      setComponents(poComps);

      // The super calls skip the overridden setters, which would loop over the components again.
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
      // Properties that disable the field, or a disabled parent, force it to false whatever is
      // requested.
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
      if (null != getParent() && !getParent().isEnabled()) {
         return false;
      }
      return super.isEnabled();
   }

   public void setVisible(boolean pbvis) {
      // Properties that hide the field force it to false whatever is requested.
      boolean lbVis = pbvis && moGUIProperties.isVisible();
      super.setVisible(lbVis);
      if (null != moComps) {
         for (int i = 0; i < moComps.size(); i++) {
            ((Component) moComps.get(i)).setVisible(lbVis);
         }
      }
   }

   /**
    * Null is ignored. Components already attached keep their state until set again.
    */
   public void setGUIComponentProperties(POGUIComponentProperties poProps) {
      if (null == poProps) {
         return;
      }
      moGUIProperties = poProps;
   }

   public void setComponents(JComponent[] poComps) {
      // Null or an empty array leaves no attached components.
      moComps.clear();
      if (poComps != null && poComps.length > 0) {
         moComps.addAll(Arrays.asList(poComps));
      }
      for (int i = 0; i < moComps.size(); i++) {
         ((Component) moComps.get(i)).setEnabled(moGUIProperties.isEnabled());
         ((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
      }
   }

   public void addComponent(Component poComp) {
      poComp.setVisible(moGUIProperties.isVisible());
      poComp.setEnabled(moGUIProperties.isEnabled());
      moComps.add(poComp);
   }
}
