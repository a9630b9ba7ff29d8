/*
 * Runs a flat list of five rows through an OCFilterChain and checks which rows remain and in what
 * order. The list is project Kran with Alpha and Beta, then project Halle with Gamma, in tree
 * order. One test combines the short-name and full-projects filters, the other combines the
 * start-date and end-date filters. Each test builds its own chain with chain(), whose supplier
 * returns the same moRows list.
 */
package de.eltevio.planout.common.Visualisierung.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Filter chain of the planning table (as JPODjtTable builds it): rows are the flattened diagram
 * tree; a parent row stays while one of its sub-rows matches, "full projects" adds the rest of a
 * matching project.
 */
class POFilterViewTest {

	private static final long DAY = 86400000L;

	/**
	 * Rows in display order, each project row followed by its task rows.
	 */
	private final List<Object> moRows = new ArrayList<>();

	private JPODjtDataDiagram moP1, moAlpha, moBeta, moP2, moGamma;

	POFilterViewTest() {
		PO2Project loP1 = project(1, "Kran");
		moP1 = diagram(loP1);
		// Day numbers from the epoch: Alpha runs from 100 to 105, Beta from 110 to 112 and Gamma
		// from 90 to 95.
		moAlpha = child(moP1, task(loP1, 11, "Alpha Fundament", 100, 105));
		moBeta = child(moP1, task(loP1, 12, "Beta Montage", 110, 112));
		PO2Project loP2 = project(2, "Halle");
		moP2 = diagram(loP2);
		moGamma = child(moP2, task(loP2, 21, "Gamma Dach", 90, 95));
		moRows.addAll(Arrays.asList(moP1, moAlpha, moBeta, moP2, moGamma));
	}

	@Test
	void shortNameKeepsMatchingRowsWithTheirParentsAndFullProjectsAddsTheRest() {
		POFilterShortName loName = new POFilterShortName();
		POFilterFullProjects loFull = new POFilterFullProjects();
		OCFilterChain loChain = chain(loName, loFull);

		loName.setValue("ALPHA");
		// "ALPHA" matches "Alpha Fundament" in any case, and P1 stays as the parent of that match.
		assertEquals(Arrays.asList(moP1, moAlpha), loChain.doFilter(moRows));
		// wildcard inside the text, case does not matter
		loName.setValue("g*dach");
		assertEquals(Arrays.asList(moP2, moGamma), loChain.doFilter(moRows));

		loName.setValue("alpha");
		loFull.setValue("true");
		// With full projects on, Beta joins as the rest of matching project P1, while P2 stays
		// out.
		assertEquals(Arrays.asList(moP1, moAlpha, moBeta), loChain.doFilter(moRows));

		loName.resetFilter();
		// Once the name filter is reset, every row comes back, although full projects is still set
		// to "true".
		assertEquals(moRows, loChain.doFilter(moRows));
	}

	@Test
	void dateRangeKeepsTasksStartingOnOrAfterTheStartDayAndEndingByTheEndDay() {
		POFilterDateStart loFrom = new POFilterDateStart();
		POFilterDateEnd loUntil = new POFilterDateEnd();
		OCFilterChain loChain = chain(loFrom, loUntil);

		// The start is one hour into day 100, yet Alpha starting at 0:00 that day is kept; Gamma
		// (day 90) drops, and P2 with it.
		loFrom.setValue(String.valueOf(100 * DAY + 3600000L)); // the start day counts from 0:00
		assertEquals(Arrays.asList(moP1, moAlpha, moBeta), loChain.doFilter(moRows));
		// Ending on day 105 keeps Alpha (which ends on day 105) and drops Beta (which ends on day
		// 112).
		loUntil.setValue(String.valueOf(105 * DAY)); // Alpha ends on day 105 -> inside
		assertEquals(Arrays.asList(moP1, moAlpha), loChain.doFilter(moRows));
		loFrom.resetFilter();
		loUntil.resetFilter();
		assertEquals(moRows, loChain.doFilter(moRows));
	}

	private OCFilterChain chain(de.eltevio.common.util.filter.OCFilter... poFilters) {
		// Filters are added while the chain is disabled and take effect once endableFilterChain,
		// named as it stands, enables it.
		OCFilterChain loChain = new OCFilterChain(() -> moRows);
		loChain.disableFilterChain();
		for (de.eltevio.common.util.filter.OCFilter loOne : poFilters) {
			loChain.addFilter(loOne);
		}
		loChain.endableFilterChain();
		return loChain;
	}

	private static PO2Project project(int piID, String pstrName) {
		PO2Project loProject = new PO2Project();
		loProject.setProjectID(piID);
		loProject.setName(pstrName);
		return loProject;
	}

	private static PO2Task task(PO2Project poProject, long plID, String pstrName, long plStartDay, long plEndDay) {
		PO2Task loTask = new PO2Task();
		loTask.setID(plID);
		loTask.setName(pstrName);
		loTask.setParentProcess(poProject);
		loTask.setStartDate(plStartDay * DAY);
		loTask.setEndDate(plEndDay * DAY);
		poProject.addProcess(loTask);
		return loTask;
	}

	private static JPODjtDataDiagram diagram(JPOGanttProcess poProc) {
		JPODjtDataDiagram loDiag = new JPODjtDataDiagram(poProc.getName());
		loDiag.setDataObject(poProc);
		return loDiag;
	}

	private static JPODjtDataDiagram child(JPODjtDataDiagram poParent, JPOGanttProcess poProc) {
		JPODjtDataDiagram loDiag = diagram(poProc);
		poParent.addChild(loDiag);
		return loDiag;
	}
}
