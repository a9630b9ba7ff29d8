/*
 * Runs the XML export action on a read-only project that has one task with one resource
 * assignment. The database, the resource manager and the universal interface are replaced by
 * in-test objects that record what they receive. The resource manager proxy collects the resources
 * written back. The universal interface proxy collects the ids handed over for export and then
 * throws, which ends the action before any file dialog. The assertions check the external IDs of
 * the project, task and resource, and the two recorded lists.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POBeanAccess;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.server.resourcemanager.IPOResourceManagerLegacy;
import de.eltevio.server.universalinterface.IPOUniversalInterfaceClientAccess;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Datei > XML export: project and tasks whose external ID the dialogs left empty get one, and the
 * resources of the tasks' assignments get one and are exported with them.
 */
class JPODispActionExportProjectTest {

	@AfterAll
	static void restoreApplication() {
		// Removes the test database so later test classes do not read through it.
		JPOTestDBInstance.set(null);
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void emptyExternalIDsAreFilledAndTheAssignedResourcesExported() throws Exception {
		PO2Resource loMaurer = new PO2Resource();
		loMaurer.setID(3);
		loMaurer.setExternalID(""); // as the resource manager stores it
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public JPOInterfaceResource leseRessource(int piResourceID) {
				// Only id 3 resolves, to Maurer, whose empty external ID the export has to fill.
				return 3 == piResourceID ? loMaurer : null;
			}

			@Override
			public Hashtable readCharacteristicBarDef() {
				return new Hashtable();
			}
		});
		List<Object> loWritten = new Vector<>(), loExported = new Vector<>();
		POBeanAccess loBeans = new POBeanAccess() {
			@Override
			public IPOResourceManagerLegacy getResourceDelegate() {
				return (IPOResourceManagerLegacy) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IPOResourceManagerLegacy.class },
						(p, m, a) -> {
							// The first argument is the list of resources handed to the resource
							// manager; it is recorded and returned as the call's result.
							loWritten.addAll((List<?>) a[0]);
							return a[0];
						});
			}

			@Override
			public IPOUniversalInterfaceClientAccess getUniversalInterface() {
				return (IPOUniversalInterfaceClientAccess) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { IPOUniversalInterfaceClientAccess.class }, (p, m, a) -> {
							// The third argument holds the ids to export; throwing right after
							// recording them stops the action here.
							loExported.addAll((List<?>) a[2]);
							throw new IllegalStateException("no file dialog in the test");
						});
			}
		};
		new JPOInterface(new PO2AppExtension()) {
			@Override
			public POBeanAccess getBeanAccess() {
				return loBeans;
			}
		};

		// Kueche as the project and task dialogs store it: empty external IDs; Fliesen legen with Maurer
		PO2Project loKueche = new PO2Project();
		loKueche.setProjectID(1);
		loKueche.setExternalID("");
		loKueche.setReadOnly(true); // not saved in the test
		PO2Task loFliesen = new PO2Task();
		loFliesen.setID(2);
		loFliesen.setExternalID("");
		loFliesen.setParentProcess(loKueche);
		loKueche.addProcess(loFliesen);
		// Gives the task an empty assignment table before its one assignment is added.
		loFliesen.setProcessResources(new Hashtable());
		PCCProcessResource loPR = new PCCProcessResource();
		loPR.setProzess_id_fk(2);
		loPR.setResource_id_fk(3);
		loFliesen.addProcessResource(loPR);

		new JPODispActionExportProject(List.of(loKueche)).executeAction();

		assertFalse(loKueche.getExternalID().isEmpty());
		assertFalse(loFliesen.getExternalID().isEmpty());
		// Only Maurer's id is exported, as the Long 3, and only Maurer is written back, now with a
		// filled external ID.
		assertEquals(List.of(3L), loExported);
		assertEquals(List.of(loMaurer), loWritten);
		assertFalse(loMaurer.getExternalID().isEmpty());
	}
}
