/*
 * Tests the characteristic bar filter of the object search using rows from row, each a
 * POProjectSearchShortInfo holding a bar with one attribute of the given definition and value. The
 * first test selects bar definition 7 through the panel, sets its integer attribute filter to 8,
 * then picks index 0 in the panel's combo boxes and expects the chain to pass every row. The other
 * tests call single attribute filters directly: integer input containing a space, and date-time
 * and time filters against rows without a bar or a value.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.cb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.gui.OCTimePicker;

import de.eltevio.common.util.filter.OCFilter;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttribute;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicAttributeDef;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2Def;
import de.eltevio.planout.po2.gui.dialog.objectsearch.widgets.POFilterObjectSearchCB;
import de.eltevio.server.search.POProjectSearchShortInfo;

import java.awt.Component;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Characteristic bar filter of the object search: choosing a bar definition adds one filter per
 * attribute to the chain; the placeholder entry "- - -" means no bar filtering. An attribute filter
 * passes only rows whose attribute holds the value entered.
 */
class POFilterObjectSearchCBPanelTest {

	@Test
	void placeholderAfterABarFiltersNothing() throws Exception {
		// The only attribute of bar 7: ID 3, type "Integer".
		PO2CharacteristicAttributeDef loAttDef = def(3, "Auflage", "Integer");
		PO2CharacteristicBar2Def loBarDef = new PO2CharacteristicBar2Def();
		loBarDef.setID(7);
		loBarDef.setShortName("Druck");
		loBarDef.setAttributes(List.of(loAttDef));
		// This row holds value 5 and carries bar definition 7; the second row has no bar at all.
		POProjectSearchShortInfo loWithBar = row(loAttDef, "5");
		loWithBar.getCB().setBarDef(loBarDef);
		POProjectSearchShortInfo loWithoutBar = new POProjectSearchShortInfo();
		List<POProjectSearchShortInfo> loData = List.of(loWithBar, loWithoutBar);

		// The chain gets its data from the lambda.
		OCFilterChain loChain = new OCFilterChain(() -> loData);
		SwingUtilities.invokeAndWait(() -> {
			POFilterObjectSearchCB loCBFilter = new POFilterObjectSearchCB(loData, loChain);
			// The bar filter joins the chain first, so choosing a bar has a chain to add the
			// attribute filters to.
			loChain.addFilter(loCBFilter);
			POFilterObjectSearchCBPanel loPanel = (POFilterObjectSearchCBPanel) loCBFilter.getGUIComponent();
			// Selects bar definition 7, which adds the integer filter for attribute 3 to the
			// chain.
			loPanel.setSelectedBarDef(7);
			for (OCFilter loFilter : List.copyOf(loChain.getAllFilters())) {
				// The value 8 matches neither row, so if this filter stayed in the chain, both
				// rows would be filtered out.
				if (loFilter instanceof POFilterObjectSearchCBPanelIntegerFilter) {
					((POFilterObjectSearchCBPanelIntegerFilter) loFilter).setValue("8");
				}
			}
			for (Component loComp : loPanel.getComponents()) {
				// Index 0 is the placeholder; choosing it must take the attribute filters out of
				// the chain again.
				if (loComp instanceof JComboBox) {
					((JComboBox<?>) loComp).setSelectedIndex(0);
				}
			}
		});

		// Both rows, in their original order, must pass.
		assertEquals(loData, loChain.doFilter(loData));
	}

	@Test
	void numberTypedWithASpaceStillFilters() {
		PO2CharacteristicAttributeDef loDef = def(3, "Auflage", "Integer");
		// Built straight from the definition, with no chain around it.
		POFilterObjectSearchCBPanelIntegerFilter loFilter = new POFilterObjectSearchCBPanelIntegerFilter(loDef);
		JTextField loField = (JTextField) loFilter.getGUIComponent();
		// The field text holds a space inside the number.
		loField.setText("1 000");

		// "1 000" matches the value "1000" but not "5".
		assertTrue(loFilter.accept(row(loDef, "1000")));
		assertFalse(loFilter.accept(row(loDef, "5")));
		// Filtering leaves the text in the field as typed.
		assertEquals("1 000", loField.getText());
	}

	@Test
	void rowsWithoutBarOrValueAreFilteredOut() {
		// A "DateTime" attribute; GregorianCalendar counts months from 0, so the spinner below
		// holds 12 January 2026, 09:30.
		PO2CharacteristicAttributeDef loDef = def(4, "Abgabe", "DateTime");
		POFilterObjectSearchCBPanelDateTimeFilter loFilter = new POFilterObjectSearchCBPanelDateTimeFilter(loDef);
		((JSpinner) loFilter.getGUIComponent()).setValue(new GregorianCalendar(2026, 0, 12, 9, 30).getTime());

		// The stored value in the form "dd.MM.yyyy HH:mm" matches the spinner's date and time.
		assertTrue(loFilter.accept(row(loDef, "12.01.2026 09:30")));
		// A row without any bar is rejected.
		assertFalse(loFilter.accept(new POProjectSearchShortInfo()));
		// So is a row whose attribute value is null.
		assertFalse(loFilter.accept(row(loDef, null)));

		// A "Time" attribute; the picker is set to 10:30:00 below.
		POFilterObjectSearchCBPanelTimeFilter loTimeFilter = new POFilterObjectSearchCBPanelTimeFilter(def(5, "Beginn", "Time"));
		((OCTimePicker) loTimeFilter.getGUIComponent()).setTime(10, 30, 0);
		// Again a row without a bar is rejected.
		assertFalse(loTimeFilter.accept(new POProjectSearchShortInfo()));
	}

	/**
	 * Attribute definition with ID, short name and type string such as "Integer", "DateTime" or
	 * "Time".
	 */
	private static PO2CharacteristicAttributeDef def(long plID, String pstrName, String pstrType) {
		PO2CharacteristicAttributeDef loDef = new PO2CharacteristicAttributeDef();
		loDef.setID(plID);
		loDef.setShortName(pstrName);
		loDef.setType(pstrType);
		return loDef;
	}

	/**
	 * The bar made here carries no bar definition; the first test sets one on its row itself.
	 */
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
