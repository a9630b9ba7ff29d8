/*
 * gathers constants as public static final fields: task status codes, a day length, duration and
 * resource type codes, and aliases of constants from the dispatch mode, application type and view
 * colour enums
 */
package de.eltevio.planout.python;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.util.PODispatchModeType;

public class PyDefines {
	/**
	 * status codes rise from released to canceled, so their numeric order follows the listed order
	 */
	public static final int STATUS_RELEASED    =  100;
	public static final int STATUS_STARTED     =  200;
	public static final int STATUS_INTERRUPTED =  250;
	public static final int STATUS_COMPLETED   =  300;	
	public static final int STATUS_CANCELED    =  350;
	
	/**
	 * evaluated in int arithmetic as 86,400,000, which fits in an int before widening to long
	 */
	public static final long MILLISEC_PER_DAY = 24 * 60 * 60 * 1000;

	public static final int DURATIONTYPE_BKT = 0;
	public static final int DURATIONTYPE_KT  = 1;

	public static final PODispatchModeType DISPATCH_TYPE_EQUAL = PODispatchModeType.EQUAL;
	public static final PODispatchModeType DISPATCH_TYPE_AVAILABILITY = PODispatchModeType.AVAILABILITY;
	
	public static final OCApplicationType PO2 = OCApplicationType.PO2;
	public static final OCApplicationType PO2_VIEWER = OCApplicationType.PO2_VIEWER;
	public static final OCApplicationType PO2_VISUALIZER = OCApplicationType.PO2_VISUALIZER;
	public static final OCApplicationType USERMANAGER = OCApplicationType.USERMANAGER;
	public static final OCApplicationType RESOURCEMANAGER = OCApplicationType.RESOURCEMANAGER;
	public static final OCApplicationType CBMANAGER = OCApplicationType.CBMANAGER;
	public static final OCApplicationType POSERVER = OCApplicationType.POSERVER;
	
	public static final POEnumViewColor VIEWCOLOR_USER = POEnumViewColor.USER;
	public static final POEnumViewColor VIEWCOLOR_ENDANGERMENT = POEnumViewColor.ENDANGERMENT;
	public static final POEnumViewColor VIEWCOLOR_STATUS = POEnumViewColor.STATUS;

	public static final int RESTYPE_ABSOLUTE	 = 2;
	public static final int RESTYPE_REALATIVE = 1;
}
