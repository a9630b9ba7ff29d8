/*
 * Holds the wizard state: panels keyed by identifier, the current panel, and the text, icon and
 * enabled state of the back, next and cancel buttons. Each setter compares the stored value with
 * the new one and fires a property change only on a difference, so listeners such as the dialog
 * see only real changes. The public property names also serve as keys of the three button-state
 * maps.
 */
package de.eltevio.common.gui.wizard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Modell des Wizards mit allen Parametern
 */
public class POWizardModel
{
  public static final String PANEL_DESCRIPTOR = "currentPanelDescriptor";
  public static final String BACK_BUTTON_TEXT = "backButtonText";
  public static final String BACK_BUTTON_ICON = "backButtonIcon";
  public static final String BACK_BUTTON_ENABLED = "backButtonEnabled";
  
  public static final String NEXT_BUTTON_TEXT = "nextButtonText";
  public static final String NEXT_BUTTON_ICON = "nextButtonIcon";
  public static final String NEXT_BUTTON_ENABLED = "nextButtonEnabled";
  
  public static final String CANCEL_BUTTON_TEXT = "cancelButtonText";
  public static final String CANCEL_BUTTON_ICON = "cancelButtonIcon";
  public static final String CANCEL_BUTTON_ENABLED = "cancelButtonEnabled";
  
  private POWizardPanel moCurrentPanel;
  /**
   * Keyed by the identifier given to addPanel; adding an existing key replaces its panel.
   */
  private Map<Object, POWizardPanel> moWizardPanelsMap = new HashMap<Object, POWizardPanel>();
  private Map<String, String> moButtonsTexts = new HashMap<String, String>();
  private Map<String, Icon> moButtonsIcons = new HashMap<String, Icon>();
  /**
   * All three maps start empty, so every getter returns null until its first set. The first set of
   * any non-null value therefore fires with null as the old value.
   */
  private Map<String, Boolean> mbButtonsEnabledStates = new HashMap<String, Boolean>();
  private PropertyChangeSupport moPropertyChangeSupport = new PropertyChangeSupport(this);
  
  /**
   * Creates a new instance of POWizardModel
   */
  public POWizardModel()
  {
  }
  
  public POWizardPanel getCurrentPanel()
  {
    return moCurrentPanel;
  }
  
  /**
   * Returns null for an identifier that was never added.
   */
  public POWizardPanel getWizardPanel(Object poIdentifier)
  {
    return moWizardPanelsMap.containsKey(poIdentifier) ? moWizardPanelsMap.get(poIdentifier) : null;
  }
  
  public Map<Object, POWizardPanel> getAllWizardPanels()
  {
    // The live map is returned, and the dialog removes panels directly through it.
    return moWizardPanelsMap;
  }
  
  public void addPanel(Object poIdentifier, POWizardPanel poWizardPanel)
  {
    moWizardPanelsMap.put(poIdentifier, poWizardPanel);
  }
  
  /**
   * An unknown identifier leaves the current panel as it is and fires nothing, and choosing the
   * panel already current also fires nothing. The first switch fires with null as the old value.
   */
  public void setCurrentPanel(Object poIdentifier)
  {
    POWizardPanel loPanelToSet = moWizardPanelsMap.get(poIdentifier);
    
    if (null != loPanelToSet)
    {
      POWizardPanel loPanelToReplace = moCurrentPanel;
      
      moCurrentPanel = loPanelToSet;
      
      if (loPanelToReplace != moCurrentPanel)
      {
        firePropertyChange(PANEL_DESCRIPTOR, loPanelToReplace, moCurrentPanel);
      }
    }
    
  }
  
  public String getBackButtonText()
  {
    return moButtonsTexts.get(BACK_BUTTON_TEXT);
  }
  
  public void setBackButtonText(String pstrNewText)
  {
    String lstrOldText = getBackButtonText();
    
    // The new text must not be null, since equals is called on it. For example, the first call
    // with the back label finds null stored, so it stores the label and fires.
    if (!pstrNewText.equals(lstrOldText))
    {
      moButtonsTexts.put(BACK_BUTTON_TEXT, pstrNewText);
      firePropertyChange(BACK_BUTTON_TEXT, lstrOldText, pstrNewText);
    }
  }
  
  public String getNextButtonText()
  {
    return moButtonsTexts.get(NEXT_BUTTON_TEXT);
  }
  
  public void setNextButtonText(String pstrNewText)
  {
    String lstrOldText = getNextButtonText();
    
    if (!pstrNewText.equals(lstrOldText))
    {
      moButtonsTexts.put(NEXT_BUTTON_TEXT, pstrNewText);
      firePropertyChange(NEXT_BUTTON_TEXT, lstrOldText, pstrNewText);
    }
  }
  
