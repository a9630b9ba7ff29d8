/*
 * Wraps the combo panel so that a role constraint looked up by identifier decides whether the
 * panel is shown and whether its combo box and button accept input. The constraint is applied only
 * by the identifier-taking constructor or by a subclass calling initPanel with an identifier. The
 * other constructors leave the panel as the base class set it up. The stored properties also set
 * the visible and enabled state of linked components passed to setComponents or addComponent.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.common.util.OCComboPanel;
import de.eltevio.common.util.OCListElementFormatter;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Klasse verwaltet eine ComboBox in ihrer Benutzung und im Zugriffsrecht.
 * 
 *
 */
public class POComboPanel extends OCComboPanel implements POIdentifiable {

	private POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();
	private POIdentifier moIdentifier;

	/** Komponenten welche durch disablen oder invisible - machen mit diesem ComboPanel verknuepft sind. */
	private Vector moComps = new Vector();

	/**
	 * Applies no role constraint; a subclass can apply one later through initPanel(POIdentifier).
	 */
	public POComboPanel() {
		
	}
	
	public POComboPanel(POIdentifier poIdent,Vector poVec, int piSort, int piDialog, int piOrder, String psTitle ) {
		super(poVec, piSort, piDialog, piOrder, psTitle);
		moIdentifier = poIdent;
		initPanel();
	}
	public POComboPanel(Vector poVec, int piSort, int piDialog, int piOrder, String psTitle ) {
		super(poVec, piSort, piDialog, piOrder, psTitle);
	}
	@Override
	public void setAlternateFormatter(OCListElementFormatter poFormatter) {
		super.setAlternateFormatter(poFormatter);
	}
	
	/**
	 * Lets subclasses set the identifier after construction and apply its role constraint then.
	 */
	protected void initPanel( POIdentifier poIden){
		moIdentifier = poIden;
		initPanel();
	}
	
	private void initPanel() {
		if (null == moGUIProperties) moGUIProperties = new POGUIComponentProperties();

		Object loObject = null;
		IPORole loRole = JPOInterface.getInstance().getActRole();



		if (null != loRole) {
			loObject = loRole.getRoleConstraint(getFullIdentifier());
		}
		if (null != loObject) {
			moGUIProperties = (POGUIComponentProperties) loObject;
		}
		
		super.setVisible(moGUIProperties.isVisible());
		// The enabled state goes to the inner combo box and button from the base class, not to the
		// panel itself, so the panel's own enabled flag is left unchanged.
		moCombo.setEnabled(moGUIProperties.isEnabled());
		jButton1.setEnabled(moGUIProperties.isEnabled());
			
	
	}

	public String getFullIdentifier() {
		if (null != moIdentifier) {
			return moIdentifier.getFullIdentifier();
		}
		return "";
	}

	public POGUIComponentProperties getGuiElementProperties() {
		return null;
	}

	/**
	 * Liesst komponenten welche durch disablen des Buttons ebenfalls disabled werden aus.
	 * 
	 * @param poComps
	 *            Komponenten
	 */
	public void setComponents(JComponent poComps[]) {
		// The array is copied into a new Vector, which replaces any earlier linked components, and
		// each component takes the current visible and enabled properties at once.
		moComps = new Vector(Arrays.asList(poComps));
		for (int i = 0; i < moComps.size(); i++) {
			((Component) moComps.get(i)).setEnabled(moGUIProperties.isEnabled());
			((Component) moComps.get(i)).setVisible(moGUIProperties.isVisible());
		}
	}

	/** Fuegt ein Component hinzu. */
	public void addComponent(Component poComp) {
		// Unlike setComponents, this keeps earlier entries; the new component takes the current
		// properties before it is added to the list.
		poComp.setVisible(moGUIProperties.isVisible());
		poComp.setEnabled(moGUIProperties.isEnabled());
		moComps.add(poComp);
	}
}
