package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;
import de.eltevio.server.search.POProjectSearchShortInfo;

import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * Date-time attribute filter of the object search: once the spinner is changed, only rows whose
 * attribute holds that date and time pass.
 */
class POFilterObjectSearchCBPanelDateTimeFilterTest {

	@Test
	void rowsWithoutBarOrValueAreFilteredOut() {
		PO2CharacteristicAttributeDef loDef = new PO2CharacteristicAttributeDef();
		loDef.setID(4);
		loDef.setShortName("Abgabe");
		loDef.setType("DateTime");
		POFilterObjectSearchCBPanelDateTimeFilter loFilter = new POFilterObjectSearchCBPanelDateTimeFilter(loDef);
		((JSpinner) loFilter.getGUIComponent()).setValue(new GregorianCalendar(2026, 0, 12, 9, 30).getTime());

		assertTrue(loFilter.accept(row(loDef, "12.01.2026 09:30")));
		assertFalse(loFilter.accept(new POProjectSearchShortInfo()));
		assertFalse(loFilter.accept(row(loDef, null)));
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
