/*
 * Builds a project "Haus" with one task "Rohbau" from 12 to 16 January 2026, opens
 * PO2DialogUserPlanning on it on the event dispatch thread, and reads back the title and the first
 * JTable found in the content pane. The table must have a resource column, one column per task day
 * and two total columns, with headers from JPOMessages.
 */
package de.eltevio.planout.po2.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * User planning (toolbar of the single-project view): the dialog shows a task's day table with the
 * resource column, one column a day and the two totals.
 */
class PO2DialogUserPlanningTest {

	/**
	 * Milliseconds per day; a day number times DAY is that day's midnight in epoch milliseconds.
	 */
	private static final long DAY = 86400000L;

	@Test
	void taskShowsOneColumnADayBetweenResourceAndTotals() throws Exception {
		// Creates the JPOInterface singleton with a PO2AppExtension, unless one already exists
		// with that extension, since other tests in the same JVM may have built it.
		if (null == JPOInterface.getInstance() || !(JPOInterface.getAppExt() instanceof PO2AppExtension)) new JPOInterface(new PO2AppExtension());
		PO2Project loProject = new PO2Project();
		loProject.setProjectID(1);
		loProject.setName("Haus");
		PO2Task loTask = new PO2Task();
		loTask.setID(2);
		loTask.setName("Rohbau");
		loTask.setStartDate(20465 * DAY); // 12.01.2026
		loTask.setEndDate(20469 * DAY); // 16.01.2026
		loTask.setParentProcess(loProject);
		// The task gets an empty resource map.
		loTask.setProcessResources(new Hashtable());
		loProject.addProcess(loTask);

		JTable[] loTable = new JTable[1];
		String[] lstrTitle = new String[1];
		// Swing work runs on the event dispatch thread; results leave the lambda through
		// one-element arrays because captured locals must be effectively final.
		SwingUtilities.invokeAndWait(() -> {
			PO2DialogUserPlanning loDialog = new PO2DialogUserPlanning(null, null);
			loDialog.setDataObject(loTask);
			lstrTitle[0] = loDialog.getTitle();
			loTable[0] = find(loDialog.getContentPane());
			// Disposed before leaving the thread so no window stays open.
			loDialog.dispose();
		});

		assertEquals("Haus - Rohbau", lstrTitle[0]);
		// The 12th to the 16th inclusive gives five day columns between the resource column and
		// the two totals.
		assertEquals(1 + 5 + 2, loTable[0].getColumnCount());
		assertEquals(JPOMessages.getString("str_po2_DUP_res"), loTable[0].getColumnName(0));
		// Day headers are written as day and month, "dd.MM".
		assertEquals("12.01", loTable[0].getColumnName(1));
		assertEquals("16.01", loTable[0].getColumnName(5));
		assertEquals(JPOMessages.getString("str_po2_DUP_sumSoll"), loTable[0].getColumnName(6));
		assertEquals(JPOMessages.getString("str_po2_DUP_sumIST"), loTable[0].getColumnName(7));
	}

	/**
	 * Depth-first search for the first JTable under the container; returns null if there is none.
	 */
	private static JTable find(Container poParent) {
		for (Component loComp : poParent.getComponents()) {
			if (loComp instanceof JTable) {
				return (JTable) loComp;
			}
			// A container holding a table is searched twice, and the second result is returned.
			if (loComp instanceof Container && null != find((Container) loComp)) {
				return find((Container) loComp);
			}
		}
		return null;
	}
}
