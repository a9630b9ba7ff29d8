package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;
import de.eltevio.server.search.POProjectSearchShortInfo;

import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Integer attribute filter of the object search: only rows whose attribute equals the typed number
 * pass.
 */
class POFilterObjectSearchCBPanelIntegerFilterTest {

	@Test
	void numberTypedWithASpaceStillFilters() {
		PO2CharacteristicAttributeDef loDef = new PO2CharacteristicAttributeDef();
		loDef.setID(3);
		loDef.setShortName("Auflage");
		loDef.setType("Integer");
		POFilterObjectSearchCBPanelIntegerFilter loFilter = new POFilterObjectSearchCBPanelIntegerFilter(loDef);
		JTextField loField = (JTextField) loFilter.getGUIComponent();
		loField.setText("1 000");

		assertTrue(loFilter.accept(row(loDef, "1000")));
		assertFalse(loFilter.accept(row(loDef, "5")));
		assertEquals("1 000", loField.getText());
	}

	private static POProjectSearchShortInfo row(PO2CharacteristicAttributeDef poDef, String pstrValue) {
		PO2CharacteristicAttribute loAtt = new PO2CharacteristicAttribute();
		loAtt.setAttDef(poDef);
		loAtt.setValue(pstrValue);
		PO2CharacteristicBar2 loBar = new PO2CharacteristicBar2();
		loBar.setAttributes(List.of(loAtt));
		POProjectSearchShortInfo loInfo = new POProjectSearchShortInfo();
		loInfo.setCB(loBar);
		return loInfo;
	}
}
