package de.eltevio.planout.common.Visualisierung.Actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Moving selected summary tasks moves each selected summary task once: one whose summary parent is
 * selected too is carried along by it and not moved on its own.
 */
class POActionMoveSumTaskTest {

	/**
	 * A new application object is built so later test classes do not run against the one set up
	 * here.
	 */
	@AfterAll
	static void restoreApplication() {
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void aNestedSummaryTaskSelectedBeforeItsParentIsMovedOnlyWithIt() throws Exception {
		new JPOInterface(new PO2AppExtension());
		PO2Project loHaus = new PO2Project();
		loHaus.setProjectID(1);
		// Rohbau (2) is under the project, Keller (3) is under Rohbau and task 4 is under Keller,
		// so both Rohbau and Keller are summary tasks.
		PO2Task loRohbau = task(loHaus, loHaus, 2);
		PO2Task loKeller = task(loHaus, loRohbau, 3);
		task(loHaus, loKeller, 4);

		// the nested summary task (Keller) is selected before its parent (Rohbau)
		Vector loSelection = new Vector();
		loSelection.add(diagram(loKeller));
		loSelection.add(diagram(loRohbau));
		Vector loResult = new Vector();
		// getCheckedSelection is private and is reached by reflection.
		Method loCheck = POActionMoveSumTask.class.getDeclaredMethod("getCheckedSelection", Vector.class, Vector.class);
		loCheck.setAccessible(true);

		// It returns null, and only Rohbau is left in the result because Keller moves with it.
		assertNull(loCheck.invoke(new POActionMoveSumTask(null), loSelection, loResult));
		assertEquals(1, loResult.size()); // was 2: Keller was moved again after Rohbau
		assertEquals(loRohbau, ((JPODjtDataDiagram) loResult.get(0)).getDataObject());
	}

	private static JPODjtDataDiagram diagram(PO2Task poTask) {
		JPODjtDataDiagram loDiag = new JPODjtDataDiagram("" + poTask.getID());
		loDiag.setDataObject(poTask);
		return loDiag;
	}

	private static PO2Task task(PO2Project poProject, JPOGanttProcess poParent, long plID) {
		PO2Task loTask = new PO2Task();
		loTask.setID(plID);
		loTask.setParentProcess(poParent);
		poProject.addProcess(loTask);
		return loTask;
	}
}
