/*
 * Orders Gantt processes by the last dot-separated segment of their "up_pos_nr" property, compared
 * as integers. Processes whose segment is missing or empty sort after all others. When a segment
 * is not numeric, the error is logged and the pair is treated as equal.
 */
package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Comparator;

import org.apache.log4j.Category;

public class POComparatorProcsByPosNr implements Comparator {
	private static Category LOG = Category.getInstance(POComparatorProcsByPosNr.class);

	public int compare(Object o1, Object o2) {
		String lstrPosNr1 = ((JPOGanttProcess) o1).getProperty("up_pos_nr");
		if (lstrPosNr1 == null)
			lstrPosNr1 = "";

		String lstrPosNr2 = ((JPOGanttProcess) o2).getProperty("up_pos_nr");
		if (lstrPosNr2 == null)
			lstrPosNr2 = "";

		// Keeps only the text after the last dot, so "2.10" becomes "10"; without a dot,
		// lastIndexOf gives -1 and the whole string stays.
		lstrPosNr1 = lstrPosNr1.substring(lstrPosNr1.lastIndexOf(".") + 1);
		lstrPosNr2 = lstrPosNr2.substring(lstrPosNr2.lastIndexOf(".") + 1);

		// An empty segment counts as larger, which pushes processes without a position number to
		// the end of an ascending sort.
		if (lstrPosNr1.length() == 0 && lstrPosNr2.length() == 0)
			return 0;
		else if (lstrPosNr1.length() == 0)
			return 1;
		else if (lstrPosNr2.length() == 0)
			return -1;

		if (lstrPosNr1.equals(lstrPosNr2))
			return 0;
		else {
			Integer loInt1 = null;
			Integer loInt2 = null;
			try {
				loInt1 = Integer.valueOf(lstrPosNr1);
				loInt2 = Integer.valueOf(lstrPosNr2);
			}
			catch (NumberFormatException e) {
				// a non-numeric value leaves null and is logged below
			}
			if (loInt1 != null && loInt2 != null) {
				// The comparison is numeric, so "9" comes before "10" although text order would
				// put it after.
				return loInt1.intValue() < loInt2.intValue() ? -1 : 1;
			}
			else {
				LOG.error(JPOMessages.getString("e_Zahlenwerte_aus_PosNr"));
				return 0;
			}
		}
	}

}
