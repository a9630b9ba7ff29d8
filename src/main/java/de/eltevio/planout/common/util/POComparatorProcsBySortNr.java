/*
 * Orders Gantt processes by their sort number, ascending by default or descending when built with
 * false; a pair with any non-process argument compares as equal.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import java.util.Comparator;

public class POComparatorProcsBySortNr implements Comparator {
	private boolean mbAscending;

	public POComparatorProcsBySortNr() {
		this(true);
	}

	public POComparatorProcsBySortNr(boolean pbAscending) {
		mbAscending = pbAscending;
	}

	public int compare(Object o1, Object o2) {
		if (o1 instanceof JPOGanttProcess && o2 instanceof JPOGanttProcess) {
			int lnSort1 = ((JPOGanttProcess) o1).getSortNumber();
			int lnSort2 = ((JPOGanttProcess) o2).getSortNumber();

			// Descending swaps the operands, so sort numbers 2 and 5 give -3 ascending and 3
			// descending.
			if (mbAscending)
				return lnSort1 - lnSort2;
			else
				return lnSort2 - lnSort1;
		}
		else
			return 0;
	}

}
