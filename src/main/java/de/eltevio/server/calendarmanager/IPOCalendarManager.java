/*
 * Declares the calendar service. It reads the system calendar, work calendars and calendar groups,
 * and saves, duplicates and deletes them under a context ID. It also looks up single days and
 * builds a first system calendar or working times from a POCalendarChangeWorktimeEvent. Default
 * rules give, for a date, a boolean and an int day type. POBufferDelegate uses three of the reads:
 * system calendar, all groups and a single calendar.
 */
package de.eltevio.server.calendarmanager;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IPOCalendarManager {

	public PO2WorkCalendar2 getSystemCalendar() throws Exception;

	public List<PO2WorkCalendarGroup> getAllWorkcalendarGroups() throws Exception;

    public List<PO2WorkCalendar2> getAllWorkCalendars() throws Exception;
    
    public Map<Long,PO2WorkCalendar2> getAllWorkCalendarsMap() throws Exception;

	public PO2WorkCalendarGroup getWorkcalendarGroup(long plGroupID) throws Exception;

	public PO2WorkCalendar2 getWorkCalendar(long plCalendarID) throws Exception;
	
	public POWorkCalendarDay findEquivalentDay(long plCalendarID, long plDayID) throws Exception;

	public PO2WorkCalendarGroup saveWorkcalendarGroup(long plContextID, PO2WorkCalendarGroup poGroup) throws Exception;

	public PO2WorkCalendar2 saveWorkcalendar(long plContextID, PO2WorkCalendar2 poCalendar) throws Exception;

	public void deleteWorkCalendarGroup(long plGroupID, long plContextID) throws Exception;

	public PO2WorkCalendar2 duplicate(long plCalendarID, long plContextID,PO2WorkCalendar2 poCalendarTemplate) throws Exception;

	public void deleteWorkcalendar(long plContextID, PO2WorkCalendar2 poCalendar) throws Exception;

	/**
	 * Unlike the other methods here, declares no checked exception.
	 */
	public POWorkCalendarDay getDayObjectByID(long plDayID);

	public long createFirstSystemCalendar(String psName,POCalendarChangeWorktimeEvent event) throws Exception;

	public PO2WorkCalendar2 createWorkingTime(long newCalendarID, long plContextID,POCalendarChangeWorktimeEvent event) throws Exception;

	public boolean calcWorkingDayDefault(Date loActDate);

	public int calcDayTypeDayDefault(Date loActDate);
}
