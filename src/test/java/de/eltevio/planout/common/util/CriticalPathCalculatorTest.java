package de.eltevio.planout.common.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Critical path as DispShowCPM and POProjectAdapter.calcCPM mark it: tasks without float to the
 * project end over their relations are critical, a summary task is critical through a critical child.
 * No work calendar is running here, so float counts in calendar time.
 */
class CriticalPathCalculatorTest {

	/**
	 * Milliseconds per hour. Task dates and lags are given in hours.
	 */
	private static final long H = 3600000L;

	private static JPOInterfaceProcess task(long plID, long plParent, long plStartH, long plEndH, boolean pbSum) {
		return new JPOInterfaceProcess() {
			@Override
			public long getID() {
				return plID;
			}

			@Override
			public long getParentProcessID() {
				return plParent;
			}

			@Override
			public long getStartDate() {
				return plStartH * H;
			}

			@Override
			public long getEndDate() {
				return plEndH * H;
			}

			@Override
			public boolean isSumTask() {
				return pbSum;
			}
		};
	}

	private static JPOInterfaceRelation link(long plPred, long plSucc, int piType, long plLagH) {
		return new JPOInterfaceRelation() {
			@Override
			public long getPredID() {
				return plPred;
			}

			@Override
			public long getSuccID() {
				return plSucc;
			}

			@Override
			public int getRelationType() {
				return piType;
			}

			@Override
			public long getMinLinkDist() {
				return plLagH * H;
			}
		};
	}

	/**
	 * Summary tasks and their children sit in one flat vector. Children are tied to their summary
	 * only by getParentProcessID, and parent 0 matches no task here.
	 */
	private static JPOInterfaceProject project(Vector<JPOInterfaceRelation> poRels, JPOInterfaceProcess... poProcs) {
		Vector<JPOInterfaceProcess> loProcs = new Vector<>();
		for (JPOInterfaceProcess loP : poProcs) loProcs.add(loP);
		return new JPOInterfaceProject() {
			@Override
			public Vector getSubProcessesRecursive() {
				return loProcs;
			}

			@Override
			public Vector getRelations() {
				return poRels;
			}
		};
	}

	@Test
	void tasksWithoutFloatAreCritical() {
		// The latest end of all tasks is 20 h, the project end the float is measured against.
		JPOInterfaceProcess loSum = task(1, 0, 0, 20, true);
		JPOInterfaceProcess loA = task(2, 1, 0, 10, false);
		JPOInterfaceProcess loB = task(3, 0, 10, 20, false);
		JPOInterfaceProcess loC = task(4, 0, 0, 5, false); // ends 5 h before B needs it
		JPOInterfaceProcess loD = task(5, 0, 12, 20, false); // finish-finish with B
		JPOInterfaceProcess loE = task(6, 0, 0, 8, false); // start-start with lag 2 h: B could start later
		JPOInterfaceProcess loF = task(7, 0, 0, 15, false); // no successor, ends before the project end
		Vector<JPOInterfaceRelation> loRels = new Vector<>();
		loRels.add(link(2, 3, 0, 0)); // A -> B finish-start
		loRels.add(link(4, 3, 0, 0)); // C -> B finish-start
		loRels.add(link(5, 3, 2, 0)); // D -> B finish-finish
		loRels.add(link(6, 3, 1, 2)); // E -> B start-start, 2 h lag

		JPOInterfaceProject loProject = project(loRels, loSum, loA, loB, loC, loD, loE, loF);
		CriticalPathCalculator.markCriticalPath(loProject);

		assertTrue(loA.isCritical());
		assertTrue(loB.isCritical());
		assertTrue(loD.isCritical());
		// C ends at 5 and B starts at 10, so C has 5 h float.
		assertFalse(loC.isCritical());
		// B starts at 10, while E's start at 0 plus the 2 h lag needs only 2, so E has 8 h float.
		assertFalse(loE.isCritical());
		// F ends at 15, 5 h before the project end at 20.
		assertFalse(loF.isCritical());
		// the summary task takes the state of its critical child A
		assertTrue(loSum.isCritical());
	}

	@Test
	void summaryTaskWithoutCriticalChildIsResetOnRecalculation() {
		JPOInterfaceProcess loSum = task(1, 0, 0, 5, true);
		JPOInterfaceProcess loA = task(2, 1, 0, 5, false); // ends 5 h before the project end
		JPOInterfaceProcess loB = task(3, 0, 0, 10, false);
		JPOInterfaceProject loProject = project(new Vector<>(), loSum, loA, loB);
		// marked critical by an earlier run
		loSum.setCritical(true);
		// The run must clear flags as well as set them. A, the summary's only child, has 5 h
		// float, and B ends at the project end of 10.
		CriticalPathCalculator.markCriticalPath(loProject);

		assertFalse(loA.isCritical());
		assertTrue(loB.isCritical());
		assertFalse(loSum.isCritical());
	}
}
