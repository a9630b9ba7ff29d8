/*
 * Declares persistence operations for work calendars, their days and calendar groups, as
 * implemented by POCalendarmanagerDAO with JPA. A usage check reports which res_id rows of t_res
 * still refer to a calendar.
 */
package de.eltevio.server.calendarmanager;

import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;

import java.util.List;

public interface IPOCalendarmanagerDAO {
	public List<PO2WorkCalendar2> loadAllWorkcalendars() throws Exception;
	public List<PO2WorkCalendarGroup> loadAllWorkcalendarGroups() throws Exception;
	public PO2WorkCalendarGroup writeWorkCalendarGroup(PO2WorkCalendarGroup poGroup) throws Exception;
	public PO2WorkCalendar2 saveWorkCalendar(PO2WorkCalendar2 poWorkCalendar) throws Exception;
	public PO2WorkCalendar2 findWorkCalendar(long plCalendarID) throws Exception;
	public PO2WorkCalendarGroup findWorkcalendarGroup(long plGroupID) throws Exception;
	public POWorkCalendarDay loadCalendarDay(long plDayID) throws Exception;
	public void deleteWorkCalendarGroup(long plGroupFK) throws Exception;
	/**
	 * The implementation shown returns null when no calendar is flagged as system calendar.
	 */
	public PO2WorkCalendar2 getSystemCalendar() throws Exception;
	public void deleteWorkCalendar(PO2WorkCalendar2 poWorkCalendar) throws Exception;
	/**
	 * A non-empty result makes deleteWorkCalendar refuse to delete.
	 */
	public Integer[] checkCalendarUsage(long plCalendarFK) throws Exception; 

}
