package de.eltevio.planout.common.Visualisierung.Dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.PO2AppExtension;

import java.lang.reflect.Field;
import java.util.Locale;

import javax.swing.JFormattedTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The capacity per day typed into the burden element dialog is read in the user's locale, as the
 * field shows it: in German with a decimal comma.
 */
class PODialogBurdenElementChangeCapacityTest {

	@AfterAll
	static void restoreApplication() {
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void aGermanDecimalCommaIsReadAsCapacityPerDay() throws Exception {
		new JPOInterface(new PO2AppExtension());
		// The default locale is changed for the whole JVM, so it is restored in finally for the
		// tests that follow.
		Locale loOld = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			PODialogBurdenElementChangeCapacity loDialog = new PODialogBurdenElementChangeCapacity(null);
			Field loInput = PODialogBurdenElementChangeCapacity.class.getDeclaredField("capacityInput");
			loInput.setAccessible(true);
			((JFormattedTextField) loInput.get(loDialog)).setText("7,5");

			// "7,5" read with the German decimal comma is 7.5.
			assertEquals(7.5f, loDialog.getCapacityPerDay()); // threw NumberFormatException
			loDialog.dispose();
		} finally {
			Locale.setDefault(loOld);
		}
	}
}
