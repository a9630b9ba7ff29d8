/*
 * A dialog built with an owner frame and true for modal must report itself modal; the anonymous
 * subclass supplies dialogClosing, which disposes the dialog.
 */
package de.eltevio.planout.common.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import org.junit.jupiter.api.Test;

/**
 * Dialogs of the planning suite.
 */
class PODialogTest {

	@Test
	void aDialogCreatedModalWithAnOwnerFrameIsModal() {
		PODialog loDialog = new PODialog(new Frame(), true) {
			@Override
			public void dialogClosing() {
				dispose();
			}
		};

		assertTrue(loDialog.isModal());
	}
}
