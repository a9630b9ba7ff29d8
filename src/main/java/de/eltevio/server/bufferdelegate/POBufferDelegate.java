/*
 * Implements IPOInterfaceBufferDelegate by handing each calendar lookup to the injected
 * IPOCalendarManager and returning its result, or letting its exception pass, unchanged.
 */
package de.eltevio.server.bufferdelegate;

import de.eltevio.planout.common.util.clientbuffer.IPOInterfaceBufferDelegate;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POBufferDelegate implements IPOInterfaceBufferDelegate {

	/**
	 * Set by Spring injection; the delegating methods call it with no null check, so they need the
	 * bean to be wired.
	 */
	@Autowired
	private IPOCalendarManager moCalendarManager;
	
	@Override
	public PO2WorkCalendar2 getSystemCalendar() throws Exception {
		return moCalendarManager.getSystemCalendar();
	}

	@Override
	public List<PO2WorkCalendarGroup> getAllWorkCalendarGroups() throws Exception {
		return moCalendarManager.getAllWorkcalendarGroups();
	}

	@Override
	public PO2WorkCalendar2 getWorkCalendar(long plCalendar) throws Exception {
		return moCalendarManager.getWorkCalendar(plCalendar);
	}

	@Override
	public void setVirtualCalendar(PO2WorkCalendar2 clone) {		
	}
}
