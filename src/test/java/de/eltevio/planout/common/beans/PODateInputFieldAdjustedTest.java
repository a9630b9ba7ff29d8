package de.eltevio.planout.common.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.PO2AppExtension;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Date input field whose value can be adjusted to day or work time bounds.
 */
class PODateInputFieldAdjustedTest {

	@BeforeAll
	static void application() {
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void showsTheDateItIsCreatedWith() {
		Date loDate = new GregorianCalendar(2024, 2, 15).getTime();

		assertEquals(loDate, new PODateInputFieldAdjusted(loDate).getDate());
	}
}
