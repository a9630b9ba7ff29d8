/*
 * Builds a task with one resource assignment and a matching rest-demand record in memory. It calls
 * the private take-over method on that task by reflection, then checks the assignment's target
 * capacity and the cleared rest demand.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Taking over the rest demands (Restbedarfe übernehmen) adds each rest demand, times 1000, to the
 * target capacity of the task's resource and clears it.
 */
class POActionTICopyOverBurdenToBurdenTest {

	@AfterAll
	static void restoreApplication() {
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void aFractionalRestDemandIsTakenOverWhole() throws Exception {
		new JPOInterface(new PO2AppExtension());
		PO2Task loTask = new PO2Task();
		PCCProcessResource loPR = new PCCProcessResource();
		loPR.setResource_id_fk(101);
		loPR.setSollkapazitaet(2000);
		loTask.addProcessResource(loPR);
		POTIData loData = new POTIData();
		// The record names resource 101, the same id as the assignment, whose target capacity it
		// adds to.
		loData.setResource(101);
		loData.setRestDemand(1.5f);
		loTask.addTIData(loData);

		Method loTakeOver = POActionTICopyOverBurdenToBurden.class.getDeclaredMethod("deleteTIOverBurdens", JPOInterfaceProcess.class);
		loTakeOver.setAccessible(true);
		loTakeOver.invoke(new POActionTICopyOverBurdenToBurden(null), loTask);

		// 2000 + 1.5 × 1000 = 3500.
		assertEquals(3500, loPR.getSollkapazitaet()); // was 3000: the half unit was lost
		assertEquals(0f, loData.getRestDemand());
	}
}
