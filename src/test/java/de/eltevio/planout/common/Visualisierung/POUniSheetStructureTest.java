/*
 * Builds a small project model and a matching tree of diagram rows, then moves tasks through the
 * model and POUniSheet and checks the result. Project P holds T1 and T2, and T1 holds A, B and C,
 * and every row carries one activity bar for its process. The level tests call
 * POUniSheet.refreshSubDiags for each row whose children changed and compare row children, sort
 * numbers and summary bars as sets. The clipboard test calls POUniSheet.placeProcess and compares
 * sort numbers. JUnit creates a new instance per test, so each test starts from the same fresh
 * trees.
 */
package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSummaryEntry;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Level changes and clipboard insertion on a project model: the model steps are those of
 * PODispIncreaseLevel, PODispDecreaseLevel and PODispInsertClipboard, the tree is rebuilt by the
 * sheet code they call (refreshSubDiags, placeProcess of addNewProcess).
 */
class POUniSheetStructureTest {

	/**
	 * Milliseconds in one day (24 * 60 * 60 * 1000).
	 */
	private static final long DAY = 86400000L;

	private final PO2Project moProject = new PO2Project();

	/**
	 * T1 and T2 sit under the project with sort numbers 1 and 2, and A, B and C sit under T1 with
	 * 1, 2 and 3.
	 */
	private final PO2Task moT1, moA, moB, moC, moT2;

	private final JPODjtDataDiagram moDiagP, moDiagT1, moDiagA, moDiagB, moDiagC, moDiagT2;

	/**
	 * Holds the project row as its child and is passed to refreshSubDiags together with the row
	 * being rebuilt.
	 */
	private final DjtTableEntry moRoot = new DjtTableEntry("root");

	/**
	 * The model is built first, then one row per process, then the rows are linked so that row
	 * parents mirror process parents.
	 */
	POUniSheetStructureTest() {
		moProject.setProjectID(1);
		moProject.setName("P");
		moT1 = task(moProject, 10, 1);
		moA = task(moT1, 11, 1);
		moB = task(moT1, 12, 2);
		moC = task(moT1, 13, 3);
		moT2 = task(moProject, 20, 2);
		moDiagP = diagram(moProject);
		moDiagT1 = diagram(moT1);
		moDiagA = diagram(moA);
		moDiagB = diagram(moB);
		moDiagC = diagram(moC);
		moDiagT2 = diagram(moT2);
		moDiagT1.addSubDiagram(moDiagA, true);
		moDiagT1.addSubDiagram(moDiagB, true);
		moDiagT1.addSubDiagram(moDiagC, true);
		moDiagP.addSubDiagram(moDiagT1, true);
		moDiagP.addSubDiagram(moDiagT2, true);
		moRoot.addChild(moDiagP);
	}

	@Test
	void increaseThenDecreaseLevelMovesRowsAndSummaryBars() {
		// PODispIncreaseLevel for B: B follows its old parent T1, the later sibling C goes under B
		Vector loFollowing = new Vector();
		// Collects B's later siblings before B leaves T1; with sort numbers 1, 2 and 3, only C
		// qualifies.
		for (Object loSub : moProject.getSubProcesses(moT1.getID())) {
			if (((JPOGanttProcess) loSub).getSortNumber() > moB.getSortNumber()) {
				loFollowing.add(loSub);
			}
		}
		// B moves up to T1's parent, the project.
		moProject.procChangeParent(moB, moT1.getParentProcess());
		// B gets 2, right behind T1; the assertion below expects T2 to end up at 3 after
		// calculateSortNrsAfter.
		moB.setSortNumber(moT1.getSortNumber() + 1);
		moB.calculateSortNrsAfter();
		for (Object loOne : loFollowing) {
			// C moves under B, so the level change keeps the rows that followed B beneath it.
			moProject.procChangeParent((POProcessAdapter) loOne, moB);
		}
		// Each row whose children changed is rebuilt: B gained C, T1 lost B and C, and P gained B.
		POUniSheet.refreshSubDiags(moDiagB, moRoot);
		POUniSheet.refreshSubDiags(moDiagT1, moRoot);
		POUniSheet.refreshSubDiags(moDiagP, moRoot);

		assertEquals(set(moDiagT1, moDiagB, moDiagT2), children(moDiagP));
		assertEquals(set(moDiagA), children(moDiagT1));
		assertEquals(set(moDiagC), children(moDiagB));
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(moT1.getSortNumber(), moB.getSortNumber(), moT2.getSortNumber()));
		// barsOf requires the row entry to be a summary bar whose entries are the bars of the
		// sub-rows.
		assertEquals(set(moDiagA.getEntry()), barsOf(moDiagT1));
		assertEquals(set(moDiagC.getEntry()), barsOf(moDiagB));
		assertTrue(barsOf(moDiagP).contains(moDiagB.getEntry()));

