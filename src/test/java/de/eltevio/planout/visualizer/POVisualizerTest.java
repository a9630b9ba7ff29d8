package de.eltevio.planout.visualizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.eltevio.planout.visualizer.interfaces.IPOVisualizerShortInfo;
import de.eltevio.planout.visualizer.visuapps.remote.POVisuAppReportChooserPanel;

import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ONTIME refresh: the app is refreshed daily at the configured time of day.
 */
class POVisualizerTest {

	/**
	 * clear() zeroes every field, seconds and milliseconds included, so the millisecond
	 * differences in the asserts are exact. The month is zero-based, as the Calendar constants
	 * are.
	 */
	private static long at(int piYear, int piMonth, int piDay, int piHour, int piMinute) {
		Calendar loCal = Calendar.getInstance();
		loCal.clear();
		loCal.set(piYear, piMonth, piDay, piHour, piMinute);
		return loCal.getTimeInMillis();
	}

	@Test
	void nextRefreshIsTodayOrTomorrowAtTheTimeOfDay() {
		long llNow = at(2026, Calendar.MARCH, 10, 10, 0);
		// the config panel stores the time of day as 1970-01-01 hh:mm
		assertEquals(2L * 3600000L, POVisualizer.nextOnTimeDelay(llNow, at(1970, Calendar.JANUARY, 1, 12, 0)));
		// 06:30 has already passed at 10:00, so the refresh comes the next day: 14 h to midnight
		// plus 6 h 30 min gives 20 h 30 min.
		assertEquals(20L * 3600000L + 30L * 60000L, POVisualizer.nextOnTimeDelay(llNow, at(1970, Calendar.JANUARY, 1, 6, 30)));
		// A time of day equal to now yields a full day, never zero.
		assertEquals(24L * 3600000L, POVisualizer.nextOnTimeDelay(llNow, at(1970, Calendar.JANUARY, 1, 10, 0)));
	}

	@Test
	void registrationCarriesWhatTheSetUpWizardReads() throws Exception {
		// the planning client's set-up wizard shows each app's info panel and builds its pages from the panel classes
		List<IPOVisualizerShortInfo> loInfos = new POVisualizer(0, 1L).list();
		assertEquals(1, loInfos.size());
		assertNotNull(loInfos.get(0).getInfoPanel());
		// The second config panel class must be the report chooser panel.
		assertEquals(POVisuAppReportChooserPanel.class, loInfos.get(0).getConfigPanels().get(1));
	}
}
