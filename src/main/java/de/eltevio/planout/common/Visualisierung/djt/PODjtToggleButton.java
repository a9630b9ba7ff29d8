package de.eltevio.planout.common.Visualisierung.djt;

import java.util.List;
import java.util.Vector;

import javax.swing.JToggleButton;

/**
 * Hierarchie-Schaltflaeche im Kopf der Matrixtabelle. Sie fasst Kinder zusammen (H1: ihre
 * H2-Schaltflaechen, H2: ihre Spalten) und traegt das Datenobjekt, fuer das sie steht.
 */
public class PODjtToggleButton extends JToggleButton {

	/**
	 * Kept in insertion order. getChilds returns this list itself, so changes made by callers
	 * change the button's children.
	 */
	private final Vector<Object> moChilds = new Vector<Object>();

	private Object moDataObject;

	public PODjtToggleButton(String pstrText) {
		super(pstrText);
	}

	public void addChild(Object poChild) {
		moChilds.add(poChild);
	}

	public List<Object> getChilds() {
		return moChilds;
	}

	public Object getDataObject() {
		return moDataObject;
	}

	public void setDataObject(Object poDataObject) {
		moDataObject = poDataObject;
	}
}
