/*
 * Checks that validateInteger takes plain digit strings and refuses everything else.
 */
package de.eltevio.planout.po2.gui.dialog.studyplanning;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The study planning input fields take digits only.
 */
class POValidateDigitTest {

	@Test
	void acceptsDigitsOnly() {
		POValidateDigit loValidator = new POValidateDigit();
		assertTrue(loValidator.validateInteger("7"));
		assertTrue(loValidator.validateInteger("120"));
		// Empty text, a minus sign, a decimal comma, a letter and null are all refused, so
		// negative and fractional numbers never pass.
		assertFalse(loValidator.validateInteger(""));
		assertFalse(loValidator.validateInteger("-1"));
		assertFalse(loValidator.validateInteger("1,5"));
		assertFalse(loValidator.validateInteger("a"));
		assertFalse(loValidator.validateInteger(null));
	}
}
