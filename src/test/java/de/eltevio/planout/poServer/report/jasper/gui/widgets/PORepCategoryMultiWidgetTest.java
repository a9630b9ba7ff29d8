package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The categories loaded by setValues fill the list, whose first entry is preselected.
 */
class PORepCategoryMultiWidgetTest {

	@AfterAll
	static void dropDatabase() {
		JPOTestDBInstance.set(null);
	}

	@Test
	void loadedCategoriesArePreselectedFromTheFirst() throws Exception {
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public List<String> getAllTaskTypes() {
				return Arrays.asList("Bau", "Planung");
			}
		});
		Map<String, Object> loReport = new HashMap<String, Object>();
		SwingUtilities.invokeAndWait(() -> {
			Map<String, String> loValues = new HashMap<String, String>();
			loValues.put("reportKey", "pCategories");
			PORepCategoryMultiWidget loWidget = new PORepCategoryMultiWidget();
			loWidget.setValues(loValues);
			loWidget.getValues(loReport);
		});

		assertEquals("'Bau'", loReport.get("pCategories"));
	}
}
