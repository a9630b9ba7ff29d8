package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;

import java.util.Comparator;

/**
 * Sortiert nach Namen ohne Beachtung der Gross-/Kleinschreibung: Ressourcen nach ihrem Kurznamen,
 * andere Elemente (z.B. Knoten des Ressourcenbaums) nach ihrem Text; leere Namen stehen vorne.
 */
public class POResourceByNameSorter<T> implements Comparator<T> {

	@Override
	public int compare(T po1, T po2) {
		String lstr1 = getName(po1);
		String lstr2 = getName(po2);
		// Null elements and null short names sort first, and two nulls compare equal.
		if (null == lstr1) return null == lstr2 ? 0 : -1;
		if (null == lstr2) return 1;
		return lstr1.compareToIgnoreCase(lstr2);
	}

	private static String getName(Object po) {
		if (null == po) return null;
		if (po instanceof JPOInterfaceResource) return ((JPOInterfaceResource) po).getShortName();
		// Anything that is not a resource is compared by its toString text.
		return po.toString();
	}
}
