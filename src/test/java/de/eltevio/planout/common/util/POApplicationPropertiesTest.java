/*
 * Sets a table font property and opens a planning frame with a resource sheet, which is registered
 * in the application's frame list. applySettings then runs on the event thread and must not throw.
 * In finally the frame is removed from the list and disposed, and the static application type is
 * cleared, so later tests see none of them.
 */
package de.eltevio.planout.common.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.gui.PO2Frame;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Applying the options (Extras|Optionen, OK) to the open views.
 */
class POApplicationPropertiesTest {

	@Test
	void applyingTheOptionsWithAResourceViewOpenEndsWithoutError() throws Exception {
		if (null == JPOInterface.getInstance()) new JPOInterface(new PO2AppExtension());
		JPOInterface.mstrApplication = OCApplicationType.PO2; // the planning client
		POApplicationProperties loProps = JPOInterface.getPropertyInstance();
		// The font value is a logical Java font name followed by a size.
		loProps.put(POApplicationProperties.PROP_TABEL_FONT, new POAppProperty(1, POApplicationProperties.PROP_TABEL_FONT, "", "", true, true, "Dialog,12"));
		PO2Frame[] loFrame = new PO2Frame[1];
		SwingUtilities.invokeAndWait(() -> {
			loFrame[0] = new PO2Frame();
			loFrame[0].setViewColor(POEnumViewColor.STATUS);
			loFrame[0].AddResourceSheet("Belegungseinheiten"); // Datei|Neue Ansicht|Belegungseinheiten
			// Registered in the application's frame list like an open view, and removed again in
			// finally.
			JPOInterface.getInstance().getFrameList().add(loFrame[0]);
		});
		try {
			// A failed assertion inside the event thread comes back out of invokeAndWait wrapped
			// in an InvocationTargetException, which fails the test.
			SwingUtilities.invokeAndWait(() -> assertDoesNotThrow(loProps::applySettings));
		} finally {
			JPOInterface.getInstance().getFrameList().remove(loFrame[0]);
			loFrame[0].dispose();
			JPOInterface.mstrApplication = null;
		}
	}
}
