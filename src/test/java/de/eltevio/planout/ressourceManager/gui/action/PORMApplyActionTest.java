/*
 * Composes PORMApplyAction from stub actions that append their names to moCalls and can be made to
 * throw. Checks that the parts run in array order, that a throwing part stops the rest, and that
 * the composite is enabled only while each part is.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.junit.jupiter.api.Test;

/**
 * The OK button of the resource dialogs: save, then close; a refused save keeps the dialog open.
 */
class PORMApplyActionTest {

	/**
	 * JUnit makes a fresh test instance per test method, so each test starts with an empty list;
	 * the first test also clears it between its two runs.
	 */
	private final List<String> moCalls = new ArrayList<String>();

	/**
	 * The stub records its name before throwing, so a refused step still shows up in moCalls.
	 */
	private Action step(String pstrName, boolean pbFails) {
		return new AbstractAction(pstrName) {
			public void actionPerformed(ActionEvent e) {
				moCalls.add(pstrName);
				if (pbFails) {
					throw new RuntimeException("refused");
				}
			}
		};
	}

	@Test
	void runsActionsInOrderAndStopsWhenOneRefuses() {
		new PORMApplyAction("OK", new Action[] { step("save", false), step("quit", false) }).actionPerformed(null);
		assertEquals(List.of("save", "quit"), moCalls);

		moCalls.clear();
		// The test carries on past this call, so the thrown exception does not leave
		// actionPerformed, and quit is never reached.
		new PORMApplyAction("OK", new Action[] { step("save", true), step("quit", false) }).actionPerformed(null);
		assertEquals(List.of("save"), moCalls);
	}

	@Test
	void enabledOnlyWhileEveryActionIs() {
		Action loSave = step("save", false);
		PORMApplyAction loOK = new PORMApplyAction("OK", new Action[] { loSave, step("quit", false) });
		assertTrue(loOK.isEnabled());

		// Disabling one part turns the composite off, and actionPerformed then runs none of its
		// parts.
		loSave.setEnabled(false);
		assertFalse(loOK.isEnabled());
		loOK.actionPerformed(null);
		assertTrue(moCalls.isEmpty());
	}
}
