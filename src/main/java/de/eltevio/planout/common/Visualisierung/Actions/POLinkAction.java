package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtRelation;
import de.eltevio.planout.common.Visualisierung.Listeners.JPOProcessLinkPopup;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.action.POAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Base for actions on process links. Subclasses use isContextAction to find out which relation a
 * popup was opened for.
 */
public abstract class POLinkAction extends POAbstractAction 
{ 
  /**
   * Default Konstruktor
   */
  public POLinkAction()
  {
    
  }
  
  public POLinkAction(POIdentifier poIdentifier, String pstrName, Icon poIcon)
  {
    super(poIdentifier, pstrName, poIcon);
  }
  
  /**
   * @param i_szName  Name des Menüeintrags
   * @param poIcon    Icon des Menüeintrags
   */
  public POLinkAction(String i_szName, Icon poIcon)
  {
    super(i_szName, poIcon);
  }

  /**
   * @param i_szName Name des Menüeintrags
   */
  public POLinkAction(String i_szName)
  {
    super(i_szName);
  }
  
  /**
   * Soll erkennen ob Aktion von PopUp kommt.
   * Wenn Anfrage von PopUp kommt, wird Objekt der JPODjtRelation zurück gegeben.
   * Liegt keine Kennzeichnung als von Popup vor, wird null zurückgegeben.
   * @param poParam
   * @return Relation des Popups oder null
   */
  public JPODjtRelation isContextAction(ActionEvent poParam)
  {
    // All three conditions are needed: a non-null event, a menu-item source, and a
    // JPOProcessLinkPopup parent. Otherwise null is returned.
    if (poParam!=null  &&
        poParam.getSource() instanceof JMenuItem && 
        ((JMenuItem)poParam.getSource()).getParent() instanceof JPOProcessLinkPopup) 
    {
      // The relation is the one stored in the popup, not the current selection.
      JPODjtRelation loDjtRel = ((JPOProcessLinkPopup)((JMenuItem)poParam.getSource()).getParent()).getRelation(); 
     
      return loDjtRel;
    }
    return null;
  }   
}
