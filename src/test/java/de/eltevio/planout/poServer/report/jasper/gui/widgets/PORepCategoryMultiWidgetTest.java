/*
 * Tests the category widget that is fed from the database's task types. The first loaded entry is
 * preselected, a required value keeps its default in the re-init map, and a cleared selection
 * falls back to that default when the report parameters are collected. Before each test a fresh
 * stub is installed that answers getAllTaskTypes with two types. The widget is then driven on the
 * event thread with invokeAndWait, so the result maps are complete before the assertions read
 * them.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.po2.gui.dialog.PO2DialogSplitProcessTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The categories loaded by setValues fill the list, whose first entry is preselected; a required
 * value keeps its default selection.
 */
class PORepCategoryMultiWidgetTest {

	@BeforeEach
	void taskTypes() {
		// Runs before each test, so every widget constructed below reads the same two types in the
		// same order.
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public List<String> getAllTaskTypes() {
				return Arrays.asList("Bau", "Planung");
			}
		});
	}

	@AfterAll
	static void dropDatabase() {
		// Removes the stub after the class, so other tests get only the database they set
		// themselves.
		JPOTestDBInstance.set(null);
	}

	@Test
	void loadedCategoriesArePreselectedFromTheFirst() throws Exception {
		Map<String, Object> loReport = new HashMap<String, Object>();
		SwingUtilities.invokeAndWait(() -> {
			Map<String, String> loValues = new HashMap<String, String>();
			loValues.put("reportKey", "pCategories");
			PORepCategoryMultiWidget loWidget = new PORepCategoryMultiWidget();
			// Only reportKey is given, so no default and no required flag apply, and the result
			// shows the widget's own preselection.
			loWidget.setValues(loValues);
			loWidget.getValues(loReport);
		});

		// The first type "Bau" comes back wrapped in single quotes, the same quoting that the
		// default values below use.
		assertEquals("'Bau'", loReport.get("pCategories"));
	}

	@Test
	void requiredValueWithDefaultSelectionIsKept() throws Exception {
		// The re-init map holds the strings a later setValues reads back, unlike the report map,
		// which holds objects.
		Map<String, String> loReInit = new HashMap<String, String>();
		SwingUtilities.invokeAndWait(() -> {
			Map<String, String> loValues = new HashMap<String, String>();
			loValues.put("paramMustReturnValue", "true");
			loValues.put("defaultValue", "'Planung'");
			PORepCategoryMultiWidget loWidget = new PORepCategoryMultiWidget();
			loWidget.setValues(loValues);
			PO2DialogSplitProcessTest.find(loWidget, JList.class, null).clearSelection();
			// No reportKey is set here, because the test looks only at the saved configuration and
			// not at a report parameter.
			loWidget.getValuesMapForReInit(loReInit);
		});

		assertEquals("true", loReInit.get("paramMustReturnValue"));
		// Clearing the list does not overwrite the saved default, so "'Planung'" survives even
		// though nothing is selected.
		assertEquals("'Planung'", loReInit.get("defaultValue"));
	}

	@Test
	void requiredValueWithoutSelectionGivesTheDefault() throws Exception {
		Map<String, Object> loReport = new HashMap<String, Object>();
		SwingUtilities.invokeAndWait(() -> {
			Map<String, String> loValues = new HashMap<String, String>();
			loValues.put("reportKey", "pCategories");
			loValues.put("paramMustReturnValue", "true");
			loValues.put("defaultValue", "'Planung'");
			PORepCategoryMultiWidget loWidget = new PORepCategoryMultiWidget();
			loWidget.setValues(loValues);
			// Clearing the selection on the JList that find returns simulates a user who deselects
			// every entry.
			PO2DialogSplitProcessTest.find(loWidget, JList.class, null).clearSelection();
			loWidget.getValues(loReport);
		});

		assertEquals("'Planung'", loReport.get("pCategories"));
	}
}
