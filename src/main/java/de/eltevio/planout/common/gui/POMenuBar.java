package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;
import javax.swing.UIManager;

/**
 * <p>Title: POMenuBar</p>
 * <p>Description: This Class extends JMenuBar mostly to have an root idendifier to check later to this.
 *  If an AppRole has constrains which identifie to mark as in/visible, this idendifier helps to decide
 * for any menu if it should be visible or invisible</p>
 *
 */
public class POMenuBar extends JMenuBar implements POIdentifiable{
  /**
   * Root identifier; role constraints for menus are decided relative to it.
   */
  POIdentifier moIdentifier = null;

  public POMenuBar(POIdentifier poIdentifier) {
    super();
    moIdentifier = poIdentifier;
    setFont(UIManager.getFont("MenuBar.font"));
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

  /**Fuer die MenuBar werden keine GUI-Properties geliefert.
   *
   * @return POGUIComponentProperties immer null
   */
  public POGUIComponentProperties getGuiElementProperties() {
    return null;
  }

  /**
   * <b>DEPRECATED</b>
   * <p>Blendet direkt aufeinanderfolgende Separatoren aus und zeigt dann die MenuBar an.</p>
   *
   * @deprecated
   */
  @Deprecated
public void show(){
    // Only hides the second of two successive separators among direct sub elements; a leading or
    // trailing one stays.
    MenuElement[] loElements = this.getSubElements();
    if (null != loElements && loElements.length > 0) {
      MenuElement loLastVisible = null;
      for (int i = 0; i < loElements.length; i++) {
        if (loLastVisible instanceof JPopupMenu.Separator) {
          if (loElements[i] instanceof JPopupMenu.Separator) {
            ((JPopupMenu.Separator) loElements[i]).setVisible(false);
          }
        }
        if (loElements[i] instanceof JComponent && ((JComponent) loElements[i]).isVisible()) {
            loLastVisible = loElements[i];
        }
      }
    }
  super.show();
}


 /**
  * Per visible menu: leading separators are hidden, each later separator is hidden until a visible
  * item follows, then shown again.
  */
 protected void removeNotRequiredSeperators(){
    // all menus
    for (int index = 0; index < this.getMenuCount(); index++) {
      JMenu loMenu =  this.getMenu(index);
      if(loMenu.isVisible()){
        Component loFirstComp = null;
        Component loLastSep = null;
        // if they are visible proove contents
        for(int ind = 0;ind < loMenu.getMenuComponentCount(); ind++){
          Component loComp = loMenu.getMenuComponent(ind);
          if (loComp.isVisible()) {
            if (null == loFirstComp) {
              if( loComp instanceof JPopupMenu.Separator ||
                  loComp instanceof JSeparator ) {
                loComp.setVisible(false);
              }
              else{
                loFirstComp = loComp;
              }

            }
            else{
              if( loComp instanceof JPopupMenu.Separator ||
                  loComp instanceof JSeparator ) {
               // At end in the Window-Menu there is permited a separator and
               // its not to be  set to out of visibility
               if(ind == loMenu.getMenuComponentCount()-1 &&
                   loMenu.getText().equals(JPOMessages.getString("str_Fenster")) ){
                 loLastSep = loComp;
               }
               else{
                  loComp.setVisible(false);
                  loLastSep = loComp;
               }
              }
              else{
                // a separator followed by a visible item is shown again
                if(null!=loLastSep){
                  // Only the latest separator is shown again; earlier ones in a run stay hidden.
                  loLastSep.setVisible(true);
                }
              }
            }
          }
        }
      }

    }

  }
}
