/*
 * Declares calendar access for a buffer: the system calendar, one work calendar by id, all
 * calendar groups, and storing a virtual calendar; the three lookups may throw.
 */
package de.eltevio.planout.common.util.clientbuffer;

import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;

import java.util.List;

public interface IPOInterfaceBufferDelegate {
	public PO2WorkCalendar2 getSystemCalendar() throws Exception;

	public PO2WorkCalendar2 getWorkCalendar(long plCalendar) throws Exception;

	public List<PO2WorkCalendarGroup> getAllWorkCalendarGroups() throws Exception;

	public void setVirtualCalendar(PO2WorkCalendar2 clone);

}
