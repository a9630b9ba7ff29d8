/*
 * Wraps a bare task in a diagram row and passes confirmed cell text to the demand and progress
 * cell editors, then checks the value stored on the task or on its main resource assignment.
 */
package de.eltevio.planout.common.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Cell editors of the planning table: the text the user confirms in a cell is written to the
 * row's task.
 */
class POTableInputTest {

	@Test
	void demandInHoursWithADecimalPointIsStoredInMinutesInAnEnglishLocale() {
		Locale loDefault = Locale.getDefault();
		// US locale makes the point the decimal separator; the old default is restored in finally
		// so later tests keep their locale.
		Locale.setDefault(Locale.US);
		try {
			PO2Task loTask = new PO2Task();
			PCCProcessResource loPR = new PCCProcessResource();
			loPR.setResource_id_fk(101);
			// The assignment is flagged as the main resource, and the written demand lands on it.
			loPR.setIstHauptressource(1);
			loTask.addProcessResource(loPR);

			new POTableInputDemand().writeDataToDataObject(diagram(loTask), "1.5");

			// 1.5 hours is 90 minutes, and capacity is stored times 1000, so the expected value is
			// 90000.
			assertEquals(90 * 1000, loPR.getSollkapazitaet()); // 1.5 hours = 90 minutes
		} finally {
			Locale.setDefault(loDefault);
		}
	}

	@Test
	void progressConfirmedWithThePercentSignOfTheCellIsStored() {
		PO2Task loTask = new PO2Task();

		new POTableInputProgress().writeDataToDataObject(diagram(loTask), "50 %");

		// The cell text "50 %" is stored as the fraction 0.5.
		assertEquals(0.5, loTask.getDegreeOfCompletion());
	}

	private static JPODjtDataDiagram diagram(PO2Task poTask) {
		JPODjtDataDiagram loDiag = new JPODjtDataDiagram("Task");
		loDiag.setDataObject(poTask);
		return loDiag;
	}
}
