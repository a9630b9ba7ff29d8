/*
 * Runs the PO2 scheduling and cost code on in-memory projects, tasks and resources. JPOInterface
 * subclasses and an anonymous work calendar supply the calendar and the resources. Each test
 * builds a fresh JPOInterface with the overrides it needs, since the tasks reach the calendar,
 * resources and properties through it. The after-all hook rebuilds a plain JPOInterface and clears
 * the application type.
 */
package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.PODispatchModeType;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Rescheduling (Terminierung) places tasks with a resource dispatched by availability with no
 * demand (as the task dialog adds one): a sub-task takes no time at its date, a summary task keeps
 * the span of its sub-tasks. Calendar: Mon 2024-01-01 to Sun 2024-01-14, weekdays 08:00-16:00,
 * dispatch by days.
 */
class POSumTaskScheduleTest {

	/**
	 * Instants and calendar days are built in the same default zone, so hours compare as local
	 * wall-clock times.
	 */
	private static final ZoneId ZONE = ZoneId.systemDefault();

	/**
	 * Epoch milliseconds of a January 2024 day and hour in ZONE; for example, at(9, 8) is Tuesday
	 * 9 January 08:00.
	 */
	private static long at(int piDay, int piHour) {
		return LocalDateTime.of(2024, 1, piDay, piHour, 0).atZone(ZONE).toInstant().toEpochMilli();
	}

	@AfterAll
	static void restoreApplication() {
		new JPOInterface(new PO2AppExtension());
		// Clears the application type set by the first test so later test classes do not run as
		// the planning client.
		JPOInterface.mstrApplication = null;
	}

	@Test
	void subTaskAndSummaryWithAResourceWithoutDemandDoNotEndBeforeTheyStart() throws Exception {
		// Covers both the old dates (2nd to 3rd) and the new ones (9th to 10th).
		POWorkCalendar loCal = calendar(1, 14);
		PO2Resource loPolier = new PO2Resource();
		loPolier.setID(1);
		new JPOInterface(new PO2AppExtension() {
			@Override
			public POWorkCalendar getWorkCalendar() {
				return loCal;
			}
		}) {
			@Override
			public JPOInterfaceResource getResource(long plID) {
				// Every resource id resolves to Polier, so the assignment added by withPolier
				// finds it without a database.
				return loPolier;
			}
		};
		JPOInterface.mstrApplication = OCApplicationType.PO2; // the planning client
		HashMap<String, POAppProperty> loProps = new HashMap<>();
		loProps.put("pro_DemandDispatchType", new POAppProperty(1, "pro_DemandDispatchType", "", "", true, true, "pro_TypeB"));
		JPOInterface.getPropertyInstance().putAll(loProps);

		PO2Project loHaus = new PO2Project();
		loHaus.setProjectID(1);
		PO2Task loRohbau = task(loHaus, loHaus, 2, at(2, 8), at(3, 16)); // dates of the last run
		// Mauern is not moved, so it gives Rohbau its end on the 10th.
		task(loHaus, loRohbau, 4, at(9, 8), at(10, 16)); // Mauern, already rescheduled
		PO2Task loDecke = task(loHaus, loRohbau, 5, at(2, 8), at(2, 16));

		// as PODirectorScheduling.move places them, the sub-task first (Tuesday 09.01.)
		POScheduleParameter loParams = new POScheduleParameter(false, true, false, true);
		// Decke is moved first, so Rohbau is placed with its sub-tasks already at their new dates.
		withPolier(loDecke).moveSingleTask(at(9, 8), true, true, loParams);
		withPolier(loRohbau).moveSingleTask(at(9, 8), true, true, loParams);

		// no demand: no time taken, the task does not end the day before
		assertEquals(new Date(at(9, 8)), new Date(loDecke.getStartDate()));
		assertEquals(new Date(at(9, 8)), new Date(loDecke.getEndDate()));
		assertEquals(new Date(at(9, 8)), new Date(loRohbau.getStartDate()));
		// Rohbau spans from Decke's start, 9 January 08:00, to Mauern's end, 10 January 16:00.
		assertEquals(new Date(at(10, 16)), new Date(loRohbau.getEndDate()));
	}

