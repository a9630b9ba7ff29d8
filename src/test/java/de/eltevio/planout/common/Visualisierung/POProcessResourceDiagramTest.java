/*
 * On a sheet with two diagrams, one of them already selected, a right mouse press passed to the
 * process resource diagram must leave that diagram as the only selected entry, so a popup menu
 * opened by the press acts on it. The work runs on the event thread, and the test is skipped
 * without a display.
 */
package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Resource diagram of a process in a precision planning sheet.
 */
class POProcessResourceDiagramTest {

	@Test
	void aRightClickSelectsTheDiagramForItsPopupMenu() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		SwingUtilities.invokeAndWait(() -> {
			DjtSheet loSheet = new DjtSheet("Feinplanung");
			DjtDiagram loOther = new DjtDiagram("Andere");
			POProcessResourceDiagram loDiag = new POProcessResourceDiagram("Fräse");
			loSheet.addDiagram(loOther);
			loSheet.addDiagram(loDiag);
			// The other diagram is selected first so the assertion shows that the selection moves
			// rather than simply being empty.
			loSheet.getTable().selectEntry(loOther);

			// The event is a press with the button-3 modifier at (10, 5), click count 1 and
			// popupTrigger true.
			loDiag.processME(new MouseEvent(loSheet.getDiagramPanel(), MouseEvent.MOUSE_PRESSED, 0L, MouseEvent.BUTTON3_DOWN_MASK, 10, 5, 1, true, MouseEvent.BUTTON3));

			assertArrayEquals(new DjtTableEntry[] {loDiag}, loSheet.getTable().getSelectedEntries());
		});
	}
}
