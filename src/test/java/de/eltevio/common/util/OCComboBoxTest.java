/*
 * Tests three behaviours of the combo box of list elements. The first selects an element by ID
 * after a type-ahead search has run. The second selects an item while an alternate formatter is
 * set. The third checks that the search started by the typing timer reaches performSearch on the
 * event dispatch thread. The tests share only the application instance created once before all of
 * them, and each builds its own list through the element helper.
 */
package de.eltevio.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Combo box of list elements with type-ahead search.
 */
class OCComboBoxTest {

	/**
	 * Runs once before any test, and the constructed JPOInterface is not kept in a variable.
	 */
	@BeforeAll
	static void application() {
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void setSelectedIDAfterASearchSelectsTheElementWithThatID() {
		List<OCComboBoxElement> loList = new Vector<>(List.of(element(1, "Anna"), element(2, "Bernd"), element(3, "Carla")));
		OCComboBox loCombo = new OCComboBox(loList, 1, 1);
		// Of the three short names, only "Bernd" begins with "Bern", so the selection by ID that
		// follows must still reach Carla (ID 3) after this search.
		loCombo.performSearch("Bern", null);

		loCombo.setSelectedID(3);

		assertEquals(3, loCombo.getSelection().getID());
	}

	@Test
	void setSelectedItemWithAnAlternateFormatterSelectsThatElement() {
		List<OCComboBoxElement> loList = new Vector<>(List.of(element(1, "Anna"), element(2, "Bernd"), element(3, "Carla")));
		OCComboBox loCombo = new OCComboBox(loList, 1, 1);
		// With FORMAT_ID_NAME set, both the index (1) and the ID (2) of the chosen element are
		// checked.
		loCombo.setAlternateFormatter(OCListElementFormatter.FORMAT_ID_NAME);

		loCombo.setSelectedItem(loList.get(1));

		assertEquals(1, loCombo.getSelectedIndex());
		assertEquals(2, loCombo.getSelection().getID());
	}

	@Test
	void theSearchAfterTheTypingPauseRunsOnTheEventThread() throws Exception {
		CompletableFuture<Boolean> loOnEventThread = new CompletableFuture<>();
		// Records on which thread performSearch is called, then runs the real search; complete
		// takes effect only once, so the first call decides the result.
		OCComboBox loCombo = new OCComboBox(new Vector<>(List.of(element(1, "Anna"))), 1, 1) {
			@Override
			public boolean performSearch(String pstrInsertedSearchText, String pstrSelectedElement) {
				loOnEventThread.complete(SwingUtilities.isEventDispatchThread());
				return super.performSearch(pstrInsertedSearchText, pstrSelectedElement);
			}
		};

		// Starts the typing timer with the argument 10; get waits up to five seconds and throws a
		// TimeoutException if performSearch is never reached.
		loCombo.MyTimer(10);

		assertTrue(loOnEventThread.get(5, TimeUnit.SECONDS));
	}

	/**
	 * Builds a list element from a work calendar group with the given ID and short name and an
	 * empty long name.
	 */
	private static OCComboBoxElement element(long plID, String pstrName) {
		PO2WorkCalendarGroup loElement = new PO2WorkCalendarGroup(); // a plain list element
		loElement.setID(plID);
		loElement.setShortName(pstrName);
		loElement.setLongName("");
		return loElement;
	}
}
