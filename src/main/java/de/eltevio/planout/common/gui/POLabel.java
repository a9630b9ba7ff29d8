package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * <p>Description: Diese Klasse erweitert JLabel um den Identifier, um das GUI-Element
 * ueber die Rolle ansprechbar zu machen. Weitere angehaengte Components werden dabei
 * mit einem einzigen Befehl mitgesteuert.</p>
 *
 */
public class POLabel extends JLabel implements POIdentifiable{

  /**Das GUIComponentPropertysObjekt enthaelt die Informationen bei der Instanzierung
   * des Objektes, diese sind ausgelesen aus der aktuellen Rolle.
   */
  private POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();

  /**Jedes Componentenobjekt ist mit einem Identifier ausgestattet
   */
  private POIdentifier moIdentifier;

  /**WEITERE angehaengte Components, alle Aktionen werden auf
   * diese ausgebreitet
   */
  private Vector moComps= new Vector();


  /** New Constructor for labels with just name of label <br>
   * use the<b>
   * setComponents
   * </b> to add context own like action and status holder to<br>
   * this Component, to disable, enable, hide, show spontanous over roleController<br>
   * all at one
   * @param pstrLabelText
   * @param poIdentifier
   */
  public POLabel(String pstrLabelText,POIdentifier poIdentifier){
    super(pstrLabelText);
    moIdentifier = poIdentifier;
    this.initLabel();

  }


/**
 * Text-less label still looked up by identifier in the current role.
 */
public POLabel(POIdentifier poIdentifier){
  super();
  moIdentifier = poIdentifier;
  this.initLabel();
}

  /**Label mit Text, Identifier und angehaengten Components, die parallel zum Label gesteuert werden.
   *
   * @param pstrLabelText String
   * @param poIdentifier POIdentifier
   * @param poComp JComponent[] angehaengte Components, darf null sein
   */
  public POLabel(String pstrLabelText,POIdentifier poIdentifier, JComponent[] poComp){
    super(pstrLabelText);
    if (null != poComp)
      moComps.addAll(Arrays.asList(poComp));
    moIdentifier = poIdentifier;
    this.initLabel();

  }


  /**
   * Only with an active role are visible and enabled set; without one the Swing defaults stay.
   */
  private void initLabel(){

    IPORole loRole = JPOInterface.getInstance().getActRole();

    //----------------------- Schrift

    this.setFont(UIManager.getFont("Label.font"));

    // List mit Roledata
    if (null != loRole) {

      // A missing constraint keeps the default properties, which are then applied anyway.
      Object loObject = loRole.getRoleConstraint(this.getFullIdentifier());
      if (null != loObject) {
        moGUIProperties = (POGUIComponentProperties) loObject;
       }


      // Bei vorhandener Rolle hiemit alles setzen
        this.setVisible(moGUIProperties.isVisible());
        this.setEnabled(moGUIProperties.isEnabled());
    }
  }


  /**
   * Liefert den String des gesamten Identifiers zuruck
   *
   * @return
   */
  public String getFullIdentifier() {
    if (null != moIdentifier)
     return moIdentifier.getFullIdentifier();
    return "";

  }


  /**
   * Liefert das POGUIComponentProperties - Objekt dieses Labels.
   *
   * @return die GUI-Properties des Labels
   */
  public POGUIComponentProperties getGuiElementProperties() {
   return moGUIProperties;
  }



  /**
   * If GUI Properties will not enable this Component, it will never be enabled<br>
   * even if calling setEnabled(true)
   *
   * @param pbEnabled
   */
  public void setEnabled(boolean pbEnabled){
    // Role properties or a disabled parent force false; components copy the resulting state.
    if (!(moGUIProperties.isEnabled()) || ((null != this.getParent()) && (this.getParent().isEnabled() == false)))
      super.setEnabled(false);
    else
      super.setEnabled(pbEnabled);
    // moComps may still be null when JLabel's constructor calls setEnabled before field
    // initialisation.
    if (null != moComps) {
      for (int i = 0; i < moComps.size(); i++) {
        ((Component) moComps.get(i)).setEnabled(this.isEnabled());
      }
    }
  }

  public boolean isEnabled() {
    // handle super disabling with incomming parent object.
    // No parent-enabled-switch can enable a component that its super is disabled!
    if ((null != this.getParent()) && (!(this.getParent().isEnabled()))){
        return false;
    }
    else{
      return super.isEnabled();
    }
  }


  /**
   * Unlike setEnabled, visibility is not limited by the role properties and passes straight to the
   * components.
   */
  public void setVisible(boolean pbvis){
    super.setVisible(pbvis);

    if(null !=moComps){
      for (int i = 0; i < moComps.size(); i++) {
        Component loComp = (Component)moComps.get(i);
        loComp.setVisible(pbvis);
      }
    }
  }


  /**
   * Adds Components to Comp list that are to be enabled and disabled or visible or invisible parallel to this component.
   * E.g. disabled/enabled TextField inactive. because of Label befor/near a disabled TextField!
   *
   * @param poComps JComponent
   */
  public void setComponents(JComponent[] poComps){

    // Replaces the previous list; a null array fails here.
    moComps = new Vector(Arrays.asList(poComps));
    for (int i = 0; i < moComps.size(); i++) {
      Component loComp = (Component)moComps.get(i);
      loComp.setEnabled(moGUIProperties.isEnabled());
      loComp.setVisible(moGUIProperties.isVisible());
    }
  }


  /**
   * Adds Component to internal Comp list that are to be enabled and disabled or visible or invisible parallel to this component.
   * E.g. disabled/enabled TextField inactive. because of Label befor/near a disabled TextField!
   *
   * @param poComp Component to be added.
   */
  public void addComponent(Component poComp){
      // The component takes the role flags, not this label's current state.
      poComp.setVisible(moGUIProperties.isVisible());
      poComp.setEnabled(moGUIProperties.isEnabled());
      moComps.add(poComp);
  }
}
