/*
 * Carries worktime change data in public fields: three maps from Integer keys to Long values,
 * named for from, to and percent, plus a from date and a to date.
 */
package de.eltevio.server.calendarmanager;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class POCalendarChangeWorktimeEvent implements Serializable{
	public Map<Integer, Long> moFromMapping;
	public Map<Integer, Long> moToMapping;
	public Map<Integer, Long> moPercentMapping;
	public Date moFromDate;
	public Date moToDate; //part of from-to-period

	/**
	 * Leaves every field null.
	 */
	public POCalendarChangeWorktimeEvent() {}
	
	public POCalendarChangeWorktimeEvent(Date date) {
		moToMapping = new HashMap<Integer, Long>();
		moPercentMapping = new HashMap<Integer, Long>();
		moFromMapping = new HashMap<Integer, Long>();
	}

}
