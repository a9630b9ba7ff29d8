package com.dlsc.djt.gantt.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;

/**
 * Editing the completion of an activity bar with the mouse on its completion edge.
 */
class DjtActivityEntryTest {

	@Test
	void leavingTheCompletionEdgeWithoutPressKeepsTheLabel() {
		DjtSheet loSheet = new DjtSheet("Plan");
		DjtDiagram loDiagram = new DjtDiagram("Maurer");
		loSheet.addDiagram(loDiagram);
		DjtActivityEntry loEntry = new DjtActivityEntry(0L, 1440L);
		loDiagram.addEntry(loEntry);
		loEntry.setLabel("Mauern");
		loEntry.setPercentageCompleteEditable(true);
		// the mouse rests on the completion edge (hand cursor) and leaves the bar without a press
		loSheet.getDiagramPanel().setPanelCursor(new Cursor(Cursor.HAND_CURSOR));
		loEntry.processMouseEvent(new MouseEvent(loEntry, MouseEvent.MOUSE_EXITED, 0L, 0, 0, 0, 0, false));
		assertEquals("Mauern", loEntry.getLabel());
	}
}
