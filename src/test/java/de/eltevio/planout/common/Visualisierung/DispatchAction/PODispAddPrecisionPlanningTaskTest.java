/*
 * Sets the default time zone to Berlin and gives a resource Monday working times through a test
 * database. It then runs the action that adds a precision planning task for one day and checks
 * that task's start and end. The JPOInterface subclass fixes the id given to a new process. The
 * default zone is restored in finally because every Calendar and Date conversion here depends on
 * it.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POPrecisionPlanningType;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Feinplanung: the precision task of a day takes the working time of the resource on that day,
 * in the local time zone, e.g. Monday 08:00 to 16:00 in Berlin.
 */
class PODispAddPrecisionPlanningTaskTest {

	@AfterAll
	static void restoreApplication() {
		// Removes the test database so later test classes do not read through it.
		JPOTestDBInstance.set(null);
		new JPOInterface(new PO2AppExtension());
	}

	private static Date at(int piYear, int piMonth, int piDay, int piHour) {
		// clear() zeroes every field, seconds and milliseconds included, so calls with equal
		// arguments give equal Dates; months are the 0-based Calendar constants.
		Calendar loCal = Calendar.getInstance();
		loCal.clear();
		loCal.set(piYear, piMonth, piDay, piHour, 0);
		return loCal.getTime();
	}

	@Test
	void thePrecisionTaskLiesOnTheStartDayAtTheResourcesLocalTimes() throws Exception {
		TimeZone loZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			// Maurer works on Mondays from 08:00 to 16:00, as the resource dialog stores the times
			PO2Resource loMaurer = new PO2Resource();
			loMaurer.setID(3);
			// Only the time of day counts here: the dates lie on 1 January 1970, and the halves
			// 08:00-12:00 and 13:00-16:00 make a working day from 08:00 to 16:00.
			loMaurer.setMondayAMFrom(at(1970, Calendar.JANUARY, 1, 8));
			loMaurer.setMondayAMUntil(at(1970, Calendar.JANUARY, 1, 12));
			loMaurer.setMondayPMFrom(at(1970, Calendar.JANUARY, 1, 13));
			loMaurer.setMondayPMUntil(at(1970, Calendar.JANUARY, 1, 16));
			JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
				@Override
				public JPOInterfaceResource leseRessource(int piResourceID) {
					return 3 == piResourceID ? loMaurer : null;
				}
			});
			new JPOInterface(new PO2AppExtension()) {
				@Override
				public long getNewProcID(boolean pbReserve) {
					return 7;
				}
			};

			PO2Project loKueche = new PO2Project();
			loKueche.setProjectID(1);
			PO2Task loFliesen = new PO2Task();
			loFliesen.setID(2);
			loFliesen.setParentProcess(loKueche);
			loKueche.addProcess(loFliesen);
			loFliesen.setPrecisionPlanningType(POPrecisionPlanningType.TYPE_ONE_PER_DAY);
			PCCProcessResource loPR = new PCCProcessResource();
			loPR.setProzess_id_fk(2);
			loPR.setResource_id_fk(3);
			loFliesen.addProcessResource(loPR);

			// Monday, 2 March 2026, local midnight
			new PODispAddPrecisionPlanningTask(loPR, at(2026, Calendar.MARCH, 2, 0)).executeAction();

			// Takes the first precision task of Fliesen, the one the action just added.
			JPOInterfaceProcess loTask = loFliesen.getPricisionPlanningTasks().iterator().next();
			// Start and end must be that Monday's 08:00 and 16:00, built with at() in the same
			// Berlin zone.
			assertEquals(at(2026, Calendar.MARCH, 2, 8), new Date(loTask.getStartDate()));
			assertEquals(at(2026, Calendar.MARCH, 2, 16), new Date(loTask.getEndDate()));
		} finally {
			TimeZone.setDefault(loZone);
		}
	}
}
