/*
 * Builds one resource assignment of a task with intensity 2 and capacity 8000, copies it with
 * copy(), and checks that the copy has the same capacity and demand.
 */
package de.eltevio.planout.common.dataObject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Task;

import org.junit.jupiter.api.Test;

/**
 * Copying a task's resource assignment, as copy and paste of task resources does.
 */
class PCCProcessResourceTest {

	@Test
	void aCopiedAssignmentKeepsItsCapacityAtAnIntensityOtherThanOne() {
		new JPOInterface(new PO2AppExtension());
		PO2Task loTask = new PO2Task();
		loTask.setID(5);
		PCCProcessResource loPR = new PCCProcessResource();
		loPR.setProcess(loTask);
		loPR.setResource_id_fk(101);
		// An intensity other than 1 is the case checked, since the copy must still report 8000 and
		// the same demand.
		loPR.setIntensity(2);
		loPR.setSollkapazitaet(8000); // demand 8, stored times 1000

		PCCProcessResource loCopy = (PCCProcessResource) loPR.copy();

		assertEquals(8000, loCopy.getSollkapazitaet());
		assertEquals(loPR.getDemand(), loCopy.getDemand());
	}
}
