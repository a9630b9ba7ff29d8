/*
 * Builds a PORadioButton from a disabled AbstractAction and checks that the button takes the
 * action's name as its text and its disabled state.
 */
package de.eltevio.planout.common.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.junit.jupiter.api.Test;

/**
 * Radio buttons built from an action.
 */
class PORadioButtonTest {

	@Test
	void buildsFromADisabledAction() {
		Action loAction = new AbstractAction("Vorwärts") {
			// The action does nothing, because only its name and enabled flag are read by the
			// button.
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
		loAction.setEnabled(false);

		PORadioButton loButton = new PORadioButton(loAction);

		assertEquals("Vorwärts", loButton.getText());
		assertFalse(loButton.isEnabled());
	}
}
