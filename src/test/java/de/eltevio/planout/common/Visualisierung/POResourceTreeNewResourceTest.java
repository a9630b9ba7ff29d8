package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A resource created in the resource manager after the planning client read its resource tree
 * joins the tree when it is first read, since burdons and capacities are read along the tree (else
 * scheduling a task with it fails with "Fehler 84: PA error Deaktivieren").
 */
class POResourceTreeNewResourceTest {

	@AfterAll
	static void dropDatabase() {
		// Clears the stub so later tests do not read resources from it.
		JPOTestDBInstance.set(null);
	}

	@Test
	void aResourceCreatedAfterTheTreeWasReadJoinsTheTree() throws Exception {
		PO2Resource loMaurer = resource(1, "Maurer");
		PO2Resource loZimmerer = resource(3, "Zimmerer");
		Map<Object, Object> loAtStart = new HashMap<>();
		loAtStart.put(1L, loMaurer);
		// At start the stub database returns only Maurer (1); Zimmerer (3) can only be read one at
		// a time.
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public Map readAllResourcesUnsorted() {
				return loAtStart;
			}

			@Override
			public JPOInterfaceResource leseRessource(int piResourceID) {
				return 3 == piResourceID ? loZimmerer : null;
			}
		});
		JPOInterface loInterface = new JPOInterface(new PO2AppExtension());
		loInterface.readAllResources(); // the planning client reads its tree, Zimmerer is not there yet

		// Zimmerer is read from the database and also added to the tree.
		assertSame(loZimmerer, loInterface.getResource(3L)); // as the task dialog assigns it
		List<?> loTree = loInterface.getResourceTree().getChildsReverseOrder(null);
		// The tree now holds Maurer and Zimmerer.
		assertEquals(2, loTree.size());
		assertTrue(loTree.contains(loZimmerer));
	}

	private static PO2Resource resource(long plID, String pstrName) {
		PO2Resource loRes = new PO2Resource();
		loRes.setID(plID);
		loRes.setShortName(pstrName);
		return loRes;
	}
}
