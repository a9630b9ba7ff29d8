/*
 * Popup menu with an optional identifier that hides items whose identified action reports itself
 * invisible. Before each show, it also hides any separator that directly follows another visible
 * separator. It keeps no role properties of its own, so item visibility comes only from the
 * actions added through add(Action).
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.UIManager;

/**
 * Allows to use it self as menu object for filling it in for pluggin
 */
public class POPopupMenu extends JPopupMenu implements POIdentifiable {

	private POIdentifier moIdentifier;
	
	public POPopupMenu() {
		super();
		setFont(UIManager.getFont("MenuItem.font"));
	}
	
	public POPopupMenu(String pstrLabel) {
		super(pstrLabel);
		setFont(UIManager.getFont("MenuItem.font"));
	}
	
	public POPopupMenu(POIdentifier poIdentifier) {
		moIdentifier = poIdentifier;
		setFont(UIManager.getFont("MenuItem.font"));
	}
	
	public POPopupMenu(POIdentifier poIdentifier, String pstrLabel) {
		super(pstrLabel);
		moIdentifier = poIdentifier;
		setFont(UIManager.getFont("MenuItem.font"));
	}
	
	public String getFullIdentifier(){
		if(null!=moIdentifier)
			return moIdentifier.getFullIdentifier();
		return "";
	}

	
	/**
	 * Always null, because this menu holds no role-derived properties.
	 */
	public POGUIComponentProperties getGuiElementProperties() {
		return null;
	}	

	/**
	 * Hides the created menu item if the identified action is not visible.
	 */
	public JMenuItem add(Action a) {
		JMenuItem loItem = super.add(a);
		// Only a POIdentifiedAction can hide the created item; items for plain actions stay as
		// JPopupMenu created them.
		if(a instanceof POIdentifiedAction && !((POIdentifiedAction)a).isVisible()){
			loItem.setVisible(false);
		}
		return loItem;
	}
	
	public void show(Component pstrInvoker, int pstrX, int pstrY){
		MenuElement[] loElements = getSubElements();
		if(null!=loElements&&loElements.length>0){
			MenuElement loLastVisible = null; 
			// hide a separator that directly follows another visible separator
			for(int i=0;i<loElements.length;i++){
				// loLastVisible only records visible elements, so hidden items between separators
				// do not count. For items A, sep, hidden item, sep, B, the second separator is
				// hidden; for three separators in a row, the second and third are hidden. A
				// separator hidden here is never made visible again by this method.
				if(loLastVisible instanceof JPopupMenu.Separator && loElements[i] instanceof JPopupMenu.Separator){
					((JPopupMenu.Separator)loElements[i]).setVisible(false);
				}
				if(	loElements[i] instanceof JComponent &&
					((JComponent)loElements[i]).isVisible()){
					loLastVisible = loElements[i];
				}
			}
		}
		super.show(pstrInvoker, pstrX, pstrY);
	}
}
