/*
 * Adds five named colors to a color manager and checks that the border color array matches the
 * name array index by index, which is how the legend pairs them.
 */
package com.dlsc.djt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The arrays the color legend is built from (getColorLegend) line up by position.
 */
class DjtColorManagerTest {

	@Test
	void borderColorsLineUpWithTheColorNames() {
		DjtColorManager loManager = new DjtColorManager("Colors");
		loManager.addColor("Planned", Color.blue, Color.red);
		loManager.addColor("Started", Color.green, Color.black);
		loManager.addColor("Finished", Color.gray, Color.white);
		loManager.addColor("Late", Color.orange, Color.magenta);
		loManager.addColor("Blocked", Color.pink, Color.cyan);

		String[] lstrNames = loManager.getColorNames();
		Color[] loBorders = loManager.getBorderColors();
		assertEquals(lstrNames.length, loBorders.length);
		for (int i = 0; i < lstrNames.length; i++) {
			// Looking up each name with getBorderColor must give the array entry at the same
			// index; the name labels any failing assert.
			assertEquals(loManager.getBorderColor(lstrNames[i]), loBorders[i], lstrNames[i]);
		}
	}
}
