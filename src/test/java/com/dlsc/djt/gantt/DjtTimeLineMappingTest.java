package com.dlsc.djt.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Date to pixel mapping of the time line as the diagrams, the panel and the sheets use it
 * (entries placed from dates, scrolling, levels, snapping of drags), across a DST change.
 */
class DjtTimeLineMappingTest {

	private TimeZone moZone;

	@BeforeEach
	void berlin() {
		moZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
	}

	@AfterEach
	void restore() {
		TimeZone.setDefault(moZone);
	}

	private static Calendar day(int piMonth, int piDay) {
		return new GregorianCalendar(2024, piMonth, piDay);
	}

	@Test
	void mapsDatesToPixels() {
		// sheet of 60 days from 1 March 2024 (DST starts 31 March), 1440 units per day
		DjtTimeLine loTL = new DjtTimeLine(day(Calendar.MARCH, 1), day(Calendar.APRIL, 30), 1440);
		loTL.setSize(720, loTL.getPreferredSize().height);
		loTL.setLevel(DjtTimeLine.DAY);
		loTL.setWidth(DjtTimeLine.DAY, 10, 18, 100);

		// an entry of a diagram on the time line placed by dates
		DjtDiagram loDiagram = new DjtDiagram("Task");
		loDiagram.setTimeLine(loTL);
		DjtDiagramEntry loEntry = new DjtDiagramEntry();
		loDiagram.addEntry(loEntry);
		loEntry.setValues(day(Calendar.MARCH, 29), day(Calendar.APRIL, 2));
		assertEquals(28 * 1440L, loEntry.getStartUnit());
		// over the DST change each day is still one day of units and 18 pixels
		assertEquals(32 * 1440L, loEntry.getEndUnit());
		assertEquals(day(Calendar.APRIL, 2).getTimeInMillis(), loEntry.getEndTime().getTimeInMillis());

		// as JPODjtSheet.showEntityNew: view from five days before the entry
		Calendar loView = (Calendar) loEntry.getStartTime().clone();
		loView.add(Calendar.DAY_OF_YEAR, -5);
		loTL.setCurrentTime(loView);
		assertEquals(5 * 18, loTL.getTimeUnitStart(loEntry.getStartUnit()));
		assertEquals(9 * 18, loTL.getTimeUnitEnd(loEntry.getEndUnit() - 1));
		assertEquals(5 * 18, loTL.getTimeStart(day(Calendar.MARCH, 29)));
		// 720 pixels show 40 days; the view is the time range the entries are tested against
		assertEquals(loTL.getCurrentTimeUnit() + 40 * 1440L, loTL.getLastTimeUnit());
		assertEquals(day(Calendar.MAY, 3).getTimeInMillis(), loTL.getLastTime().getTimeInMillis());

		// pixel back to time: the x of a day is its start
		assertEquals(day(Calendar.MARCH, 31).getTimeInMillis(), loTL.getExactTimeAt(7 * 18).getTimeInMillis());
		// one pixel is 80 minutes at 18 pixels a day
		assertEquals(loTL.getTimeUnit(day(Calendar.APRIL, 1)) + 17 * 80, loTL.getTimeUnitAt(8 * 18 + 17));
		// half a day as JPODjtTaskEntry.paintConstraints uses it
		assertEquals(9, loTL.getTimeIntervalWidth(0L, loTL.getTimeUnitsPerDay()) / 2);

		// drags snap to the nearest day (DjtDiagramPanel): 40 px is nearer day 2, 46 px day 3
		long llLength = loEntry.getEndUnit() - loEntry.getStartUnit();
		assertEquals(loTL.getCurrentTimeUnit() + 2 * 1440L, loTL.getGridAdjustedLocation_Mid(40, false, llLength, loEntry));
		assertEquals(loTL.getCurrentTimeUnit() + 3 * 1440L, loTL.getGridAdjustedLocation_Mid(46, false, llLength, loEntry));
		// snapping the end keeps the length
		assertEquals(loTL.getCurrentTimeUnit() + 3 * 1440L - llLength,
				loTL.getGridAdjustedLocation_Mid(46 - 4 * 18, true, llLength, loEntry));
		assertEquals(2 * 18, loTL.getGridAdjustedLocation(40));

		// week level: a week is 50 pixels, the first visible time stays
		long llCurrent = loTL.getCurrentTimeUnit();
		loTL.setLevel(DjtTimeLine.WEEK);
		loTL.setWidth(DjtTimeLine.WEEK, 20, 50, 120);
		assertEquals(llCurrent, loTL.getCurrentTimeUnit());
		assertEquals(50, loTL.getTimeIntervalWidth(0L, 7 * 1440L));
		assertEquals(50, loTL.getTimeUnitStart(llCurrent + 7 * 1440L));

		// an entry outside the range widens it (DjtDiagramEntry.setValues)
		DjtDiagramEntry loLate = new DjtDiagramEntry();
		loDiagram.addEntry(loLate);
		loLate.setValues(day(Calendar.JUNE, 1), day(Calendar.JUNE, 3));
		assertEquals(loLate.getEndUnit(), loTL.getLatestTimeUnit());
		// scroll bar value is the distance of the view from the earliest time
		assertEquals(llCurrent - loTL.getEarliestTimeUnit(), loTL.getScrollBar().getValue());
	}

	@Test
	void printDialogGranularitiesHaveNamesAndWidths() {
		// JPODialogPrint2 offers the levels 0-3, 7 and 8 and sets its width slider from the
		// bounds of the level its name stands for (granularityChanged)
		DjtTimeLine loTL = new DjtTimeLine();
		String[] lstrNames = DjtTimeLine.getLevelStrings();
		for (int li : new int[] { 0, 1, 2, 3, 7, 8 }) {
			int liIndex = loTL.getLevelIndex(lstrNames[li]);
			assertEquals(li, liIndex);
			assertEquals(lstrNames[li], loTL.getLevelString(li));
			assertTrue(loTL.getMinWidth(liIndex) <= loTL.getWidth(liIndex) && loTL.getWidth(liIndex) <= loTL.getMaxWidth(liIndex));
		}
		// the dialog prints "Quarter" at year level (getLevelNrByString)
		assertEquals("Quarter", lstrNames[7]);
	}

	@Test
	void activityFromDatesWidensTheRange() {
		DjtTimeLine loTL = new DjtTimeLine(day(Calendar.MARCH, 1), day(Calendar.APRIL, 30), 1440);
		// a time window given by dates before the range of the time line
		DjtTimeLineActivity loActivity = new DjtTimeLineActivity("Urlaub", day(Calendar.FEBRUARY, 20), day(Calendar.FEBRUARY, 24));
		loActivity.setTimeLine(loTL);
		assertEquals(loTL.getTimeUnit(day(Calendar.FEBRUARY, 20)), loTL.getEarliestTimeUnit());
	}
}
