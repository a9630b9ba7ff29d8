package de.eltevio.planout.common.gui;

import de.eltevio.common.util.OCMenu;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

/**
 * Menu whose visibility and enabled state come from the role constraint found under its
 * identifier.
 */
public class POIdentifiedMenu extends OCMenu implements POIdentifiable{

  private POIdentifier moIdentifier;
  private POGUIComponentProperties moGUIProperties;


  public POIdentifiedMenu(POIdentifier poIdentifier,String pstrName) {
    super(pstrName);
    moIdentifier = poIdentifier;
    this.initMenu();
  }

  public POIdentifiedMenu(POIdentifier poIdentifier,String pstrName, boolean pbBool) {
    super(pstrName,pbBool);
    moIdentifier = poIdentifier;
    this.initMenu();
  }



  public POIdentifiedMenu(POIdentifier poIdentifier) {
    super();
    moIdentifier = poIdentifier;
    this.initMenu();
  }


  /**
   * POIdentifiedMenu with Action
   * @param poIdentifier
   * @param poAction Action
   */
  public POIdentifiedMenu(POIdentifier poIdentifier, Action poAction) {
    super(poAction);
    moIdentifier = poIdentifier;
    this.initMenu();
  }


  private void initMenu(){
    this.setFont(UIManager.getFont("Menu.font"));

    // Rolle Holen
    IPORole loRole = JPOInterface.getInstance().getActRole();
    Object loObject = null;
    if (null != loRole)
      loObject = loRole.getRoleConstraint(this.getFullIdentifier());
    // Visibility and enabled state are only touched when the role supplies a constraint.
    if (null != loObject) {
      moGUIProperties = (POGUIComponentProperties) loObject;
      // Menu Visible anpassen
      this.setVisible(moGUIProperties.isVisible());
      // Menu enabled anpassen
      this.setEnabled(moGUIProperties.isEnabled());

    } else {
      moGUIProperties = null;
    }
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

    return "";
  }


  /**
   * Fuer Menus werden keine GUI-Properties geliefert.
   *
   * @return immer null
   */
  public POGUIComponentProperties getGuiElementProperties() {
    // Callers get null although role properties are kept internally.
    return null;
  }

  /** Liefert die Visible Property aus den GUI-Properties
   *
   * @return boolean Visible Property, ohne GUI-Properties die des Menus
   */
  public boolean isVisible() {
    // Reports the role visibility, not the Swing state; calling setVisible(true) on a role-hidden
    // menu still reports false here.
    if(null != moGUIProperties)
      return moGUIProperties.isVisible();
    else
      return super.isVisible();
  }


/**
 * Adds Action with POIdentifiedAction Support
 * @param poAction Action
 */
  public JMenuItem add(Action poAction) {
    // A POIdentifiedAction that is not visible hides its menu item; a visible one leaves the item
    // unchanged.
    JMenuItem loItem = super.add(poAction);
    if(null != poAction){
      if(poAction instanceof POIdentifiedAction){
        if(!(((POIdentifiedAction)poAction).isVisible())){
          loItem.setVisible(false);
        }
      }
    }
    return loItem;
  }

}
