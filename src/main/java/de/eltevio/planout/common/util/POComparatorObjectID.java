/*
 * Orders interface objects by their numeric ID, ascending by default or descending when
 * constructed with false; a pair where either argument is not a JPOInterfaceObject compares as
 * equal.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;

import java.util.Comparator;

public class POComparatorObjectID implements Comparator {
	boolean mbAscending;

	public POComparatorObjectID() {
		this(true);
	}

	public POComparatorObjectID(boolean pbAscending) {
		mbAscending = pbAscending;
	}

	public int compare(Object o1, Object o2) {
		if (o1 instanceof JPOInterfaceObject && o2 instanceof JPOInterfaceObject) {
			// Descending swaps the operands, so IDs 3 and 7 give -4 ascending and 4 descending.
			if (mbAscending)
				return (int) (((JPOInterfaceObject) o1).getID() - ((JPOInterfaceObject) o2).getID());
			else
				return (int) (((JPOInterfaceObject) o2).getID() - ((JPOInterfaceObject) o1).getID());
		}
		else
			return 0;
	}

}
