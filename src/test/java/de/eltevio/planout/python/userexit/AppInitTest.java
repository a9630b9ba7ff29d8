package de.eltevio.planout.python.userexit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.dataObject.POStatusMapper;

import org.junit.jupiter.api.Test;

/**
 * The shipped user exit scripts/AppInit1.py gives the statuses: the program's task statuses with the
 * numbers the database holds (CONTROL_STATUS 0 of a fresh row is "not released"), and the
 * administration statuses with the neutral 1 of a new project.
 */
class AppInitTest {

	@Test
	void shippedUserExitSetsTaskAndAdminStatuses() {
		POStatusMapper loTask = new POStatusMapper();
		POStatusMapper loAdmin = new POStatusMapper();
		AppInit loInit = new AppInit();
		// Both mappers are filled by the shipped user exit script.
		loInit.initStatusValues(loTask);
		loInit.initAdminStatusValues(loAdmin);

		// External 0, the CONTROL_STATUS of a fresh row, maps to not released; started maps to
		// external 2 and external 4 to completed, six statuses in all.
		assertEquals(JPOInterfaceObject.STATUS_NOT_RELEASED, loTask.getInternalStatus(0));
		assertEquals(2, loTask.getExternalStatus(JPOInterfaceObject.STATUS_STARTED));
		assertEquals(JPOInterfaceObject.STATUS_COMPLETED, loTask.getInternalStatus(4));
		assertEquals(6, loTask.getStatusMap().size());
		// The administration statuses contain 1, the value of a new project.
		assertTrue(loAdmin.existsStatusExternal(1));
	}
}
