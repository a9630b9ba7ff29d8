package de.eltevio.planout.common.dataObject;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * View colour modes are stored by their ID and restored from it.
 */
class POEnumViewColorTest {

	@Test
	void theUserFilterModeIsRestoredFromItsID() throws Exception {
		assertSame(POEnumViewColor.USER_FILTER, POEnumViewColor.parseInt(POEnumViewColor.USER_FILTER.intValue()));
	}
}
