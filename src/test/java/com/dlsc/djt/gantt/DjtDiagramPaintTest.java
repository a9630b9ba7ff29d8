package com.dlsc.djt.gantt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * Painting a resource load row while its entries are rebuilt: JPOInterfaceResource.createEntries and
 * loadCapacity replace the entry array of the diagram (setEntries) on the dispatcher thread while the
 * event thread paints it. The paint finishes on the array it began with.
 */
class DjtDiagramPaintTest {

	@Test
	void paintOutlivesReplacedEntries() {
		DjtSheet loSheet = new DjtSheet("Belastung");
		DjtTimeLine loTL = loSheet.getTimeLine();
		loTL.setSize(700, 30);
		loTL.setCurrentTime(new GregorianCalendar(2026, Calendar.JANUARY, 5));
		DjtDiagram loDiagram = new DjtDiagram("Maurer");
		loSheet.addDiagram(loDiagram);
		int[] liPainted = new int[1];
		for (int i = 0; i < 5; i++) {
			DjtDiagramEntry loDay = new DjtDiagramEntry() {
				@Override
				protected void paint(Graphics g, int x, int y, int w, int h) {
					liPainted[0]++;
					// the rebuild starts: the days are taken out (JPOInterfaceResource.createEntries)
					loDiagram.setEntries(new DjtDiagramEntry[0]);
				}
			};
			loDiagram.addEntry(loDay);
			loDay.setValues(new GregorianCalendar(2026, Calendar.JANUARY, 5 + i), new GregorianCalendar(2026, Calendar.JANUARY, 6 + i));
		}
		Graphics2D loG = new BufferedImage(700, 30, BufferedImage.TYPE_INT_RGB).createGraphics();
		loDiagram.paintEntries(loTL.getFirstTimeUnit(), loTL.getLastTimeUnit(), 0, 700, 30, loG, 0);
		assertEquals(5, liPainted[0]);
	}

	@Test
	void paintStartsNearTheEntryAtTheViewStart() {
		DjtDiagram loDiagram = new DjtDiagram("Maurer");
		loDiagram.addEntry(0L, 5L);
		loDiagram.addEntry(10L, 15L);
		loDiagram.addEntry(20L, 25L);
		// the view begins where the second entry starts
		assertEquals(1, loDiagram.getFirstVisibleEntryIndex(10L, 30L));
	}

	@Test
	void removingAnUnselectedEntryKeepsTheSelections() {
		DjtDiagram loDiagram = new DjtDiagram("Maurer");
		DjtDiagramEntry loA = new DjtDiagramEntry(0L, 5L);
		DjtDiagramEntry loB = new DjtDiagramEntry(10L, 15L);
		loDiagram.addSelection(loA);
		loDiagram.addSelection(loB);
		loDiagram.removeSelection(new DjtDiagramEntry(20L, 25L));
		assertArrayEquals(new DjtDiagramEntry[] { loA, loB }, loDiagram.getSelections());
	}
}
