/*
 * Builds a project with two tasks that are linked to each other in both directions. It then asks
 * the project for the tasks linked to the first one, with the recursive search switched on. The
 * test only finishes if the search stops at the cycle, and the filled set must hold both tasks,
 * the starting task included.
 */
package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Relation;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * Linked tasks of a task, searched over the links of the tasks found.
 */
class JPOGanttProjectTest {

	@Test
	void recursiveSearchOverTwoTasksLinkedToEachOtherEnds() throws Exception {
		PO2Project loHaus = new PO2Project();
		loHaus.setProjectID(1);
		PO2Task loMauern = task(loHaus, 2);
		PO2Task loPutzen = task(loHaus, 3);
		// The two relations form a cycle, Mauern to Putzen and Putzen to Mauern, so a search that
		// followed links without remembering visited tasks would not end.
		link(loHaus, loMauern, loPutzen);
		link(loHaus, loPutzen, loMauern);

		// The result set is filled by the call rather than returned.
		HashSet loResult = new HashSet();
		loHaus.getLinkedTasks(loMauern, true, true, true, false, loResult);

		assertEquals(new HashSet<Object>(Arrays.asList(loMauern, loPutzen)), loResult);
	}

	/**
	 * Sets the parent on the task and also registers the task in the project's process list, so
	 * the link is known from both sides.
	 */
	private static PO2Task task(PO2Project poProject, long plID) {
		PO2Task loTask = new PO2Task();
		loTask.setID(plID);
		loTask.setParentProcess(poProject);
		poProject.addProcess(loTask);
		return loTask;
	}

	/**
	 * Adds one predecessor-to-successor relation to the project's relations.
	 */
	private static void link(PO2Project poProject, PO2Task poPred, PO2Task poSucc) throws Exception {
		PO2Relation loRel = new PO2Relation();
		loRel.setPredObject(poPred);
		loRel.setSuccObject(poSucc);
		poProject.addRelation(loRel);
	}
}