  public String getCancelButtonText()
  {
    return moButtonsTexts.get(CANCEL_BUTTON_TEXT);
  }
  
  public void setCancelButtonText(String pstrNewText)
  {
    String lstrOldText = getCancelButtonText();
    
    if (!pstrNewText.equals(lstrOldText))
    {
      moButtonsTexts.put(CANCEL_BUTTON_TEXT, pstrNewText);
      firePropertyChange(CANCEL_BUTTON_TEXT, lstrOldText, pstrNewText);
    }
  }
  
  public Icon getBackButtonIcon()
  {
    return moButtonsIcons.get(BACK_BUTTON_ICON);
  }
  
  public void setBackButtonIcon(Icon poNewIcon)
  {
    Icon oldIcon = getBackButtonIcon();
    
    // The same rule holds for icons: the new icon must not be null, and equality decides whether
    // an event fires.
    if (!poNewIcon.equals(oldIcon))
    {
      moButtonsIcons.put(BACK_BUTTON_ICON, poNewIcon);
      firePropertyChange(BACK_BUTTON_ICON, oldIcon, poNewIcon);
    }
  }
  
  public Icon getNextButtonIcon()
  {
    return moButtonsIcons.get(NEXT_BUTTON_ICON);
  }
  
  public void setNextButtonIcon(Icon poNewIcon)
  {
    Icon loOldIcon = getNextButtonIcon();
    
    if (!poNewIcon.equals(loOldIcon))
    {
      moButtonsIcons.put(NEXT_BUTTON_ICON, poNewIcon);
      firePropertyChange(NEXT_BUTTON_ICON, loOldIcon, poNewIcon);
    }
  }
  
  public Icon getCancelButtonIcon()
  {
    return moButtonsIcons.get(CANCEL_BUTTON_ICON);
  }
  
  public void setCancelButtonIcon(Icon poNewIcon)
  {
    Icon loOldIcon = getCancelButtonIcon();
    
    if (!poNewIcon.equals(loOldIcon))
    {
      moButtonsIcons.put(CANCEL_BUTTON_ICON, poNewIcon);
      firePropertyChange(CANCEL_BUTTON_ICON, loOldIcon, poNewIcon);
    }
  }
  
  public Boolean isBackButtonEnabled()
  {
    return mbButtonsEnabledStates.get(BACK_BUTTON_ENABLED);
  }
  
  public void setBackButtonEnabled(Boolean pbNewValue)
  {
    Boolean lbOldValue = isBackButtonEnabled();
    
    // Booleans are compared by reference. With the Boolean.TRUE and Boolean.FALSE constants the
    // controller passes, this matches comparing values.
    if (pbNewValue != lbOldValue)
    {
      mbButtonsEnabledStates.put(BACK_BUTTON_ENABLED, pbNewValue);
      firePropertyChange(BACK_BUTTON_ENABLED, lbOldValue, pbNewValue);
    }
  }
  
  public Boolean isNextButtonEnabled()
  {
    return mbButtonsEnabledStates.get(NEXT_BUTTON_ENABLED);
  }
  
  public void setNextButtonEnabled(Boolean pbNewValue)
  {
    Boolean lbOldValue = isNextButtonEnabled();
    
    if (pbNewValue != lbOldValue)
    {
      mbButtonsEnabledStates.put(NEXT_BUTTON_ENABLED, pbNewValue);
      firePropertyChange(NEXT_BUTTON_ENABLED, lbOldValue, pbNewValue);
    }
  }
  
  public Boolean isCancelButtonEnabled()
  {
    return mbButtonsEnabledStates.get(CANCEL_BUTTON_ENABLED);
  }
  
  public void setCancelButtonEnabled(Boolean pbNewValue)
  {
    Boolean lbOldValue = isCancelButtonEnabled();
    
    if (pbNewValue != lbOldValue)
    {
      mbButtonsEnabledStates.put(CANCEL_BUTTON_ENABLED, pbNewValue);
      firePropertyChange(CANCEL_BUTTON_ENABLED, lbOldValue, pbNewValue);
    }
  }
  
  public void addPropertyChangeListener(PropertyChangeListener poListener)
  {
    moPropertyChangeSupport.addPropertyChangeListener(poListener);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener poListener)
  {
    moPropertyChangeSupport.removePropertyChangeListener(poListener);
  }
  
  /**
   * PropertyChangeSupport delivers the event synchronously to each listener and drops it when the
   * old and new values are equal and non-null.
   */
  protected void firePropertyChange(String pstrPropertyName, Object poOldValue, Object poNewValue)
  {
    moPropertyChangeSupport.firePropertyChange(pstrPropertyName, poOldValue, poNewValue);
  }
  
}
