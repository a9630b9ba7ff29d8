/*
 * Checks that a project that fails to load does not stop the periodic Outlook synchronisation pass
 * from reaching the projects after it. A stub database lists projects 1 and 2 in that order.
 * Loading project 1 throws, while loading project 2 counts down a latch and returns a template
 * project. The ini map sets the Exchange settings with a URL where nothing answers. The private
 * initService starts the service, and the test waits on the latch before calling the private
 * destroy.
 */
package de.eltevio.server.outlookSynchronisation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The polling pass over all projects (response active, mode "Auto").
 */
class POOutlookSynchronisationServiceTest {

	@AfterAll
	static void dropDatabase() {
		JPOTestDBInstance.set(null);
	}

	@Test
	void aProjectThatFailsDoesNotKeepTheLaterProjectsFromBeingSynchronised() throws Exception {
		// The latch opens only when project 2 is loaded, so waiting on it shows that the pass got
		// past project 1.
		CountDownLatch loSecondLoaded = new CountDownLatch(1);
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public Set<Long> loadAllProjectIDs() {
				// LinkedHashSet keeps the order 1, 2, so the failing project is reached first.
				return new LinkedHashSet<>(List.of(1L, 2L));
			}

			@Override
			public POProjectAdapter loadProjectComplete(long plProjektID, POProjectAdapter poProject) {
				if(1 == plProjektID) {
					// This runtime failure stands for a project that cannot be read.
					throw new IllegalStateException("project 1 cannot be read");
				}
				loSecondLoaded.countDown();
				PO2Project loProject = new PO2Project();
				loProject.setID(plProjektID);
				loProject.setTemplate(true); // nothing further to do with it
				return loProject;
			}
		});
		JPOInterface loInterface = new JPOInterface(new PO2AppExtension());
		// The Exchange settings go into the same ini map that the application object holds, ahead
		// of the service start.
		loInterface.writeIniMap("exchange_response_active", "true");
		loInterface.writeIniMap("exchange_mode", "Auto");
		loInterface.writeIniMap("exchange_response_version", "Exchange2010_SP2");
		loInterface.writeIniMap("exchange_response_url", "http://127.0.0.1:9/EWS/Exchange.asmx");

		POOutlookSynchronisationService loService = new POOutlookSynchronisationService();
		call(loService, "initService");
		try {
			// the first pass starts five seconds after the start
			assertTrue(loSecondLoaded.await(20, TimeUnit.SECONDS), "project 2 was never synchronised");
		} finally {
			// destroy runs even when the assertion fails, so the service's scheduled work does not
			// continue into other tests.
			call(loService, "destroy");
		}
	}

	/**
	 * Calls a no-argument method by name, private ones included, through reflection. Any exception
	 * the target throws surfaces wrapped in an InvocationTargetException.
	 */
	private static void call(Object poTarget, String pstrMethod) throws Exception {
		Method loMethod = poTarget.getClass().getDeclaredMethod(pstrMethod);
		loMethod.setAccessible(true);
		loMethod.invoke(poTarget);
	}
}
