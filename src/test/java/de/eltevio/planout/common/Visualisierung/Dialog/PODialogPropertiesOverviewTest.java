/*
 * Checks that saving a view under another name keeps the filter set in the view's object search.
 * The view is filled in, then the dialog is built, initialised and confirmed on the event dispatch
 * thread, and the OK state and the filter are read back afterwards.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.po2.PO2AppExtension;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Saving a planning view under another name ("Speichern unter").
 */
class PODialogPropertiesOverviewTest {

	@Test
	void aViewWithAnObjectSearchFilterIsSavedWithThatFilter() throws Exception {
		// Creates the application instance only if no earlier test has done so.
		if (null == JPOInterface.getInstance()) new JPOInterface(new PO2AppExtension());
		POViewShortInfo loView = new POViewShortInfo();
		loView.mIdentifier = "Rohbau";
		loView.setFilter(5); // set in the object search of the view

		boolean[] lbOK = new boolean[1];
		// invokeAndWait returns only after the dialog has been confirmed, so lbOK is set when the
		// assertions run.
		SwingUtilities.invokeAndWait(() -> {
			PODialogPropertiesOverview loDialog = new PODialogPropertiesOverview((Frame) null);
			loDialog.initDialog(loView);
			loDialog.ButtonOk.doClick();
			lbOK[0] = loDialog.isOK();
		});

		assertTrue(lbOK[0]);
		assertEquals(5, loView.getFilter());
	}
}
