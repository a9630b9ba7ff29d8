package de.eltevio.planout.common.gui;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * CheckBox, welches ein POIdentifiable besitzt.
 * 
 *
 */
public class POCheckBox extends JCheckBox implements POIdentifiable {

	POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();

	POIdentifier moIdentifier;
	
	/** Komponenten welche durch disablen oder invisible - machen mit diesem CheckBox verknuepft sind. */
	Vector moComps = new Vector();
  
	/**
	 * Konstruktor, setzt die Identifier dieses Checkbox.
	 * 
	 * @param poIdentifier Identifier dieser Checkbox
	 */
	public POCheckBox(POIdentifier poIdentifier, POGUIComponentProperties poGUIProperties) {
		moIdentifier = poIdentifier;
		moGUIProperties = poGUIProperties;
		initCheckBox();
	}

	/**
	 * Kostruktor fuer CheckBox, mit allen wichtigen Eigenschaften zur Verwaltung der Checkbox.
	 * 
	 * @param poIdentifier Identifier dieses Checkboxs
	 * @param poGUIProperties Properties dieses Checkbox
	 * @param poComps abhaengige Komponenten
	 */
	public POCheckBox(POIdentifier poIdentifier, POGUIComponentProperties poGUIProperties, JComponent poComps[]) {
		moIdentifier = poIdentifier;
		moGUIProperties = poGUIProperties;
		if (null != poComps) {
			// werden synchron mit diesem Button dargestellt
			moComps.addAll(Arrays.asList(poComps));
		}
		initCheckBox();
	}

	/**
	 * Analog Button.
	 */
	public POCheckBox(POIdentifier poIdent) {
		moIdentifier = poIdent;
		initCheckBox();
	}

	private void initCheckBox() {
		// Unlike POButton, visibility and enabled state are always applied, falling back to the
		// properties passed to the constructor, or fresh default properties, when no role
		// constraint exists.
		IPORole loRole = JPOInterface.getInstance().getActRole();
		Object loObject = null;
		setFont(UIManager.getFont("CheckBox.font"));

		if (null != loRole) {
			loObject = loRole.getRoleConstraint(getFullIdentifier());
		}
		if (null != loObject) {
			moGUIProperties = (POGUIComponentProperties) loObject;
		}
		else if (null == moGUIProperties) {
			moGUIProperties = new POGUIComponentProperties();
		}
		setVisible(moGUIProperties.isVisible());
		setEnabled(moGUIProperties.isEnabled());
		
		// Re-applies the role state to components passed to the constructor, since they were
		// stored before the role was looked up.
		if (null != moComps) {
			setComponents((JComponent[]) moComps.toArray(new JComponent[0]));
		}
	}

	public String getFullIdentifier() {
		return (null == moIdentifier ? "" : moIdentifier.getFullIdentifier());
	}

	public POGUIComponentProperties getGuiElementProperties() {
		return moGUIProperties;
	}

	/**
	 * Liesst komponenten welche durch disablen des Buttons ebenfalls disabled werden aus.
	 * 
	 * @param poComps Komponenten
	 */
	public void setComponents(JComponent poComps[]) {
		moComps = new Vector(Arrays.asList(poComps));
		for (int i = 0; i < moComps.size(); i++) {
			((Component) moComps.get(i)).setEnabled(moGUIProperties.isEnabled());
			((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
		}
	}

	/** Fuegt ein Component hinzu. */
	public void addComponent(Component poComp) {
		poComp.setVisible(moGUIProperties.isVisible());
		poComp.setEnabled(moGUIProperties.isEnabled());		
		moComps.add(poComp);
	}

	/**
	 * Setzt enable, wenn Vater enabled und wenn enabled Property of Button gesetzt. Buttons welche sich auf diesen Button
	 * beziehen werden nachgezogen.
	 */
	public void setEnabled(boolean pbEnabled) {
		// Same gating as POButton: the role flag and an enabled parent are required before the
		// requested state is used.
		if (moGUIProperties.isEnabled()) {
			if (null == getParent() || getParent().isEnabled()) {
				super.setEnabled(pbEnabled);
			} else {
				super.setEnabled(false);
			}
		} else {
			super.setEnabled(false);
		}

		// Guards against the call from the JCheckBox constructor, which runs before moComps is
		// initialised.
		if (null != this.moComps) {
			for (int i = 0; i < moComps.size(); i++) {
				((Component) moComps.get(i)).setEnabled(isEnabled());
			}
		}
	}

}
