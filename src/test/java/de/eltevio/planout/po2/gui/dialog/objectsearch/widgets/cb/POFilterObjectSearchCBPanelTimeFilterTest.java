package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import static org.junit.jupiter.api.Assertions.assertFalse;

import de.eltevio.common.gui.OCTimePicker;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.server.search.POProjectSearchShortInfo;

import org.junit.jupiter.api.Test;

/**
 * Time attribute filter of the object search: with a time set, only rows whose attribute holds that
 * time pass.
 */
class POFilterObjectSearchCBPanelTimeFilterTest {

	@Test
	void rowWithoutBarIsFilteredOut() {
		PO2CharacteristicAttributeDef loDef = new PO2CharacteristicAttributeDef();
		loDef.setID(5);
		loDef.setShortName("Beginn");
		loDef.setType("Time");
		POFilterObjectSearchCBPanelTimeFilter loFilter = new POFilterObjectSearchCBPanelTimeFilter(loDef);
		((OCTimePicker) loFilter.getGUIComponent()).setTime(10, 30, 0);

		assertFalse(loFilter.accept(new POProjectSearchShortInfo()));
	}
}
