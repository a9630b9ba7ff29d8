/*
 * A checkbox menu item that carries an identifier and takes its visible and enabled state from the
 * active role's constraint for that identifier. Each constructor sets the identifier, if there is
 * one, and then calls initItem. initItem looks up the constraint by full identifier and ANDs it
 * with the item's current state, so it can only switch the item off. The identifier can also come
 * from a POIdentifiedAction, whose enabled and visible flags setAction copies onto the item.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.UIManager;

/**
 * Hilfsklasse, das den Identifier enthaelt und dementsprechende Visible-Eigenschaften besitzt.
 * 
 *
 */
public class POCheckBoxMenuItem extends JCheckBoxMenuItem implements POIdentifiable {
	
	private POIdentifier moIdentifier;
	private POGUIComponentProperties moGUIProperties;
	
	public POCheckBoxMenuItem(POIdentifier poIdentifier) {
		moIdentifier = poIdentifier;
		initItem();
	}
	public POCheckBoxMenuItem() {
		 initItem();
	}

	public POCheckBoxMenuItem(POIdentifier poIdent, String pstrTitle) {
		super(pstrTitle);
		moIdentifier = poIdent;
		initItem();
	}
	
	public POCheckBoxMenuItem(String pstrTitle) {
		this(null, pstrTitle);
		initItem();
	}
	
	public POCheckBoxMenuItem(Action a) {
		// super(a) already calls the overridden setAction, so the action's flags are applied
		// first, and initItem then narrows them further.
		super(a);
		if (a instanceof POIdentifiedAction) {
			moIdentifier = ((POIdentifiedAction)a).getIdentifier();
		}
		initItem();
	}
	
	private void initItem() {
		// Default properties stay in use when no role is active or the role has no constraint for
		// this identifier.
		if (null == moGUIProperties) moGUIProperties = new POGUIComponentProperties();
		setFont(UIManager.getFont("MenuItem.font"));
		Object loObject;
		IPORole loRole = JPOInterface.getInstance().getActRole();
		loObject = null;
		if (null != loRole) {
			loObject = loRole.getRoleConstraint(getFullIdentifier());
		}
		if (null != loObject) {
			moGUIProperties = (POGUIComponentProperties) loObject;
		}
		// Because of the AND, a role can hide or disable the item, but it never shows or enables
		// an item that is already hidden or disabled.
		setVisible(isVisible() && moGUIProperties.isVisible());
		setEnabled(isEnabled() && moGUIProperties.isEnabled());
	}
	
	public void setAction(Action a) {
		super.setAction(a);
		if (a != null) {
			if (a instanceof POIdentifiedAction) {
				setEnabled(((POIdentifiedAction) a).isEnabled());
				setVisible(((POIdentifiedAction) a).isVisible());
			}
		}
	}
	
	/**
	 * Erzeugt den FullIdentifier des MenuItems.
	 */
	public String getFullIdentifier() {
		if (null != moIdentifier) {
			return moIdentifier.getFullIdentifier();
		} else {
			return "";
		}
	}
	/**
	 * Liefert keine GUI-Properties (immer null).
	 */
	public POGUIComponentProperties getGuiElementProperties() {
		return null;
	}

}
