/*
 * Subclass of POUniSheetMenu that passes its constructor arguments and default-item creation
 * unchanged to the parent, serving as the base that PO2TemplateSheetMenu overrides.
 */
package de.eltevio.planout.po2.gui;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.Listeners.POUniSheetMenu;
import de.eltevio.planout.common.dataObject.POIdentifier;

public class PO2UniSheetMenu extends POUniSheetMenu{

	public PO2UniSheetMenu(POIdentifier poIdentifier, JPODjtFrame frame) {
		super(poIdentifier, frame);
	}


	@Override
	protected void createDefaultItems() {
		super.createDefaultItems();
	}
	
}
