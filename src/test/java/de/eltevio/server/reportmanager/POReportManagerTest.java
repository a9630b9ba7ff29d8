/*
 * Checks that the shipped Projektvorgaenge.jasper report is listed by the report manager under the
 * "Projekte" group with a PORepTasksWidget. It then fills the compiled template from an in-memory
 * Derby table of tasks and compares the printed text page by page. The manager's initTheService is
 * called by reflection with access checks turned off, so the test does not depend on that method's
 * visibility. Filling uses POReportHandler directly, with the parameters the widget would supply.
 */
package de.eltevio.server.reportmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.reporter.POReportParameterInfo;
import de.eltevio.planout.common.reporter.POReportShortInfo;
import de.eltevio.planout.common.util.POResourceFinderUtil;
import de.eltevio.planout.poServer.report.jasper.gui.widgets.PORepTasksWidget;
import de.eltevio.planout.poServer.report.jasper.reporting.POReportHandler;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

/**
 * The shipped report template pair: the report manager lists it with the project widget of its XML, and the compiled
 * template fills with the tasks of the chosen projects (one page per project).
 */
class POReportManagerTest {

	@Test
	void shippedReportIsListedAndReportsTheChosenProjectsTasks() throws Exception {
		POReportManager loManager = new POReportManager();
		// getDeclaredMethod finds initTheService only if POReportManager itself declares it.
		// setAccessible lets the test call it whatever its modifiers, and listReports below relies
		// on it having run.
		Method loInit = POReportManager.class.getDeclaredMethod("initTheService");
		loInit.setAccessible(true);
		loInit.invoke(loManager);

		// The loop keeps the last report whose identifier matches. loInfo stays null when none
		// does, which the assertion below turns into a readable failure instead of a
		// NullPointerException.
		POReportShortInfo loInfo = null;
		for (POReportShortInfo loOne : loManager.listReports()) {
			if ("Projektvorgaenge.jasper".equals(loOne.getIdentifier())) {
				loInfo = loOne;
			}
		}
		assertTrue(null != loInfo, "Projektvorgaenge.jasper is not listed");
		assertEquals("Projekte", loInfo.getStartPoint());
		// the task context menu (POActionStartProjectReporting) preselects this report group
		assertEquals(loInfo.getStartPoint(), JPOMessages.getString("POActionStartProjectReporting.Projekte"));
		POReportParameterInfo loParams = loManager.getReportParameterInfo("Projektvorgaenge.jasper");
		// Only the first widget is checked. Its "reportKey" entry names the report parameter
		// "tasks", which fill sets to the chosen project IDs.
		assertEquals(PORepTasksWidget.class, loParams.getWidgets().get(0).moClass);
		assertEquals("tasks", loParams.getWidgets().get(0).moParameterMap.get("reportKey"));

		// With "memory:" and create=true, Derby builds the database i16report in memory. It stays
		// there after the connection closes, as long as the JVM runs.
		try (Connection loCon = DriverManager.getConnection("jdbc:derby:memory:i16report;create=true"); Statement loSt = loCon.createStatement()) {
			loSt.execute("CREATE TABLE T_TASK (TASK_ID BIGINT, PROJECT_FK BIGINT, RECORD_POS BIGINT, SHORT_NAME VARCHAR(80), LONG_NAME VARCHAR(80),"
					+ " DATESTART_PLAN TIMESTAMP, DATEEND_PLAN TIMESTAMP)");
			// Tasks 1 to 3 belong to project 1, and tasks 11 and 12 to project 11. The assertions
			// expect each project's own row (position 0) only as a "Projekt <short name>" heading,
			// without its long name, and the other rows with short and long names.
			loSt.execute("INSERT INTO T_TASK VALUES (1, 1, 0, 'Haus', 'Einfamilienhaus', '2026-01-05 08:00:00', '2026-01-30 17:00:00'),"
					+ " (2, 1, 1, 'Keller', 'Keller ausheben', '2026-01-05 08:00:00', '2026-01-09 17:00:00'),"
					+ " (3, 1, 2, 'Rohbau', 'Waende mauern', '2026-01-12 08:00:00', '2026-01-23 17:00:00'),"
					+ " (11, 11, 0, 'Garage', 'Doppelgarage', '2026-02-02 08:00:00', '2026-02-13 17:00:00'),"
					+ " (12, 11, 1, 'Fundament', 'Fundament giessen', '2026-02-02 08:00:00', '2026-02-06 17:00:00')");

			// "1" selects project 1 alone: one page with the Haus heading and its tasks, and
			// nothing of project 11 such as Fundament.
			List<String> loOnePage = fill(loCon, "1");
			assertEquals(1, loOnePage.size());
			assertTrue(loOnePage.get(0).contains("Projekt Haus") && loOnePage.get(0).contains("Keller ausheben") && loOnePage.get(0).contains("Rohbau"),
					loOnePage.get(0));
			assertTrue(!loOnePage.get(0).contains("Fundament") && !loOnePage.get(0).contains("Einfamilienhaus"), loOnePage.get(0));

			// With "1,11" there is one page per project. The expected order puts Garage (project
			// 11) first, although 1 comes first in the string.
			List<String> loTwoPages = fill(loCon, "1,11");
			assertEquals(2, loTwoPages.size());
			assertTrue(loTwoPages.get(0).contains("Projekt Garage") && loTwoPages.get(0).contains("Fundament giessen"), loTwoPages.get(0));
			assertTrue(loTwoPages.get(1).contains("Projekt Haus"), loTwoPages.get(1));
		}
	}

	/** Fills the template as POReportManager.createReport does for a report without data source; the text of each page. */
	private static List<String> fill(Connection poCon, String pstrTasks) throws Exception {
		// "tasks" carries the comma-separated project IDs as one string.
		Map<String, Object> loParams = new HashMap<>();
		loParams.put("tasks", pstrTasks);
		loParams.put("reportOriginator", "admin");
		POReportHandler loHandler = new POReportHandler();
		// A "classpath*:" pattern yields every match on the classpath; only the first is opened.
		// The stream is closed once filling is done, before the printed report is read.
		try (InputStream loIn = POResourceFinderUtil.findResources("classpath*:/reporttemplates/Projektvorgaenge.jasper").get(0).openStream()) {
			assertTrue(loHandler.fillPrintableReport(loIn, loParams, poCon));
		}
		JasperPrint loPrint = loHandler.getPrintableReport();
		List<String> loPages = new ArrayList<>();
		// A page's text is the full text of its top-level JRPrintText elements, each followed by a
		// newline. Text nested inside frames is not visited.
		for (JRPrintPage loPage : loPrint.getPages()) {
			StringBuilder loText = new StringBuilder();
			for (JRPrintElement loElem : loPage.getElements()) {
				if (loElem instanceof JRPrintText) {
					loText.append(((JRPrintText) loElem).getFullText()).append('\n');
				}
			}
			loPages.add(loText.toString());
		}
		return loPages;
	}
}
