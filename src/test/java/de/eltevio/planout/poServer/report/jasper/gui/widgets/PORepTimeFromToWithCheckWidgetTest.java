/*
 * Runs two checks on the time range widgets. A PORepTimeFromToWithCheckWidget configured with
 * start and end dates writes them back to its re-init map in the same text format. A
 * PORepTimeFromToBooleanWidget whose "enabled" setting is true reports pTimeEnabled as true. Both
 * widgets are built and read inside invokeAndWait, so the maps are filled before the assertions
 * run on the test thread.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Re-init round trip: the dates a widget saves come back unchanged in a widget built from them;
 * a time range configured as always active is reported active.
 */
class PORepTimeFromToWithCheckWidgetTest {

	@AfterAll
	static void dropDatabase() {
		// Clears the stub that the first test installs.
		JPOTestDBInstance.set(null);
	}

	@Test
	void savedRangeWithLeadingZerosComesBackUnchanged() throws Exception {
		// The stub returns an empty set of project IDs, so the widget has no projects to list and
		// the result depends only on the dates.
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public Set<Long> loadAllProjectIDs() {
				return new HashSet<Long>(); // the widget's project list
			}
		});
		Map<String, String> loSaved = new HashMap<String, String>();
		SwingUtilities.invokeAndWait(() -> {
			Map<String, String> loValues = new HashMap<String, String>();
			// Day, month, hour and minute all carry leading zeros, for example 08.09 and 08:09, so
			// a format that dropped any of them would fail the string comparison below.
			loValues.put("defaultValueStart", "08.09.2021 08:09:00:000");
			loValues.put("defaultValueEnd", "09.09.2021 17:00:00:000");
			loValues.put("reportKeyStart", "startDate");
			loValues.put("reportKeyEnd", "endDate");
			PORepTimeFromToWithCheckWidget loWidget = new PORepTimeFromToWithCheckWidget();
			loWidget.setValues(loValues);
			loWidget.getValuesMapForReInit(loSaved);
		});

		// The dates are compared as whole strings, so the milliseconds part ":000" must come back
		// as well.
		assertEquals("08.09.2021 08:09:00:000", loSaved.get("defaultValueStart"));
		assertEquals("09.09.2021 17:00:00:000", loSaved.get("defaultValueEnd"));
	}

	@Test
	void timeRangeConfiguredAlwaysActiveIsReportedActive() throws Exception {
		Map<String, Object> loReport = new HashMap<String, Object>();
		SwingUtilities.invokeAndWait(() -> {
			Map<String, String> loValues = new HashMap<String, String>();
			// Only "enabled" is configured and no report key is given, so the value is expected
			// under pTimeEnabled.
			loValues.put("enabled", "true");
			PORepTimeFromToBooleanWidget loWidget = new PORepTimeFromToBooleanWidget();
			loWidget.setValues(loValues);
			loWidget.getValues(loReport);
		});

		// The cast requires the widget to put a Boolean into the report map, not the string
		// "true".
		assertTrue((Boolean) loReport.get("pTimeEnabled"));
	}
}
