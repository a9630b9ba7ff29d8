/*
 * Tests reloading a planning view whose projects come from a query. A stub database returns no
 * project IDs for that query, while both projects still have stored short info. The project with
 * unsaved edits must stay on the sheet and the unchanged one must go. The stub database and the
 * application type are static state, and both are cleared after all tests.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POUniSheetMenuExportProjectTest;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Reloading a view whose projects come from a query (selectProjectsSQL).
 */
class PODispReloadPlanningViewTest {

	/**
	 * Clears the static test database and application type, so later test classes start without
	 * them.
	 */
	@AfterAll
	static void dropDatabase() {
		JPOTestDBInstance.set(null);
		JPOInterface.mstrApplication = null;
	}

	@Test
	void aProjectWithUnsavedEditsStaysWhenTheQueryNoLongerReturnsIt() throws Exception {
		if (null == JPOInterface.getInstance()) new JPOInterface(new PO2AppExtension());
		JPOInterface.mstrApplication = OCApplicationType.PO2; // the planning client
		JPOInterface.getPropertyInstance().put("pro_JustSortProjects", new POAppProperty(1, "pro_JustSortProjects", "", "", true, true, "pro_No"));
		// Answers three lookups from fixed values. It gives no resources, no project IDs for any
		// view query, and an empty short info for any project ID.
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public Map readAllResourcesUnsorted() {
				return new HashMap<>(); // the sheet's resource filter reads them
			}

			@Override
			public List<Long> selectProjectIDsbyViewSQL(POViewShortInfo info) {
				return new Vector<Long>(); // the query returns neither project any more
			}

			@Override
			public JPOProjectShortInfo getProjectShortInfo(long projectID) {
				return new JPOProjectShortInfo(); // both are still stored
			}
		});
		// The helper of the export test builds Küche (ID 1) and Bad (ID 4), and only Küche is then
		// marked as changed.
		PO2Project loKueche = POUniSheetMenuExportProjectTest.project(1, "Küche"), loBad = POUniSheetMenuExportProjectTest.project(4, "Bad");
		loKueche.setChanged(true); // edited, not saved

		// The one-element array lets the lambda on the event thread hand the sheet's projects back
		// to the test.
		List<?>[] loShown = new List<?>[1];
		SwingUtilities.invokeAndWait(() -> {
			JPODjtFrame loFrame = new JPODjtFrame();
			loFrame.setViewColor(POEnumViewColor.STATUS);
			POUniSheet loSheet = new POUniSheet("Planungsansicht");
			loFrame.getGanttChart().addSheet(loSheet);
			// Gives the view a project query; the stub ignores its text and returns no IDs.
			loSheet.getViewShortInfo().selectProjectsSQL = "select id from projekt where name = 'Haus'";
			loSheet.addDiagram(POUniSheetMenuExportProjectTest.diagram(loKueche));
			loSheet.addDiagram(POUniSheetMenuExportProjectTest.diagram(loBad));
			PODispReloadPlanningView loReload = new PODispReloadPlanningView(loSheet);
			loReload.addFailListener(poEvent -> {}); // as the dispatcher's callers do
			// The projects are read right after executeAction returns, still on the event thread,
			// and the frame is disposed before leaving it.
			loReload.executeAction();
			loShown[0] = loSheet.getAllProjectObjects();
			loFrame.dispose();
		});

		// Bad is unchanged and no longer returned by the query, so only the edited Küche may
		// remain.
		assertEquals(Arrays.asList(loKueche), loShown[0]);
	}
}
