package de.eltevio.planout.common.gui;

import de.eltevio.common.gui.OCButton;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPORole;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Button, welches ein POIdentifiable ist.
 * 
 *
 */
public class POButton extends OCButton implements POIdentifiable {

	private POGUIComponentProperties moGUIProperties = new POGUIComponentProperties();

	private POIdentifier moIdentifier;

	/** Komponenten welche durch disablen oder invisible - machen mit diesem Button verknuepft sind. */
	private Vector moComps = new Vector();

	/**
	 * Konstruktor, setzt die Identifier dieses Buttons
	 * 
	 * @param pstrButtonText
	 *            Titel
	 * @param poIdentifier
	 *            Identifier dieses Buttons
	 */
	public POButton(String pstrButtonText, POIdentifier poIdentifier) {
		super(pstrButtonText);
		moIdentifier = poIdentifier;
		initButton();
	}

	/**
	 * Konstruktor, setzt die Identifier dieses Buttons.
	 * 
	 * @param poIdentifier
	 *            Identifier dieses Buttons
	 */
	public POButton(POIdentifier poIdentifier) {
		moIdentifier = poIdentifier;
		initButton();
	}

	/**
	 * Konstruktor mit allen wichtigen Informationen fuer einen Button.
	 * 
	 * @param pstrButtonText
	 *            Titel
	 * @param poIdentifier
	 *            Identifier
	 * @param poGUIProperties
	 *            GUI-Eigenschaften des Buttons
	 * @param poComp
	 *            Komponenten welche invisible und enabled Eigenschaften mit diesem Button gemeinsam haben
	 */
	public POButton(String pstrButtonText, POIdentifier poIdentifier, POGUIComponentProperties poGUIProperties, JComponent poComp[]) {
		super(pstrButtonText);
		if (null != poComp) {
			// werden synchron mit diesem Button dargestellt
			moComps.addAll(Arrays.asList(poComp));
		}
		moIdentifier = poIdentifier;
		moGUIProperties = poGUIProperties;
		initButton();
	}

	private void initButton() {
		Object loObject;
		// The active role may override the default properties for this button's full identifier;
		// with no role, visibility and enabled state are left as set by the base class.
		IPORole loRole = JPOInterface.getInstance().getActRole();
		setFont(UIManager.getFont("Button.font"));

		if (null != loRole) {
			loObject = loRole.getRoleConstraint(getFullIdentifier());
			if (null != loObject) {
				moGUIProperties = (POGUIComponentProperties) loObject;
			}
			// Applies the role's visibility and enabled flag; linked components follow through the
			// overridden setters.
			setVisible(moGUIProperties.isVisible());
			setEnabled(moGUIProperties.isEnabled());
		}
	}

	/**
	 * Returns an empty string when no identifier is set, so role lookups never see null.
	 */
	public String getFullIdentifier() {
		String lstr = "";
		if (null != moIdentifier) {
			lstr = moIdentifier.getFullIdentifier();
		} 
		return lstr;
	}

	public POGUIComponentProperties getGuiElementProperties() {
		return moGUIProperties;
	}

	/**
	 * Setzt enable, wenn Vater enabled und wenn enabled Property of Button gesetzt. Buttons welche sich auf diesen Button
	 * beziehen werden nachgezogen.
	 */
	public void setEnabled(boolean pbEnabled) {
		if (moGUIProperties.isEnabled()) {
			if (null == getParent() || getParent().isEnabled()) {
				super.setEnabled(pbEnabled);
			} else {
				super.setEnabled(false);
			}
		} else {
			super.setEnabled(false);
		}

		// moComps is checked for null because the base-class constructor may call this setter
		// before field initialisers run.
		if (null != this.moComps) {
			for (int i = 0; i < moComps.size(); i++) {
				((Component) moComps.get(i)).setEnabled(isEnabled());
			}
		}
	}

	/** Diese Methode liesst aus, ob sich Button setzen laesst. */
	public boolean isEnabled() {
		// A disabled parent makes this button report disabled even if its own flag is set.
		if (null != getParent() && false == getParent().isEnabled()) {
			return false;
		} else {
			return super.isEnabled();
		}
	}

	public void setVisible(boolean pbvis) {
		super.setVisible(pbvis);

		if (null != this.moComps) {
			for (int i = 0; i < moComps.size(); i++) {
				((Component) moComps.get(i)).setVisible(pbvis);
			}
		}
	}

	/**
	 * Liesst komponenten welche durch disablen des Buttons ebenfalls disabled werden aus.
	 * 
	 * @param poComps
	 *            Komponenten
	 */
	public void setComponents(JComponent poComps[]) {
		// Replaces, not extends, the linked components; the new ones get the role state, not the
		// button's current state.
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

	// Konfiguriert einen Button anhand einer  Action
	public void setAction(Action a) {
		super.setAction(a);
		// Die ist nur fuer POAction spezifische Werte
		if (null != a && a instanceof POIdentifiedAction) {
			POIdentifiedAction oAction = (POIdentifiedAction)a; 
			if (!oAction.isVisible()) {
				setVisible(false);
			}
		}
	}
	
	
	
	

}
