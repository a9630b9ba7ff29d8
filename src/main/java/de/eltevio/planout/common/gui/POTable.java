/*
 * A JTable that takes its visible and enabled limits from a POGUIComponentProperties, which the
 * active role's constraint for its identifier may replace. It forwards its states to companion
 * components. The overridden setEnabled and setVisible apply those limits, plus the parent's
 * enabled state, before delegating to JTable. The companion list stays null until setComponents or
 * addComponent creates it.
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
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class POTable extends JTable implements POIdentifiable {

   POIdentifier moIdentifier = null;
   POGUIComponentProperties moGUIProperties;
   /**
    * Null until setComponents or addComponent runs; the loops check for null.
    */
   Vector moComps;

   public POTable(POIdentifier poIdentifier, POGUIComponentProperties poProper) {
      super();
      moIdentifier = poIdentifier;
      moGUIProperties = poProper;
      initTable();
   }

   public POTable(POIdentifier poIdentifier) {
      super();
      moIdentifier = poIdentifier;
      initTable();
   }

   public POTable(POIdentifier poIdentifier, TableModel poModel) {
      super(poModel);
      moIdentifier = poIdentifier;
      initTable();
   }

   private void initTable() {
      // Covers the constructors that take no properties or receive null.
      if (null == moGUIProperties) {
         moGUIProperties = new POGUIComponentProperties();
      }
      IPORole loRole = JPOInterface.getInstance().getActRole();
      Object loObject = null;
      if (null != loRole) {
         // getFullIdentifier yields an empty string for a null identifier, so the lookup still
         // gets a key.
         loObject = loRole.getRoleConstraint(getFullIdentifier());
      }
      if (null != loObject) {
         moGUIProperties = (POGUIComponentProperties) loObject;
         // States are pushed only when a role constraint exists; otherwise the table keeps
         // JTable's defaults.
         setVisible(moGUIProperties.isVisible());
         setEnabled(moGUIProperties.isEnabled());
      }
      // Disables the table if it already sits in a disabled parent.
      if (null != getParent() && !getParent().isEnabled()) {
         setEnabled(false);
      }
   }

   public void setEnabled(boolean pbEnabled) {
      // Enabling needs both the properties and the parent, if any, to allow it; otherwise false is
      // forced.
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
      // When the properties hide the table, it is forced hidden and the companions are left
      // untouched.
      if (moGUIProperties.isVisible()) {
         super.setVisible(pbvis);
         if (null != moComps) {
            for (int i = 0; i < moComps.size(); i++) {
               ((Component) moComps.get(i)).setVisible(pbvis);
            }
         }
      }
      else {
         super.setVisible(false);
      }
   }

   /**
    * Returns an unique Identification for this CPO
    *
    * @return String
    */
   public String getFullIdentifier() {
      if (null != moIdentifier) {
         return moIdentifier.getFullIdentifier();
      }
      return "";
   }

   public POGUIComponentProperties getGuiElementProperties() {
      return null;
   }

   public void setComponents(JComponent[] poComps) {
      // Replaces the list; companions take the table's effective enabled state but the properties'
      // visibility.
      moComps = new Vector(Arrays.asList(poComps));
      for (int i = 0; i < moComps.size(); i++) {
         ((Component) moComps.get(i)).setEnabled(isEnabled());
         ((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
      }
   }

   public void addComponent(Component poComp) {
      poComp.setVisible(moGUIProperties.isVisible());
      poComp.setEnabled(isEnabled());
      // Creates the list on the first add.
      if (null == moComps) {
         moComps = new Vector();
      }
      moComps.add(poComp);
   }
}
