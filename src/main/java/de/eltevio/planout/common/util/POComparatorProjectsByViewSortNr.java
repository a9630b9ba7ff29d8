/*
 * Orders interface objects by an Integer stored under a property key built from the view hash code
 * passed to the constructor, so one comparator instance sorts for one view only.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;

import java.util.Comparator;

public class POComparatorProjectsByViewSortNr implements Comparator {
	int mnViewHashCode;

	public POComparatorProjectsByViewSortNr(int pnViewHashCode) {
		mnViewHashCode = pnViewHashCode;
	}

	public int compare(Object o1, Object o2) {
		if (o1 instanceof JPOInterfaceObject && o2 instanceof JPOInterfaceObject) {
			Object loSort1 = ((JPOInterfaceObject) o1).getPropertyObject("view_sort_nr@" + mnViewHashCode);
			Object loSort2 = ((JPOInterfaceObject) o2).getPropertyObject("view_sort_nr@" + mnViewHashCode);

			// Objects without an Integer under that key sort before those with one: only the first
			// lacking it gives -1, both lacking it give 0, and only the second lacking it gives 1.
			if (!(loSort1 instanceof Integer))
				return (loSort2 instanceof Integer) ? -1 : 0;
			else if (!(loSort2 instanceof Integer))
				return 1;
			else
				return ((Integer) loSort1).intValue() - ((Integer) loSort2).intValue();
		}
		else
			return 0;
	}

}
