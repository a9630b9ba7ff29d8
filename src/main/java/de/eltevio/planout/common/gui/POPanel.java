package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Simple extended JPanel which reads its PORole rights from PORole
 * 
 * Supports visibility and rights handling by role-objects.
 */
public class POPanel extends JPanel implements POIdentifiable {
	/**
	 * Default used when no role constraint applies; the constructors that take properties replace
	 * it, so passing null there would cause a NullPointerException in initPanel.
	 */
	protected POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();
	protected POIdentifier moIdentifier;
	protected Vector moComps = new Vector();

	public POPanel(POIdentifier poIdentifier, POGUIComponentProperties poDefaultProperties, LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		moIdentifier = poIdentifier;
		moGUIProperties = poDefaultProperties;
		initPanel();
	}

	public POPanel(POIdentifier poIdentifier) {
		moIdentifier = poIdentifier;
		initPanel();
	}

	public POPanel(POIdentifier poIdentifier, POGUIComponentProperties poDefaultProperties) {
		moIdentifier = poIdentifier;
		moGUIProperties = poDefaultProperties;
		initPanel();
	}

	public POPanel(POIdentifier poIdentifier, LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		moIdentifier = poIdentifier;
		initPanel();
	}

	public POPanel(POIdentifier poIdentifier, LayoutManager layout) {
		super(layout);
		moIdentifier = poIdentifier;
		initPanel();
	}

	// *************************************************************
	// Constructors without POIdentifier; role constraints are not read.
	// *************************************************************
	public POPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public POPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public POPanel(LayoutManager layout) {
		super(layout);
	}

	public POPanel() {
	}

	/**
	 * Sets visibility and enablement of the panel depending on its roles and
	 * rights from the role.
	 */
	private void initPanel() {
		// A constraint from the active role overrides the properties given to the constructor;
		// without a role or a matching constraint those properties stay in force.
		IPORole loRole = JPOInterface.getInstance().getActRole();
		Object loObject = null;
		if (null != loRole)
			loObject = loRole.getRoleConstraint(getFullIdentifier());
		if (null != loObject) {
			moGUIProperties = (POGUIComponentProperties) loObject;
		}
		// Calls super directly, so the role state is written to the panel itself; any subclass
		// override of setEnabled or setVisible is bypassed here.
		super.setEnabled(moGUIProperties.isEnabled());
		super.setVisible(moGUIProperties.isVisible());
	}

	/**
	 * @return the full identifier of this POPanel, or an empty string if no
	 *         identifier is set.
	 */
	public String getFullIdentifier() {
		if (null != moIdentifier)
			return moIdentifier.getFullIdentifier();
		return "";
	}

	/**
	 * Returns the properties of the gui component.
	 */
	public POGUIComponentProperties getGuiElementProperties() {
		return moGUIProperties;
	}

	/**
	 * Returns if this component is enabled or not using the gui component
	 * properties and the enabled state of the panel itself.
	 */
	public boolean isEnabled() {
		// A panel disabled by its role reports disabled even after setEnabled(true), because the
		// role flag is checked before the Swing state.
		if (!moGUIProperties.isEnabled()) {
			return false;
		}
		return super.isEnabled();
	}

	/**
	 * Set a set of connected components. If the component is enabled or not
	 * will be set depending on the gui component properties.
	 */
	public void setComponents(JComponent[] poComps) {
		// Replaces the previous list of connected components, so components added earlier through
		// addComponent are no longer tracked. A null array throws a NullPointerException.
		moComps = new Vector(Arrays.asList(poComps));
		for (int i = 0; i < moComps.size(); i++) {
			((Component) moComps.get(i)).setEnabled(moGUIProperties.isEnabled());
			((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
		}
	}

	/**
	 * The component takes the role visibility and enablement as it is added, not the panel's
	 * current Swing state.
	 */
	public void addComponent(Component poComp) {
		poComp.setVisible(moGUIProperties.isVisible());
		poComp.setEnabled(moGUIProperties.isEnabled());
		moComps.add(poComp);
	}
}
