/*
 * Implements the calendar delegate by forwarding each call to the client data buffer singleton, so
 * callers read calendars already held in the client; one delegate instance is handed out through
 * getInstance.
 */
package de.eltevio.planout.common.util.clientbuffer;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;

import java.util.List;

import org.apache.log4j.Category;

/**
 * Gives access to the work calendars buffered in the client by delegating to the
 * POClientDataBuffer.
 */

public class POClientBufferDelegate implements IPOInterfaceBufferDelegate {
	private static Category LOG = OCLogCategory.getInstance(POClientBufferDelegate.class);

	private static POClientBufferDelegate moInstance = null;

	private POClientBufferDelegate() {

	}

	/**
	 * Creates the delegate on the first call and returns that same object afterwards.
	 */
	public static POClientBufferDelegate getInstance() {
		if (null == moInstance) {
			moInstance = new POClientBufferDelegate();
		}
		return moInstance;
	}

	@Override
	public PO2WorkCalendar2 getSystemCalendar() throws Exception {
		return null;
	}

	@Override
	public PO2WorkCalendar2 getWorkCalendar(long plCalendar) throws Exception {
		// Returns null when the id is not in the client buffer.
		return POClientDataBuffer.getInstance().getWorkCalendar(plCalendar);
	}

	@Override
	public List<PO2WorkCalendarGroup> getAllWorkCalendarGroups() throws Exception {
		return POClientDataBuffer.getInstance().getAllWorkCalendarGroups();
	}

	public void reloadAllWorkcalendars() {
		POClientDataBuffer.getInstance().reloadAllWorkcalendars();
	}

	@Override
	public void setVirtualCalendar(PO2WorkCalendar2 clone) {
		// Places the calendar in the data buffer under a fixed key, where getWorkCalendar can then
		// find it.
		POClientDataBuffer.getInstance().setVirualCalendar(clone);
	}
}
