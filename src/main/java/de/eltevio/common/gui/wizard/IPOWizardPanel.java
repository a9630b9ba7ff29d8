/*
 * Declares one wizard page: its Swing component and identifier, the owning dialog, the pages
 * before and after it, and hooks run around showing and hiding it and finishing the wizard.
 */
package de.eltevio.common.gui.wizard;

import java.awt.Component;

public interface IPOWizardPanel
{
  Component getPanel();
  void setPanel(Component poPanel);
  
  Object getPanelIdentifier();
  void setPanelIdentifier(Object poIdentifier);
  
  void setWizard(POWizardDialog poWizard);
  POWizardDialog getWizard();
  
  Object getNextPanel();
  Object getPreviousPanel();
  
  /**
   * muss die Panel Eigenschaften, die sonst im PanelDeskriptor definiert sind
   * definieren
   */
  void doBeforeDisplayingPanel();
  
  void doWhileDisplayingPanel();
  
  void doBeforeHidingPanel();
  
  void doLastPanelAction();
}
