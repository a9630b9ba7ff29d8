/*
 * Radio-button menu item that narrows its visibility and enablement using the active role's
 * constraint for its identifier. The identifier comes either from a constructor argument or from a
 * POIdentifiedAction. Every constructor ends in initItem, which sets the menu font and ANDs the
 * current state with the role's properties. A later setAction with an identified action overwrites
 * both states.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

/**
 * Allows read its rights for the current role and automatically initializes it,
 * depending on the current role.
 */
public class PORadioButtonMenuItem extends JRadioButtonMenuItem implements POIdentifiable {
	private POIdentifier moIdentifier;
	private POGUIComponentProperties moGUIProperties;

	/**
	 * Default constructor
	 */
	public PORadioButtonMenuItem() {
		super();
		initItem();
	}

	public PORadioButtonMenuItem(POIdentifier poIdentifier) {
		moIdentifier = poIdentifier;
		initItem();
	}

	/**
	 * Creates a menu item with the given text and without identifier.
	 * 
	 * @param pstrText
	 *            java.lang.String
	 */
	public PORadioButtonMenuItem(String pstrText) {
		// Delegates with a null identifier, so the role lookup uses the empty string returned by
		// getFullIdentifier.
		this(null, pstrText);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButtonMenuItem(POIdentifier poIdentifier, String pstr) {
		super(pstr);
		moIdentifier = poIdentifier;
		initItem();
	}

	public PORadioButtonMenuItem(Action a) {
		super(a);
		if (a instanceof POIdentifiedAction) {
			moIdentifier = ((POIdentifiedAction) a).getIdentifier();
		}
		initItem();
	}

	/**
	 * Reads visibility and enablement from the current role.
	 */
	private void initItem() {
		if (null == moGUIProperties)
			moGUIProperties = new POGUIComponentProperties();
		setFont(UIManager.getFont("MenuItem.font"));
		IPORole loRole = JPOInterface.getInstance().getActRole();
		Object loObject = null;
		if (null != loRole)
			loObject = loRole.getRoleConstraint(getFullIdentifier());
		if (null != loObject) {
			moGUIProperties = (POGUIComponentProperties) loObject;
		}

		// ANDing with the current state means the role can only hide or disable; it never shows or
		// enables an item that was already hidden or disabled.
		setVisible(isVisible() && moGUIProperties.isVisible());
		setEnabled(isEnabled() && moGUIProperties.isEnabled());
	}

	public void setAction(Action a) {
		super.setAction(a);
		// The action's states replace those computed in initItem and are not combined with
		// moGUIProperties.
		if (a != null && a instanceof POIdentifiedAction) {
			setEnabled(((POIdentifiedAction) a).isEnabled());
			setVisible(((POIdentifiedAction) a).isVisible());
		}
	}

	public String getFullIdentifier() {
		if (null != moIdentifier)
			return moIdentifier.getFullIdentifier();
		return "";
	}

	public POGUIComponentProperties getGuiElementProperties() {
		// Returns null even though the role properties are kept in moGUIProperties.
		return null;
	}
}
