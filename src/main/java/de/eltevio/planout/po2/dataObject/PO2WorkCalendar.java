/*
 * Subclass of POWorkCalendar that adds no state or behaviour of its own beyond a static log4j
 * logger.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POWorkCalendar;

import org.apache.log4j.Category;

/**
 * Work calendar data object
 */

public class PO2WorkCalendar extends POWorkCalendar {
	private static Category LOG = OCLogCategory.getInstance(PO2WorkCalendar.class);

}
