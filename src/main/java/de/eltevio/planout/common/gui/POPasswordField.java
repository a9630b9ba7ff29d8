package de.eltevio.planout.common.gui;

import de.eltevio.common.gui.OCPasswordField;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Overwrite the OCPasswordField, for reading its PORole
 */
public class POPasswordField extends OCPasswordField implements POIdentifiable {
	POGUIComponentProperties moGUIProperties = null;
	POIdentifier moIdentifier;
	Vector moComps = new Vector();

	/**
	 * Creates a new PasswordField...
	 * 
	 * @param poIdentifer
	 * @param poProperties
	 * @param poComps
	 *            connected components(Buttons)
	 */
	public POPasswordField(POIdentifier poIdentifer, POGUIComponentProperties poProperties, JComponent[] poComps) {
		// A null array leaves the list of connected components empty.
		if (null != poComps)
			moComps.addAll(Arrays.asList(poComps));
		moIdentifier = poIdentifer;
		moGUIProperties = poProperties;
		initPasswordField();
	}

	private void initPasswordField() {
		// Properties are never left null, because setEnabled and setVisible read them without a
		// null check.
		if (null == moGUIProperties)
			moGUIProperties = new POGUIComponentProperties();
		IPORole loRole = JPOInterface.getInstance().getActRole();
		Object loObject = null;
		if (null != loRole)
			loObject = loRole.getRoleConstraint(getFullIdentifier());
		if (null != loObject) {
			moGUIProperties = (POGUIComponentProperties) loObject;
		}
		setVisible(moGUIProperties.isVisible());
		setEnabled(moGUIProperties.isEnabled());
	}

	/**
	 * The full identifier of the connected POIdentifier.
	 */
	public String getFullIdentifier() {
		// Unlike the other components this throws a NullPointerException when no identifier was
		// given, and initPasswordField calls it during construction.
		return moIdentifier.getFullIdentifier();
	}

	/**
	 * Returns the gui component properties.
	 */
	public POGUIComponentProperties getGuiElementProperties() {
		return moGUIProperties;
	}

	public void setEnabled(boolean pbEnabled) {
		// The requested state is applied only if the role allows it and the parent, when there is
		// one, is enabled; otherwise the field is forced off. Connected components then copy the
		// result.
		if (moGUIProperties.isEnabled() && (null == getParent() || getParent().isEnabled()))
			super.setEnabled(pbEnabled);
		else
			super.setEnabled(false);
		if (null != moComps) {
			for (int i = 0; i < moComps.size(); i++) {
				((Component) moComps.get(i)).setEnabled(isEnabled());
			}
		}
	}

	public boolean isEnabled() {
		if (null != getParent() && !getParent().isEnabled())
			return false;
		return super.isEnabled();
	}

	public void setVisible(boolean pbvis) {
		// A field hidden by its role ignores every setVisible call, so it cannot be shown again
		// and neither can its connected components.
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
	 * Sets the properties of this gui component. If null is set, nothing will
	 * happen.
	 * 
	 * @param poProps
	 */
	public void setGUIComponentProperties(POGUIComponentProperties poProps) {
		if (null == poProps)
			return;
		// Only replaces the stored properties; the current visible and enabled state stays as it
		// is until the next setter call.
		moGUIProperties = poProps;
	}

	/**
	 * Set a set of connected components. If the component is enabled or not
	 * will be set depending on the status of this component.
	 */
	public void setComponents(JComponent[] poComps) {
		moComps = new Vector(Arrays.asList(poComps));
		for (int i = 0; i < moComps.size(); i++) {
			((Component) moComps.get(i)).setEnabled(isEnabled());
			((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
		}
	}

	public void addComponent(Component poComp) {
		poComp.setVisible(moGUIProperties.isVisible());
		poComp.setEnabled(isEnabled());
		moComps.add(poComp);
	}

}
