/*
 * Tests the visualizer in four cases. It checks the delay until the next daily refresh at a set
 * time of day and the registration data the set-up wizard reads. It also checks two behaviours of
 * the report app: ending it after wheel paging leaves its restart task unscheduled, and its page
 * rotation adds components on the event thread. Private fields and the inner wheel listener of
 * POVisuappReport are reached through reflection.
 */
package de.eltevio.planout.visualizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.eltevio.planout.visualizer.interfaces.IPOVisualizerShortInfo;
import de.eltevio.planout.visualizer.visuapps.remote.POVisuAppReportChooserPanel;
import de.eltevio.planout.visualizer.visuapps.report.POVisuappReport;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;

import org.junit.jupiter.api.Test;

/**
 * ONTIME refresh: the app is refreshed daily at the configured time of day. The report app ended
 * after wheel paging leaves no restart of its page rotation pending, and its page rotation changes
 * the frame on the event thread.
 */
class POVisualizerTest {

	/**
	 * Builds a local-time instant with seconds and milliseconds at zero, and clear() first drops
	 * every field of the current time so that only the given fields count. Months are the
	 * zero-based Calendar constants.
	 */
	private static long at(int piYear, int piMonth, int piDay, int piHour, int piMinute) {
		Calendar loCal = Calendar.getInstance();
		loCal.clear();
		loCal.set(piYear, piMonth, piDay, piHour, piMinute);
		return loCal.getTimeInMillis();
	}

	@Test
	void nextRefreshIsTodayOrTomorrowAtTheTimeOfDay() {
		// Now is 10:00, so a 12:00 target lies 2 hours ahead today. The 06:30 target has passed,
		// so the next run is tomorrow: 14 hours to midnight plus 6.5 hours gives 20.5 hours. A
		// target of exactly 10:00 counts as passed and gives a full 24 hours.
		long llNow = at(2026, Calendar.MARCH, 10, 10, 0);
		// the config panel stores the time of day as 1970-01-01 hh:mm
		assertEquals(2L * 3600000L, POVisualizer.nextOnTimeDelay(llNow, at(1970, Calendar.JANUARY, 1, 12, 0)));
		assertEquals(20L * 3600000L + 30L * 60000L, POVisualizer.nextOnTimeDelay(llNow, at(1970, Calendar.JANUARY, 1, 6, 30)));
		assertEquals(24L * 3600000L, POVisualizer.nextOnTimeDelay(llNow, at(1970, Calendar.JANUARY, 1, 10, 0)));
	}

	@Test
	void registrationCarriesWhatTheSetUpWizardReads() throws Exception {
		// the planning client's set-up wizard shows each app's info panel and builds its pages from the panel classes
		List<IPOVisualizerShortInfo> loInfos = new POVisualizer(0, 1L).list();
		// Exactly one info entry is registered.
		assertEquals(1, loInfos.size());
		assertNotNull(loInfos.get(0).getInfoPanel());
		// The second config panel, at index 1, must be the report chooser panel class.
		assertEquals(POVisuAppReportChooserPanel.class, loInfos.get(0).getConfigPanels().get(1));
	}

	@Test
	void reportAppEndedAfterWheelPagingLeavesNoRotationRestartPending() throws Exception {
		POVisuappReport loApp = new POVisuappReport();
		JasperPrint loPrint = new JasperPrint();
		// A single empty page gives the app something to page through, and it is set through
		// reflection because moPrint is private.
		loPrint.addPage(new JRBasePrintPage());
		Field loField = POVisuappReport.class.getDeclaredField("moPrint");
		loField.setAccessible(true);
		loField.set(loApp, loPrint);
		// A null frame is passed, because this test looks only at the timer state and not at
		// anything shown.
		loApp.visualize(null);
		// LocalWeelListener is a non-static inner class, so its constructor takes the enclosing
		// POVisuappReport as its argument.
		Constructor<?> loWheel = Class.forName(POVisuappReport.class.getName() + "$LocalWeelListener").getDeclaredConstructor(POVisuappReport.class);
		loWheel.setAccessible(true);
		((MouseWheelListener) loWheel.newInstance(loApp)).mouseWheelMoved(
				new MouseWheelEvent(new JLabel(), MouseEvent.MOUSE_WHEEL, 0L, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		// destroy runs right after one wheel step of one unit, and the restart task set up by that
		// paging must not survive it.
		loApp.destroy(null, true);

		// moReactivator holds the task that would restart the page rotation.
		loField = POVisuappReport.class.getDeclaredField("moReactivator");
		loField.setAccessible(true);
		// cancel() is true only for a task still scheduled
		assertFalse(((TimerTask) loField.get(loApp)).cancel());
	}

	@Test
	void reportAppRotationShowsThePageOnTheEventThread() throws Exception {
		POVisuappReport loApp = new POVisuappReport();
		// moPageLabels is private, and one label is added so the rotation has a page to show.
		Field loField = POVisuappReport.class.getDeclaredField("moPageLabels");
		loField.setAccessible(true);
		((List<JLabel>) loField.get(loApp)).add(new JLabel("Seite 1"));
		// A Vector is used because addImpl may run on a thread other than the one the polling loop
		// reads from.
		List<Boolean> loOnEventThread = new Vector<Boolean>();
		JFrame loFrame = new JFrame();
		// The addImpl override records, for each component added to the content pane, whether the
		// add happens on the event thread.
		loFrame.setContentPane(new JPanel() {
			@Override
			protected void addImpl(Component poComp, Object poConstraints, int piIndex) {
				loOnEventThread.add(SwingUtilities.isEventDispatchThread());
				super.addImpl(poComp, poConstraints, piIndex);
			}
		});
		loApp.visualize(loFrame);
		// Polls up to 100 times at 50 ms, 5 seconds in all, until the first add has been recorded.
		for (int i = 0; i < 100 && loOnEventThread.isEmpty(); i++) {
			Thread.sleep(50);
		}
		loApp.destroy(loFrame, true);
		loFrame.dispose();

		// Exactly one add is expected, made on the event thread, and an add from any other thread
		// would record false.
		assertEquals(Arrays.asList(true), loOnEventThread);
	}
}
