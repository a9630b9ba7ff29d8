/*
 * Adds a label that carries either a capacity change type or a string tag for later lookup.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import de.eltevio.planout.common.dataObject.POCapacityChangeType;

import javax.swing.JLabel;

class TypeLabel extends JLabel {

	private POCapacityChangeType type = null;
	private String stype = null;
	
	/**
	 * Each constructor sets only one of the two tags, and the other stays null; neither sets any
	 * visible text.
	 */
	public TypeLabel(POCapacityChangeType type) {
		this.type = type;
	}
	
	public TypeLabel(String type) {
		this.stype = type;
	}
	
	public POCapacityChangeType getType() {
		return this.type;
	}
	
	public String getSType() {
		return this.stype;
	}

}
