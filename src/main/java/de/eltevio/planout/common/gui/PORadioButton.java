/*
 * Radio button whose visibility and enablement are limited by the constraint that the active role
 * holds for its identifier. It also carries a list of connected components that follow its enabled
 * and visible state. Constructors that take a POIdentifier run initIdentifiedField, which replaces
 * the default properties with the role's; the other constructors keep the defaults created at
 * field initialisation. setEnabled and isEnabled report the button as disabled whenever its parent
 * is disabled, and setVisible ignores calls while the properties forbid visibility.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class PORadioButton extends JRadioButton implements POIdentifiable {

	/**
	 * Default properties, used when no identifier is given and replaced in initIdentifiedField.
	 */
	protected POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();
	protected POIdentifier moIdentifier;
	// connected components
	private Vector moComps = new Vector();

	public PORadioButton() {
		super();
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(Icon pstrIcon) {
		super(pstrIcon);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(Action pstrA) {
		super(pstrA);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(Icon pstrIcon, boolean pstrSelected) {
		super(pstrIcon, pstrSelected);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(String pstrText) {
		super(pstrText);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(String pstrText, boolean pstrSelected) {
		super(pstrText, pstrSelected);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(String pstrText, Icon pstrIcon) {
		super(pstrText, pstrIcon);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(String pstrText, Icon pstrIcon, boolean pstrSelected) {
		super(pstrText, pstrIcon, pstrSelected);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	/**
	 * The identifier is applied after the superclass constructor, so the role limits act on
	 * whatever enabled state the superclass already set.
	 */
	public PORadioButton(POIdentifier poIdentifier) {
		super();
		initIdentifiedField(poIdentifier);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(POIdentifier poIdentifier, Icon pstrIcon) {
		super(pstrIcon);
		initIdentifiedField(poIdentifier);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(POIdentifier poIdentifier, Action pstrA) {
		super(pstrA);
		initIdentifiedField(poIdentifier);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(POIdentifier poIdentifier, Icon pstrIcon, boolean pstrSelected) {
		super(pstrIcon, pstrSelected);
		initIdentifiedField(poIdentifier);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(POIdentifier poIdentifier, String pstrText) {
		super(pstrText);
		initIdentifiedField(poIdentifier);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(POIdentifier poIdentifier, String pstrText, boolean pstrSelected) {
		super(pstrText, pstrSelected);
		initIdentifiedField(poIdentifier);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(POIdentifier poIdentifier, String pstrText, Icon pstrIcon) {
		super(pstrText, pstrIcon);
		initIdentifiedField(poIdentifier);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	public PORadioButton(POIdentifier poIdentifier, String pstrText, Icon pstrIcon, boolean pstrSelected) {
		super(pstrText, pstrIcon, pstrSelected);
		initIdentifiedField(poIdentifier);
		setFont(UIManager.getFont("MenuItem.font"));
	}

	/**
	 * @return the full identifier of this button, or an empty string if no
	 *         identifier is set.
	 */
	public String getFullIdentifier() {
		if (null != moIdentifier)
			return moIdentifier.getFullIdentifier();
		return "";
	}

	/**
	 * Sets the identifier and reads visibility and enablement from the
	 * current role.
	 * 
	 * @param poIdentifier
	 *            POIdentifier
	 */
	private void initIdentifiedField(POIdentifier poIdentifier) {
		moIdentifier = poIdentifier;
		// If there is no active role, or the role has no constraint for this identifier, fresh
		// default properties are used.
		IPORole loRole = JPOInterface.getInstance().getActRole();
		Object loObject = null;
		if (null != loRole)
			loObject = loRole.getRoleConstraint(getFullIdentifier());
		if (null != loObject) {
			// The role constraint must be a POGUIComponentProperties; any other type throws
			// ClassCastException here.
			moGUIProperties = (POGUIComponentProperties) loObject;
		} else {
			moGUIProperties = new POGUIComponentProperties();
		}
		// Calls super directly because the overridden setVisible drops the call when the role
		// denies visibility, which would leave the button shown.
		super.setVisible(moGUIProperties.isVisible());
		// Keeps a disabled state the superclass already had, for example one taken from an action,
		// and adds the role's restriction: true && false gives disabled.
		super.setEnabled(super.isEnabled() && moGUIProperties.isEnabled());
	}

	public void setEnabled(boolean pbEnabled) {
		// The null check covers calls made from a superclass constructor, which run before the
		// field initialisers. The requested state applies only when the role permits it and the
		// parent is enabled. Otherwise the button is forced off, so setEnabled(true) inside a
		// disabled parent still yields false.
		if ((null == moGUIProperties || moGUIProperties.isEnabled()) && (null == getParent() || getParent().isEnabled()))
			super.setEnabled(pbEnabled);
		else
			super.setEnabled(false);
		// moComps is also still null during superclass construction. Connected components copy the
		// resulting isEnabled() value, not the requested one.
		if (null != moComps) {
			for (int i = 0; i < moComps.size(); i++) {
				((Component) moComps.get(i)).setEnabled(isEnabled());
			}
		}
	}

	public boolean isEnabled() {
		// The parent's state wins, so the button reports disabled inside a disabled container even
		// while its own flag is true.
		if (null != getParent() && !getParent().isEnabled())
			return false;
		return super.isEnabled();
	}

	public void setVisible(boolean pbvis) {
		// When the role denies visibility, the call is dropped entirely, so neither this button
		// nor its connected components can be shown.
		if (moGUIProperties.isVisible()) {
			super.setVisible(pbvis);
			if (null != moComps) {
				for (int i = 0; i < moComps.size(); i++) {
					((Component) moComps.get(i)).setVisible(pbvis);
				}
			}
		}
	}

	/**
	 * Set a set of connected components. If the component is enabled or not
	 * will be set depending on the status of this component.
	 */
	public void setComponents(JComponent[] poComps) {
		// Replaces the previous list; components dropped from it keep whatever state they last
		// received.
		moComps = new Vector(Arrays.asList(poComps));
		for (int i = 0; i < moComps.size(); i++) {
			((Component) moComps.get(i)).setEnabled(isEnabled());
			((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
		}
	}

	/**
	 * Appends without any duplicate check, so adding a component twice makes it receive each
	 * update twice.
	 */
	public void addComponent(Component poComp) {
		poComp.setVisible(moGUIProperties.isVisible());
		poComp.setEnabled(isEnabled());
		moComps.add(poComp);
	}

	public POGUIComponentProperties getGuiElementProperties() {
		return moGUIProperties;
	}

}