		// PODispDecreaseLevel for B: B goes to the end of its preceding sibling T1 and keeps C
		moB.setSortNumber(moT1.getMaxSortNrFromSubProcs() + 1);
		// Only B's parent changes, so C stays under B and B's own row needs no refresh.
		moProject.procChangeParent(moB, moT1);
		POUniSheet.refreshSubDiags(moDiagT1, moRoot);
		POUniSheet.refreshSubDiags(moDiagP, moRoot);

		assertEquals(set(moDiagT1, moDiagT2), children(moDiagP));
		assertEquals(set(moDiagA, moDiagB), children(moDiagT1));
		assertEquals(set(moDiagC), children(moDiagB));
		assertEquals(2, moB.getSortNumber());
		assertEquals(set(moDiagA.getEntry(), moDiagB.getEntry()), barsOf(moDiagT1));
		assertEquals(set(moDiagT1.getEntry(), moDiagT2.getEntry()), barsOf(moDiagP));
	}

	@Test
	void clipboardTaskGoesBeforeTheSelectedTaskOrToTheEndOfTheProject() {
		// selection B: the copy takes B's place, B and C move on by one
		PO2Task loCopy = copyInto(moT1, 91);
		// Passing B's sort number 2 puts the copy in B's place, giving A 1, copy 2, B 3 and C 4.
		POUniSheet.placeProcess(loCopy, moT1, moB.getSortNumber(), true);
		assertEquals(Arrays.asList(1, 2, 3, 4),
				Arrays.asList(moA.getSortNumber(), loCopy.getSortNumber(), moB.getSortNumber(), moC.getSortNumber()));

		// selection is the project: the copy is appended behind the last task
		PO2Task loCopy2 = copyInto(moProject, 92);
		// The project's highest sub-process sort number is T2's 2, so the copy is placed at 3.
		POUniSheet.placeProcess(loCopy2, moProject, moProject.getMaxSortNrFromSubProcs() + 1, false);
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(moT1.getSortNumber(), moT2.getSortNumber(), loCopy2.getSortNumber()));
	}

	/** a row with one bar, as createDiagAndEntry builds it */
	private static JPODjtDataDiagram diagram(JPOGanttProcess poProc) {
		// A project gets a project row and every other process a process row, each holding one bar
		// for its process.
		JPODjtDataDiagram loDiag = poProc instanceof PO2Project ? new JPODjtProjectDiagram(poProc.getName()) : new JPODjtProcessDiagram(poProc.getName());
		loDiag.setDataObject(poProc);
		JPODjtActivityEntry loBar = new JPODjtActivityEntry();
		loBar.setDataObject(poProc);
		loDiag.addEntry(loBar);
		return loDiag;
	}

	/** what POProcessAdapter.initNewObject(parent, sortNr, project) does to the model */
	private PO2Task copyInto(JPOGanttProcess poParent, long plID) {
		PO2Task loCopy = new PO2Task();
		loCopy.setID(plID);
		loCopy.setName("Copy" + plID);
		loCopy.setParentProcess(poParent);
		// Sort number 0 is only a placeholder; placeProcess assigns the real one.
		loCopy.setSortNumber(0);
		moProject.addProcess(loCopy);
		return loCopy;
	}

	private PO2Task task(JPOGanttProcess poParent, long plID, int piSortNr) {
		PO2Task loTask = new PO2Task();
		loTask.setID(plID);
		loTask.setName("T" + plID);
		// Dates are staggered by ID: task 10 runs from day 20010 to day 20011.
		loTask.setStartDate(20000 * DAY + plID * DAY);
		loTask.setEndDate(20001 * DAY + plID * DAY);
		loTask.setParentProcess(poParent);
		loTask.setSortNumber(piSortNr);
		moProject.addProcess(loTask);
		return loTask;
	}

	private static HashSet<Object> set(Object... poObjects) {
		return new HashSet<Object>(Arrays.asList(poObjects));
	}

	private static HashSet<Object> children(JPODjtDataDiagram poDiag) {
		// A row without children gives an empty set instead of failing.
		return null == poDiag.getChildren() ? new HashSet<Object>() : set((Object[]) poDiag.getChildren());
	}

	private static HashSet<Object> barsOf(JPODjtDataDiagram poDiag) {
		DjtDiagramEntry loEntry = poDiag.getEntry();
		// Fails the test when the row's entry is not a summary bar.
		assertTrue(loEntry instanceof DjtSummaryEntry, "summary bar expected");
		DjtDiagramEntry[] loBars = ((DjtSummaryEntry) loEntry).getEntries();
		List<Object> loList = new ArrayList<Object>();
		// A summary bar with a null entry array counts as having no bars.
		if (null != loBars) {
			loList.addAll(Arrays.asList(loBars));
		}
		return new HashSet<Object>(loList);
	}
}