	@Test
	void eachResourceOfATaskGetsTheCostsOfItsOwnDemand() {
		PO2Resource loMaurer = new PO2Resource();
		loMaurer.setProperty("hourly_wage_rate", 10d);
		PO2Resource loPolier = new PO2Resource();
		loPolier.setProperty("hourly_wage_rate", 20d);
		new JPOInterface(new PO2AppExtension()) {
			@Override
			public JPOInterfaceResource getResource(long plID) {
				// Id 1 is Maurer at 10 per hour; any other id, here 2, is Polier at 20 per hour.
				return plID == 1 ? loMaurer : loPolier;
			}
		};
		PO2Task loTask = new PO2Task();
		PCCProcessResource loPR1 = new PCCProcessResource();
		loPR1.setResource_id_fk(1);
		loPR1.setIntensity(1f);
		loPR1.setDemand(120); // 2 hours
		loTask.addProcessResource(loPR1);
		PCCProcessResource loPR2 = new PCCProcessResource();
		loPR2.setResource_id_fk(2);
		loPR2.setIntensity(1f);
		loPR2.setDemand(180); // 3 hours
		loTask.addProcessResource(loPR2);

		loTask.recalcCosts();

		// 120 minutes is 2 hours × 10 = 20 and 180 minutes is 3 hours × 20 = 60, so each
		// assignment uses its own resource's rate.
		assertEquals(20f, loPR1.getCosts());
		assertEquals(60f, loPR2.getCosts());
	}

	@Test
	void aProjectGivesTheWorkdaysOfItsStartAndEnd() {
		POWorkCalendar loCal = calendar(8, 12); // Mon 08.01. to Fri 12.01.
		new JPOInterface(new PO2AppExtension() {
			@Override
			public POWorkCalendar getWorkCalendar() {
				return loCal;
			}
		});
		PO2Project loHaus = new PO2Project();
		loHaus.setStartDate(at(9, 12));
		loHaus.setEndDate(at(11, 12));

		// Workday numbers equal the day of the month in calendar(), so noon on the 9th and on the
		// 11th gives 9 and 11.
		assertEquals(9, loHaus.getStartWorkday());
		assertEquals(11, loHaus.getEndWorkday());
	}

	/** work calendar of the days piFrom to piTo of January 2024, weekdays 08:00-16:00 */
	private static POWorkCalendar calendar(int piFrom, int piTo) {
		List<POWorkCalendarDay> loDays = new Vector<>();
		for (int i = piFrom; i <= piTo; i++) {
			POWorkCalendarDay loDay = new POWorkCalendarDay();
			loDay.setDate(new Date(at(i, 0)));
			// DayOfWeek runs from Monday 1 to Sunday 7, so values below Saturday's 6 are Monday to
			// Friday; 1 January 2024 is a Monday.
			boolean lbWork = LocalDate.of(2024, 1, i).getDayOfWeek().getValue() < DayOfWeek.SATURDAY.getValue();
			loDay.setWorkingDay(lbWork);
			loDay.setWorkDayNumber(lbWork ? i : 0);
			// Weekend days get an interval from midnight to midnight, which is no working time.
			loDay.setIntervalFrom(new Date(at(i, lbWork ? 8 : 0)));
			loDay.setIntervalTo(new Date(at(i, lbWork ? 16 : 0)));
			loDays.add(loDay);
		}
		PO2WorkCalendar2 loCal2 = new PO2WorkCalendar2();
		loCal2.setWorkCalendarDays(loDays);
		// Returns the same days for any calendar id and as the current calendar.
		return new POWorkCalendar() {
			@Override
			public PO2WorkCalendar2 getWorkCalendar(long plCalendarID) {
				return loCal2;
			}

			@Override
			protected PO2WorkCalendar2 getCurrentCalendar() {
				return loCal2;
			}
		};
	}

	/** resource 1 by availability without demand, as the task dialog adds it */
	private static PO2Task withPolier(PO2Task poTask) {
		poTask.setProcessResources(new Hashtable());
		PCCProcessResource loPR = new PCCProcessResource();
		loPR.setProzess_id_fk(poTask.getID());
		loPR.setResource_id_fk(1);
		loPR.setDispatchMode(PODispatchModeType.AVAILABILITY);
		poTask.addProcessResource(loPR);
		poTask.setSchedulingInProgress(true);
		return poTask;
	}

	/**
	 * Creates a task with the given id and dates, sets its parent and adds it to the project.
	 */
	private static PO2Task task(PO2Project poProject, JPOGanttProcess poParent, long plID, long plStart, long plEnd) {
		PO2Task loTask = new PO2Task();
		loTask.setID(plID);
		loTask.setStartDate(plStart);
		loTask.setEndDate(plEnd);
		loTask.setParentProcess(poParent);
		poProject.addProcess(loTask);
		return loTask;
	}
}
