/*
 * Checks that the project-based category widget reports its configured default to the report
 * parameters when its value is required and the user clears the list selection. A stub database
 * supplies two projects, and the type field of each one gives a list entry. The widget is built,
 * filled through setValues and read through getValues on the Swing event thread. The result map is
 * checked afterwards on the test thread.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.dataObject.JPOProjectShortInfo;
import de.eltevio.planout.common.rmi.dataObject.PDProjectSearch;
import de.eltevio.planout.po2.gui.dialog.PO2DialogSplitProcessTest;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A required value of the project category widget keeps its default selection.
 */
class PORepCategoryMultiWidgetProjectsTest {

	@AfterAll
	static void dropDatabase() {
		// Resets the shared test database so that later test classes do not see the stub.
		JPOTestDBInstance.set(null);
	}

	@Test
	void requiredValueWithoutSelectionGivesTheDefault() throws Exception {
		// The stub overrides only getProjectList, and each project info carries nothing but its
		// type in mVorgArt, which gives the entries "Bau" and "Planung".
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public Vector getProjectList(PDProjectSearch poSearch, int piSelectType) {
				Vector<JPOProjectShortInfo> loProjects = new Vector<JPOProjectShortInfo>();
				for (String lstrType : new String[] {"Bau", "Planung"}) {
					JPOProjectShortInfo loInfo = new JPOProjectShortInfo();
					loInfo.mVorgArt = lstrType;
					loProjects.add(loInfo);
				}
				return loProjects;
			}
		});
		Map<String, Object> loReport = new HashMap<String, Object>();
		// invokeAndWait blocks until the widget work has finished, so loReport is filled before
		// the assertion reads it.
		SwingUtilities.invokeAndWait(() -> {
			Map<String, String> loValues = new HashMap<String, String>();
			loValues.put("reportKey", "pCategories");
			loValues.put("paramMustReturnValue", "true");
			loValues.put("defaultValue", "'Planung'");
			PORepCategoryMultiWidgetProjects loWidget = new PORepCategoryMultiWidgetProjects();
			loWidget.setValues(loValues);
			// Clearing the selection of the widget's JList leaves no entry chosen, which is the
			// case where the required default must take over.
			PO2DialogSplitProcessTest.find(loWidget, JList.class, null).clearSelection();
			loWidget.getValues(loReport);
		});

		// The default keeps its single quotes as configured, so the report receives the quoted
		// value.
		assertEquals("'Planung'", loReport.get("pCategories"));
	}
}
