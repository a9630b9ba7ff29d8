/*
 * Builds the widget from a saved map whose default is "0", reads it back through getValues into a
 * report map and expects "0" under the saved report key.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Re-init round trip: a widget built from the saved map of an unchecked box reports "0".
 */
class PORepDispatchedWidgetTest {

	@Test
	void uncheckedBoxStaysUncheckedAfterReInit() throws Exception {
		Map<String, Object> loReport = new HashMap<String, Object>();
		// invokeAndWait builds the Swing widget on the event thread and blocks until it is done,
		// so loReport is filled before the assertion reads it.
		SwingUtilities.invokeAndWait(() -> {
			Map<String, String> loSaved = new HashMap<String, String>();
			loSaved.put("reportKey", "pDispatched");
			loSaved.put("defaultValue", "0");
			PORepDispatchedWidget loWidget = new PORepDispatchedWidget();
			loWidget.setValues(loSaved);
			loWidget.getValues(loReport);
		});

		assertEquals("0", loReport.get("pDispatched"));
	}
}
