/*
 * Exercises the duration panel with an 8-hour workday. A value shown rounded in days must keep its
 * exact minutes when focus leaves the field. The unit combo box must stay enabled while more than
 * one unit remains. A capacity unit applied through a second panel must not change how this panel
 * shows hours. An application object is created once, before any panel is built.
 */
package de.eltevio.planout.common.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Duration panel: the duration is kept in minutes and shown in the selected unit.
 */
class BDauerAuswahlTest {

	@BeforeAll
	static void application() {
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void tabbingThroughARoundedDayValueKeepsTheMinutes() {
		BDauerAuswahl loPanel = new BDauerAuswahl(8f, false);
		// 100 minutes against 8 × 60 = 480 minutes per day is about 0.21 days, so reading the
		// rounded text back would not give 100.
		loPanel.init(0, 2, 100); // 100 minutes in workdays of 8 hours, shown rounded

		// Calls the input verifier the way leaving the field would.
		loPanel.getDataInputVerifier().shouldYieldFocus(loPanel.tGesamtdauer, false);

		assertEquals(100, loPanel.getDuration());
	}

	@Test
	void theUnitCanBeChosenAgainWhenMoreThanOneUnitIsShown() {
		BDauerAuswahl loPanel = new BDauerAuswahl(8f, false);
		// Two units remain selectable after this call, so the unit combo box must stay enabled.
		loPanel.deactivateUnits(false, false, false, true, true); // calendar and remaining days

		assertTrue(loPanel.jCBDTyp.isEnabled());
	}

	@Test
	void anotherPanelsCapacityUnitLeavesTheHoursOfThisPanel() {
		BDauerAuswahl loPanel = new BDauerAuswahl(8f, false);
		loPanel.init(0, 1, 120); // 2 hours
		PO2Resource loRes = new PO2Resource();
		loRes.setProperty("capacity_unit", "Stk");
		// The capacity unit is applied to a separate panel, and loPanel itself is never given the
		// resource.
		new BDauerAuswahl(8f, false).overrideHoursByRes(loRes);

		loPanel.setDuration(180);

		// 180 minutes in the hours unit chosen at init gives 180 / 60 = 3, formatted with the
		// panel's own number format so the expected text matches the panel's decimal style.
		assertEquals(loPanel.mo_numberFormat.format(3), loPanel.getText());
	}
}
