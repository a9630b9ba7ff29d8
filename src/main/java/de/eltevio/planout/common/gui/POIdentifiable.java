/*
 * Contract for components that expose a full identifier and their GUI properties.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.dataObject.POGUIComponentProperties;

public interface POIdentifiable {
  
  public abstract String getFullIdentifier ();
  
  public POGUIComponentProperties getGuiElementProperties ();
}
