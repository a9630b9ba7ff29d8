/*
 * Covers two ways of splitting a task. The first opens the split dialog on a five-day task, adds a
 * row, sets its share to 30 and removes it again; the first row's percent must go from 100 to 70
 * and back to 100. The second builds a two-day work calendar and splits the task on the last day.
 * With no working day after it, the action must report failure and the project must still hold
 * only the original task. The find helper, also used by other tests, searches a component tree
 * depth first. @AfterAll drops the database stub and builds a plain application object again.
 */
package de.eltevio.planout.po2.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispSplitProcess;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Splitting a task by percent: the first row holds the remainder of the other rows to 100.
 */
public class PO2DialogSplitProcessTest {

	/**
	 * Dates in both tests are epoch day counts multiplied by this many milliseconds.
	 */
	private static final long DAY = JPOInterfaceObject.MILLISECPERDAY;

	@AfterAll
	static void dropDatabase() {
		JPOTestDBInstance.set(null);
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void removedRowGivesItsShareBackToTheFirstRow() throws Exception {
		// A new application object is built when there is none or when its extension is not a
		// PO2AppExtension. An anonymous subclass of PO2AppExtension, as the second test installs,
		// passes this check.
		if (null == JPOInterface.getInstance() || !(JPOInterface.getAppExt() instanceof PO2AppExtension)) new JPOInterface(new PO2AppExtension());
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public Map readAllResourcesUnsorted() {
				return new HashMap<>(); // the sheet's resource filter reads them
			}
		});
		PO2Task loTask = new PO2Task();
		loTask.setID(2);
		loTask.setName("Rohbau");
		loTask.setStartDate(20465 * DAY); // 12.01.2026
		loTask.setEndDate(20469 * DAY); // 16.01.2026

		int[] liPercents = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			// The dialog is built on the event thread with a fresh sheet.
			PO2DialogSplitProcess loDialog = new PO2DialogSplitProcess(loTask, new POUniSheet("Planungsansicht"));
			JTable loTable = find(loDialog.getContentPane(), JTable.class, null);
			// The button text is looked up through JPOMessages so it matches the labels of the
			// running locale.
			find(loDialog.getContentPane(), AbstractButton.class, JPOMessages.getString("PO2DialogSplitProcess.Vorgang_hinzufuegen")).doClick();
			// Sets 30 in column 1 of row 1, the row just added; the first row then holds 100 − 30
			// = 70.
			loTable.getModel().setValueAt(30, 1, 1);
			liPercents[0] = loDialog.getData().get(0).pstrPercent;
			// Row 1 is selected so that the remove button acts on it.
			loTable.changeSelection(1, 0, false, false);
			find(loDialog.getContentPane(), AbstractButton.class, JPOMessages.getString("PO2DialogSplitProcess.Vorgang_entfernen")).doClick();
			liPercents[1] = loDialog.getData().get(0).pstrPercent;
			loDialog.dispose();
		});

		assertEquals(70, liPercents[0]);
		assertEquals(100, liPercents[1]); // stayed at 70
	}

	@Test
	void aSplitThatFailsLeavesTheProjectAsItWasAndIsNoSuccess() throws Exception {
		// the calendar ends on Friday 12.01.2024: a split on that day finds no working day after it
		List<POWorkCalendarDay> loDays = new Vector<>();
		// Two working days, 19733 and 19734, each with hours from 08:00 to 16:00 as millisecond
		// offsets from the day's start in UTC.
		for (long llDay = 19733; llDay <= 19734; llDay++) {
			POWorkCalendarDay loDay = new POWorkCalendarDay();
			// Each day's date is set to noon of that day.
			loDay.setDate(new Date(llDay * DAY + DAY / 2));
			loDay.setWorkingDay(true);
			loDay.setWorkDayNumber(llDay);
			// 8 × 3 600 000 ms after the day's start is 08:00.
			loDay.setIntervalFrom(new Date(llDay * DAY + 8 * 3600000L));
			loDay.setIntervalTo(new Date(llDay * DAY + 16 * 3600000L));
			loDays.add(loDay);
		}
		PO2WorkCalendar2 loCal2 = new PO2WorkCalendar2();
		loCal2.setWorkCalendarDays(loDays);
		// The overridden getCurrentCalendar hands out the two-day calendar whatever is asked.
		POWorkCalendar loCal = new POWorkCalendar() {
			@Override
			protected PO2WorkCalendar2 getCurrentCalendar() {
				return loCal2;
			}
		};
		// The application's extension answers getWorkCalendar with the stubbed calendar.
		new JPOInterface(new PO2AppExtension() {
			@Override
			public POWorkCalendar getWorkCalendar() {
				return loCal;
			}
		});
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			// New process IDs count up from 10, so they cannot clash with project 1 or task 2.
			private long mlNextID = 10;

			@Override
			public long reserveNewProcessID() {
				return mlNextID++;
			}
		});
		JPOInterface.getPropertyInstance().put("pro_copy_ext_id", new POAppProperty(1, "pro_copy_ext_id", "", "", true, true, "pro_copy_ext_id"));
		PO2Project loHaus = new PO2Project();
		loHaus.setProjectID(1);
		PO2Task loRohbau = new PO2Task();
		loRohbau.setID(2);
		loRohbau.setStartDate(19733 * DAY + 8 * 3600000L); // Thursday 08:00
		loRohbau.setEndDate(19734 * DAY + 16 * 3600000L); // Friday 16:00
		loRohbau.setParentProcess(loHaus);
		loHaus.addProcess(loRohbau);

		// The split time is noon of the calendar's last day.
		PODispSplitProcess loSplit = new PODispSplitProcess(loRohbau, new Date(19734 * DAY + DAY / 2), false, false);
		// An empty fail listener is registered, so the failure path runs with a listener present.
		loSplit.addFailListener(poEvent -> {});
		loSplit.initUndoData(); // as the dispatcher does before it runs the action
		loSplit.executeAction();

		assertFalse(loSplit.actionSucceeded());
		// The processes are copied into an ArrayList so the comparison is list against list,
		// whatever collection getvProcesses returns.
		assertEquals(Arrays.asList(loRohbau), new ArrayList<>(loHaus.getvProcesses()));
	}

	/**
	 * Each child is tested before its own children, and the first match wins; null means no match.
	 * When text is given, a component of the type is cast to AbstractButton, so a text search only
	 * suits button types.
	 */
	public static <T extends Component> T find(Container poParent, Class<T> poType, String pstrText) {
		for (Component loComp : poParent.getComponents()) {
			if (poType.isInstance(loComp) && (null == pstrText || pstrText.equals(((AbstractButton) loComp).getText()))) {
				return poType.cast(loComp);
			}
			// Any child that is a Container is searched in turn, which includes every Swing
			// component.
			if (loComp instanceof Container) {
				T loFound = find((Container) loComp, poType, pstrText);
				if (null != loFound) {
					return loFound;
				}
			}
		}
		return null;
	}
}
