package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class POMenuItem extends JMenuItem implements POIdentifiable{

  private POIdentifier moIdentifier;
  private POGUIComponentProperties moGUIProperties;

  /**
   * Role lookup uses the identifier; the other constructors without an action use the empty
   * identifier.
   */
  public POMenuItem(POIdentifier poIdentifier) {
    super();
    moIdentifier = poIdentifier;

    initItem();
  }

  /**
   * New Constructor for MenuItems without title and identifier
   */
  public POMenuItem() {
    super();
    initItem();
  }


  /**
   * New Constructor for menu items with just title of label <br>
   *
   * @param pstrTitle String
   */
  public POMenuItem(String pstrTitle) {
    super(pstrTitle);
    initItem();
  }

  /**
   * New Constructor for menu items with an Action <br>
   * the identifier is taken from a POIdentifiedAction
   *
   * @param poAction Action
   */
  public POMenuItem(Action poAction) {
    super(poAction);
    // Only a POIdentifiedAction supplies an identifier; other actions leave it null.
    if (poAction instanceof POIdentifiedAction) {
      moIdentifier = ((POIdentifiedAction) poAction).getIdentifier();
    }
    initItem();
  }

  /**
   * Visible and enabled are always applied here, from the role or from the defaults,
   * combined with the state already taken from an action.
   */
  private void initItem() {
    if (null == moGUIProperties)
      moGUIProperties = new POGUIComponentProperties();

    //----------------------- Schrift

    this.setFont(UIManager.getFont("MenuItem.font"));


    // Rolle Holen
    IPORole loRole = JPOInterface.getInstance().getActRole();
    Object loObject = null;
    if (null != loRole)
      loObject = loRole.getRoleConstraint(this.getFullIdentifier());
    if (null != loObject)
      moGUIProperties = (POGUIComponentProperties) loObject;


    this.setVisible(this.isVisible() && moGUIProperties.isVisible());
    this.setEnabled(this.isEnabled() && moGUIProperties.isEnabled());
  }



   /**
    * Called by the JMenuItem(Action) constructor before moGUIProperties exists, so role limits
    * apply only afterwards.
    */
   public void setAction(Action poAction){
    super.setAction(poAction);
    if(null!= poAction && poAction instanceof POIdentifiedAction){
        this.setEnabled(((POIdentifiedAction)poAction).isEnabled());
        this.setVisible(((POIdentifiedAction)poAction).isVisible());
      }
    }


  /**
   * If GUI Properties will not make this Component visible, it will never be visible
   * even if calling setVisible(true)
   *
   * @param flag
   */
  public void setVisible(boolean flag){
    // Role visibility overrides true; before initItem the null check lets any value through.
    super.setVisible(flag);
    if(null!=moGUIProperties && !moGUIProperties.isVisible())
      super.setVisible(false);
  }


  /**
   * If GUI Properties will not enable this Component, it will never be enabled
   * even if calling setEnabled(true)
   *
   * @param pbEnabled
   */
  public void setEnabled(boolean pbEnabled) {
    // Role enabled overrides true; a null check covers calls during construction.
    super.setEnabled(pbEnabled);
    if (null != moGUIProperties && !moGUIProperties.isEnabled())
      super.setEnabled(false);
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
   * Fuer MenuItems werden keine GUI-Properties geliefert.
   *
   * @return immer null
   */
  public POGUIComponentProperties getGuiElementProperties() {
    // Callers get null although role properties are kept internally.
    return null;
  }
}
