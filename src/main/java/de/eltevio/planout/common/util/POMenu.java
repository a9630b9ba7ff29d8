/*
 * Menu that hides itself when none of its items is visible. isVisible requires both the inherited
 * flag and at least one visible non-null item. init walks the items, lets each JPODjtAction
 * prepare its item for the given sheet, recurses into nested POMenus and sets the menu's own
 * visibility from its children.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedMenu;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public class POMenu extends POIdentifiedMenu {

	public POMenu(POIdentifier poIdent) {
		super(poIdent);
	}

	public POMenu(POIdentifier poIdent, Action action) {
		super(poIdent, action);
	}

	public POMenu(POIdentifier poIdentifier, String text, boolean b) {
		super(poIdentifier, text, b);
	}

	public POMenu(POIdentifier poIdent, String text) {
		super(poIdent, text);
	}

	/**
	 * The constructors without an identifier pass null to the superclass.
	 */
	public POMenu() {
		super(null);
	}

	public POMenu(Action action) {
		super(null, action);
	}

	public POMenu(String text, boolean b) {
		super(null, text, b);
	}

	public POMenu(String text) {
		super(null, text);
	}


	/**
	 * Prueft ob einer der Untermenuepunkte sichtbar ist
	 * @return true, wenn mindestens ein Untermenuepunkt sichtbar ist
	 */
	private boolean checkVisible() {
		boolean lbVisb = false;
		
		// getItem returns null for entries that are not menu items, such as separators, so those
		// never count as visible.
		for(int i = 0; i < this.getItemCount(); i++) {
			if(null != this.getItem(i) && this.getItem(i).isVisible()) {
				lbVisb = true;
				break;
			}
		}
		
		return lbVisb;
	}
	
	/**
	 * das Menue ist nur sichtbar, wenn auch ein Untermenuepunkt sichtbar ist
	 */
	@Override
	public boolean isVisible() {
		if(!super.isVisible()) {
			return false;
		}
		
		return checkVisible();
	}
	
	
	
	public void init(JPODjtSheet poSheet) {
		MenuElement[] elements = getSubElements();
		// A JMenu's only sub-element is its popup menu, so the items are read from there.
		if (null != elements && elements.length >= 1 && elements[0] instanceof JPopupMenu) {
			// die Eintraege sind im JPopupMenu enthalten
			elements = ((JPopupMenu) elements[0]).getSubElements();
		}
		boolean lbHasVisibleChilds = false; 
		for (int i = 0; elements != null && i < elements.length; i++) {
			
			if(elements[i] instanceof JMenuItem && ((JMenuItem) elements[i]).isVisible()) {
				lbHasVisibleChilds = true;
			}
			
			Action loAction = ((JMenuItem) elements[i]).getAction();
			if (loAction instanceof JPODjtAction) {
				// Without a sheet the frame is left as it is, but initMenu still runs with null.
				if (null != poSheet)
					((JPODjtAction) loAction).setFrame(poSheet.getFrame());
				((JPODjtAction) loAction).initMenu((JMenuItem) elements[i], poSheet);
				((JMenuItem) elements[i]).invalidate();
			}
			
			if(elements[i] instanceof POMenu) {
				((POMenu) elements[i]).init(poSheet);
			}
		}
		
		// POBarMenu instances keep their visibility; every other menu is hidden when no direct
		// child was visible at the moment it was checked.
		if(!(this instanceof POBarMenu)) {
			this.setVisible(lbHasVisibleChilds);
		}
	}
}
