package com.dlsc.djt.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A sheet as the planning views use it: diagrams become rows, entries are painted where the time
 * line puts their dates, scrolling moves them. The diagram panel opens windows (annotations), so
 * the test needs a display (e.g. xvfb-run); it is skipped when headless.
 */
class DjtSheetTest {

	@Test
	void paintsEntriesWhereTheTimeLinePutsThem() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		SwingUtilities.invokeAndWait(() -> {
			DjtSheet loSheet = new DjtSheet("Plan");
			DjtTimeLine loTL = loSheet.getTimeLine();
			// The panel must use the sheet's own time line and table instances, or scrolling and
			// rows would drift apart.
			assertSame(loTL, loSheet.getDiagramPanel().getTimeLine());
			assertSame(loSheet.getTable(), loSheet.getDiagramPanel().getTable());

			DjtDiagram loA = new DjtDiagram("A");
			DjtDiagram loB = new DjtDiagram("B");
			loSheet.addDiagram(loA);
			loSheet.addDiagram(loB);
			assertEquals(2, loSheet.getDiagramCount());
			assertSame(loB, loSheet.getDiagramAt(1));
			assertSame(loA, loSheet.getDiagram("A"));
			assertSame(loTL, loB.getTimeLine());

			// Ten days ahead, so the entry lies after the current view and the scrolling below has
			// to move it.
			Calendar loStart = new GregorianCalendar();
			loStart.add(Calendar.DAY_OF_YEAR, 10);
			Calendar loEnd = (Calendar) loStart.clone();
			loEnd.add(Calendar.DAY_OF_YEAR, 3);
			DjtDiagramEntry loEntry = new DjtDiagramEntry();
			loB.addEntry(loEntry);
			// Dates are set after addEntry, so the units can be derived from the diagram's time
			// line.
			loEntry.setValues(loStart, loEnd);
			assertEquals(1, loSheet.getEntries().length);

			JFrame loFrame = new JFrame();
			DjtGanttChart loChart = new DjtGanttChart(loSheet);
			assertSame(loChart, loSheet.getGanttChart());
			loFrame.getContentPane().add(loChart);
			loFrame.setSize(1000, 400);
			loFrame.setVisible(true);
			loFrame.validate();
			// time line and diagram panel share the x axis
			assertEquals(loTL.getWidth(), loSheet.getDiagramPanel().getWidth());

			// as JPODjtSheet.showEntityNew: view five days before the entry
			Calendar loView = loEntry.getStartTime();
			// Five days before the start, so the entry is expected at x = 5 day widths.
			loView.add(Calendar.DAY_OF_YEAR, -5);
			loTL.setCurrentTime(loView);
			BufferedImage loImage = new BufferedImage(1000, 400, BufferedImage.TYPE_INT_RGB);
			// Painting computes the entry bounds that the assertions below check.
			loSheet.getDiagramPanel().paint(loImage.getGraphics());
			// Pixel width of one day at the current level.
			int liDay = loTL.getTimeIntervalWidth(0L, loTL.getTimeUnitsPerDay());
			assertEquals(loTL.getTimeStart(loStart), loEntry.getEntryBounds().x);
			// Allows 1 pixel for rounding the start, and 2 for the width because both edges round.
			assertEquals(5 * liDay, loEntry.getEntryBounds().x, 1);
			assertEquals(3 * liDay, loEntry.getEntryBounds().width, 2);
			// the painted entry is found at its place, and a second row lies one row lower
			assertSame(loEntry, loB.getEntry(loEntry.getEntryBounds().x + 1, loEntry.getEntryBounds().y + 1));

			// showFirstEntry scrolls to one day before the earliest entry
			loTL.setCurrentTime(loEnd);
			loSheet.showFirstEntry();
			// After the scroll, the entry start lies one day width right of the left edge.
			assertEquals(liDay, loTL.getTimeStart(loStart), 1);

			loSheet.removeDiagram(loA);
			assertEquals(1, loSheet.getDiagramCount());
			loSheet.removeAllDiagrams();
			// With no diagrams left, getDiagrams returns null and not an empty array.
			assertNull(loSheet.getDiagrams());
			loFrame.dispose();
		});
	}

	@Test
	void entriesWithoutTimesAreLeftOutOfTheView() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		SwingUtilities.invokeAndWait(() -> {
			DjtSheet loSheet = new DjtSheet("Plan");
			DjtTimeLine loTL = loSheet.getTimeLine();
			DjtDiagram loDiagram = new DjtDiagram("A");
			loSheet.addDiagram(loDiagram);
			// a task without dates: setValues swaps the undefined pair to start MIN_VALUE, end MAX_VALUE
			DjtDiagramEntry loUndefined = new DjtDiagramEntry();
			loDiagram.addEntry(loUndefined);
			loUndefined.setValues(DjtDiagramEntry.UNDEF_START, DjtDiagramEntry.UNDEF_END);
			// The undefined start is stored as Long.MIN_VALUE.
			assertEquals(Long.MIN_VALUE, loUndefined.getStartUnit());
			Calendar loStart = new GregorianCalendar();
			loStart.add(Calendar.DAY_OF_YEAR, 10);
			Calendar loEnd = (Calendar) loStart.clone();
			loEnd.add(Calendar.DAY_OF_YEAR, 3);
			DjtDiagramEntry loEntry = new DjtDiagramEntry();
			loDiagram.addEntry(loEntry);
			loEntry.setValues(loStart, loEnd);

			// as JPOInterfaceProject.showProject: the view goes to one day before the dated entry
			loSheet.showFirstEntry();
			// The undefined entry is skipped; otherwise MIN_VALUE would become the start of the
			// view.
			assertEquals(loEntry.getStartUnit() - loTL.getTimeUnitsPerDay(), loTL.getCurrentTimeUnit());
			// The latest time is widened to reach the dated entry's end.
			assertFalse(loTL.getLatestTime().before(loEnd));
			// an undefined unit is no time: the current time of the view stands for it
			assertEquals(loTL.getCurrentTime(), loUndefined.getStartTime());
			assertEquals(loTL.getCurrentTime(), loTL.getExactTime(DjtDiagramEntry.UNDEF_START));

			// dates given before the entry is on a time line (a task drawn again after a reload):
			// its units follow from the dates once its diagram has the time line
			DjtDiagramEntry loLate = new DjtDiagramEntry();
			// Dates are set before the entry has a time line, so its units can only be worked out
			// in addEntry.
			loLate.setValues(loStart, loEnd);
			loDiagram.addEntry(loLate);
			assertEquals(loEntry.getStartUnit(), loLate.getStartUnit());
			assertEquals(loEntry.getEndUnit(), loLate.getEndUnit());

			// aligning keeps the undefined entry out
			DjtDiagramEntry loLater = new DjtDiagramEntry();
			loDiagram.addEntry(loLater);
			// Set in units, so the length is exactly 200 units.
			loLater.setValues(loEntry.getStartUnit() + 500, loEntry.getStartUnit() + 700);
			loSheet.getDiagramPanel().selectAllEntries();
			loSheet.alignEntriesLeft();
			assertEquals(loEntry.getStartUnit(), loLater.getStartUnit());
			// Aligned to the earliest selected start, and the length of 200 units is kept.
			assertEquals(loEntry.getStartUnit() + 200, loLater.getEndUnit());
			assertEquals(Long.MIN_VALUE, loUndefined.getStartUnit());
		});
	}

	@Test
	void settingSheetsReplacesTheShownOnes() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		SwingUtilities.invokeAndWait(() -> {
			DjtGanttChart loChart = new DjtGanttChart();
			DjtSheet loOld = new DjtSheet("Old");
			loChart.addSheet(loOld);
			DjtSheet loNew = new DjtSheet("New");
			// setSheets replaces the shown sheets instead of appending, so only the new one
			// remains.
			loChart.setSheets(new DjtSheet[] { loNew });
			DjtSheet[] loSheets = loChart.getSheets();
			assertEquals(1, loSheets.length);
			assertSame(loNew, loSheets[0]);
		});
	}
}
