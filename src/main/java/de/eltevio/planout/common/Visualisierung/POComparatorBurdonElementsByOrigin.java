package de.eltevio.planout.common.Visualisierung;

import java.util.Comparator;

public class POComparatorBurdonElementsByOrigin implements Comparator {

	public POComparatorBurdonElementsByOrigin() {
		super();
	}

	/**
	 * Compare two elements
	 * 
	 * @param poP1 first element
	 * @param poP2 second element
	 * @return always 0, all elements are treated as equal
	 */
	public int compare(Object poP1, Object poP2) {
		// These casts make JPOInterfaceBurdonElement a precondition: any other argument throws
		// ClassCastException, although the result is always 0.
		JPOInterfaceBurdonElement lo1 = (JPOInterfaceBurdonElement) poP1;
		JPOInterfaceBurdonElement lo2 = (JPOInterfaceBurdonElement) poP2;

		return 0;
	}

	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
