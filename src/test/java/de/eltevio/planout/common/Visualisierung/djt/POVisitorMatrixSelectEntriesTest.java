/*
 * Checks that POVisitorMatrixSelectEntries sets the selection of only those bars in a row whose
 * task descends from the given base element. Two version tasks sit under a project, with a group
 * and a deep task below version 1 and another task below version 2. One row holds the bars of the
 * deep task and of the other task, and the visitor is run on that row with selection flags true
 * and false.
 */
package de.eltevio.planout.common.Visualisierung.djt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.Visualisierung.JPODjtActivityEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import org.junit.jupiter.api.Test;

/**
 * Toggling an H2 button of the matrix selects or deselects the bars of a structure row whose task
 * lies under the button's base element, at any depth.
 */
class POVisitorMatrixSelectEntriesTest {

	@Test
	void selectsOnlyBarsBelowTheBaseElement() throws Exception {
		PO2Project loProject = new PO2Project();
		loProject.setProjectID(1);
		PO2Task loVersion1 = task(loProject, loProject, 10);
		PO2Task loVersion2 = task(loProject, loProject, 20);
		PO2Task loGroup = task(loProject, loVersion1, 11);
		PO2Task loDeep = task(loProject, loGroup, 12);
		PO2Task loOther = task(loProject, loVersion2, 21);

		// one structure row holding the bars of both versions
		JPODjtDataDiagram loRow = new JPODjtDataDiagram("Row");
		JPODjtActivityEntry loDeepBar = bar(loRow, loDeep);
		JPODjtActivityEntry loOtherBar = bar(loRow, loOther);

		// Version 1 is two levels above the deep task, so the match is made through the whole
		// parent chain and not just the direct parent.
		new POVisitorMatrixSelectEntries(loVersion1, true).executeAction(loRow);
		assertTrue(loDeepBar.isSelected());
		assertFalse(loOtherBar.isSelected());

		// Selecting version 2 and then deselecting version 1 shows that each run changes only the
		// bars under its own base element.
		new POVisitorMatrixSelectEntries(loVersion2, true).executeAction(loRow);
		new POVisitorMatrixSelectEntries(loVersion1, false).executeAction(loRow);
		assertFalse(loDeepBar.isSelected());
		assertTrue(loOtherBar.isSelected());
	}

	/**
	 * No dates or sort numbers are set; only the parent link and membership in the project matter
	 * here.
	 */
	private static PO2Task task(PO2Project poProject, JPOGanttProcess poParent, long plID) {
		PO2Task loTask = new PO2Task();
		loTask.setID(plID);
		loTask.setName("T" + plID);
		loTask.setParentProcess(poParent);
		poProject.addProcess(loTask);
		return loTask;
	}

	private static JPODjtActivityEntry bar(JPODjtDataDiagram poRow, PO2Task poTask) {
		JPODjtActivityEntry loBar = new JPODjtActivityEntry();
		loBar.setDataObject(poTask);
		poRow.addEntry(loBar);
		return loBar;
	}
}
