/*
 * Orders schedule process-resource entries alphabetically by the short name of their resource,
 * which is looked up by resource ID through the JPOInterface singleton.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.IPOScheduleProcRes;

import java.util.Comparator;

public class POComparatorTaskResByResName implements Comparator {

	public POComparatorTaskResByResName() {
	}

	public int compare(Object o1, Object o2) {
		// Each comparison does two lookups, and compareTo needs both resources and their short
		// names to be non-null.
		JPOInterfaceResource loRes1 = JPOInterface.getInstance().getResource((((IPOScheduleProcRes) o1).getResourceID()),
				true);
		JPOInterfaceResource loRes2 = JPOInterface.getInstance().getResource((((IPOScheduleProcRes) o2).getResourceID()),
				true);

		return (loRes1.getShortName().compareTo(loRes2.getShortName()));
	}
}
