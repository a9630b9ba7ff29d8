package de.eltevio.planout.common.dataObject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Units convert through their factor and constant relative to the SI unit.
 */
class POSIUnitTest {

	@Test
	void aUnitNotInTheTableLeavesTheValue() {
		POSIUnit loKm = new POSIUnit();
		loKm.setFactor(1000);

		assertEquals(2.5, loKm.convertToUnit(2.5, "no such unit"));
	}
}
