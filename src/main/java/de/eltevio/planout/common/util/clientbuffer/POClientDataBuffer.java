/*
 * Keeps a client copy of all work calendars and calendar groups, keyed by id, and updates it from
 * server mutation messages. The single instance, created under a class lock, loads both maps once;
 * onMessage then removes deleted ids, refetches inserted or updated ids, marks buffered projects
 * changed by other clients as dirty, and finally forwards the message to the registered listeners.
 */
package de.eltevio.planout.common.util.clientbuffer;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.server.lockmanager.POLockmanager;
import de.eltevio.server.lockmanager.POLockmanagerMutationmessage;
import de.eltevio.server.lockmanager.POLockmanagerMutationmessageObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.apache.log4j.Category;

/**
 * This class buffers the work calendars and work calendar groups in the client and keeps them up
 * to date using the mutation messages sent by the server.
 * 
 * 
 */
public class POClientDataBuffer extends POClientBufferBase {
	private static Category LOG = OCLogCategory.getInstance(POClientDataBuffer.class);

	private static POClientDataBuffer moInstance;

	private Map<Long, PO2WorkCalendarGroup> moCalendarGroupBuffer = Collections.synchronizedMap(new HashMap<Long, PO2WorkCalendarGroup>());
	private Map<Long, PO2WorkCalendar2> moWorkCalendarBuffer = Collections.synchronizedMap(new HashMap<Long, PO2WorkCalendar2>());

	private POClientDataBuffer() {
		init();
	}

	private void init() {
		try {
			// Both lists are fetched before anything is stored, so if either call throws, the
			// error is logged and both maps stay empty.
			List<PO2WorkCalendarGroup> loGroups = JPOInterface.getInstance().getBeanAccess().getCalendarManager().getAllWorkcalendarGroups();
			List<PO2WorkCalendar2> loCals = JPOInterface.getInstance().getBeanAccess().getCalendarManager().getAllWorkCalendars();

			for (PO2WorkCalendarGroup loOneGroup : loGroups) {
				moCalendarGroupBuffer.put(loOneGroup.getID(), loOneGroup);
			}

			for (PO2WorkCalendar2 loOneCal : loCals) {
				moWorkCalendarBuffer.put(loOneCal.getID(), loOneCal);
			}
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * The null check and creation share the class lock, so concurrent first callers still build
	 * only one buffer and load the calendars once.
	 */
	static POClientDataBuffer getInstance() {
		synchronized (POClientDataBuffer.class) {
			if (null == moInstance) {
				moInstance = new POClientDataBuffer();
			}
		}
		return moInstance;
	}

	public List<PO2WorkCalendarGroup> getAllWorkCalendarGroups() {
		// Returns a new list, so adding or removing entries does not change the buffer; the group
		// objects themselves are shared.
		return new Vector<PO2WorkCalendarGroup>(moCalendarGroupBuffer.values());
	}

	public PO2WorkCalendar2 getWorkCalendar(long plCalendarID) {
		
		return moWorkCalendarBuffer.get(plCalendarID);

	}

	public List<PO2WorkCalendar2> getAllWorkCalendars() {
		return new Vector<PO2WorkCalendar2>(moWorkCalendarBuffer.values());
	}

	/**
	 * Fetches one group again and overwrites its entry; on failure the old entry is kept and the
	 * error logged.
	 */
	private void reloadCalendarGroup(long plCalendarGroup) {
		try {
			PO2WorkCalendarGroup loGroup = JPOInterface.getInstance().getBeanAccess().getCalendarManager().getWorkcalendarGroup(plCalendarGroup);
			moCalendarGroupBuffer.put(plCalendarGroup, loGroup);
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}

	}

	/**
	 * Returns the first buffered calendar flagged as system calendar, or null if none is; with
	 * several flagged, map order decides.
	 */
	public PO2WorkCalendar2 getSystemCalnedar() throws Exception {
		for (PO2WorkCalendar2 loCalen : getAllWorkCalendars()) {
			if (loCalen.isSystemCalendar()) {
				return loCalen;
			}
		}
		return null;
	}

	private void reloadCalendar(long plCalendar) {
		try {
			PO2WorkCalendar2 loCal = JPOInterface.getInstance().getBeanAccess().getCalendarManager().getWorkCalendar(plCalendar);
			moWorkCalendarBuffer.put(plCalendar, loCal);
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}

	}

	public void reloadAllWorkcalendars() {
		try {
			List<PO2WorkCalendar2> loList = JPOInterface.getInstance().getBeanAccess().getCalendarManager().getAllWorkCalendars();
			// Clearing only after the fetch succeeded keeps the old entries if the server call
			// throws; once cleared, any calendar stored with setVirualCalendar is gone too.
			moWorkCalendarBuffer.clear();
			for (PO2WorkCalendar2 lo : loList) {
				moWorkCalendarBuffer.put(lo.getID(), lo);
			}
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	@Override
	public void onMessage(Message poMessage) {
		// Only object messages are handled; any other message is dropped without logging or
		// notifying listeners.
		if (poMessage instanceof ObjectMessage) {
			try {
				Object loBody = ((ObjectMessage) poMessage).getObject();
				if (loBody instanceof POLockmanagerMutationmessage) {
					POLockmanagerMutationmessage loBaseMessage = (POLockmanagerMutationmessage) loBody;
					
					// projects marked dirty by another client
					if (loBaseMessage.getObjectType() == POLockmanager.OBJECT_TYPE_PROJECT && loBaseMessage.getMessageType() == POLockmanager.MESSAGE_TYPE_UPDATE) {
						JPOInterface instance = JPOInterface.getInstance();
						// Updates sent by this client are skipped; for others, each listed
						// buffered project is marked dirty and every frame's Gantt table and sheet
						// repainted.
						if (loBaseMessage.getClientID() != instance.getClientID()
								&& loBody instanceof POLockmanagerMutationmessageObject) {

							POLockmanagerMutationmessageObject mutationMessage = (POLockmanagerMutationmessageObject) loBody;
							for (Long projectId : mutationMessage.getObjectIds()) {
								if (instance.isProjectInBuffer(projectId)) {
									JPOGanttProject project = instance.getProject(new PDProcessTypeID(projectId, PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
									project.setDirty(true);
								}
							}
							JPOInterface.getInstance().getFrameList().forEach(frame -> {
								frame.getGanttChart().getSheet().getTable().repaint();
								frame.getGanttChart().getSheet().repaint();
							});
						}
					}

					// work calendar groups: 4 = deleted, 5 / 3 = reload
					if (loBaseMessage.getObjectType() == POLockmanager.OBJECT_TYPE_CALENDAR_GROUP) {
						if ((loBody instanceof POLockmanagerMutationmessageObject)) {
							POLockmanagerMutationmessageObject loMuta = (POLockmanagerMutationmessageObject) loBody;
							// Deleted ids are removed; inserted or updated ids are fetched again
							// one at a time; other message types leave the buffer unchanged.
							if (loMuta.getMessageType() == POLockmanager.MESSAGE_TYPE_DELETE) {
								for (Long llOneID : loMuta.getObjectIds()) {
									moCalendarGroupBuffer.remove(llOneID);
								}
							} else if (loMuta.getMessageType() == POLockmanager.MESSAGE_TYPE_INSERT || loMuta.getMessageType() == POLockmanager.MESSAGE_TYPE_UPDATE) {
								for (Long llOneID : loMuta.getObjectIds()) {
									reloadCalendarGroup(llOneID);
								}
							}
						}
					}
					// work calendars: 4 = deleted, 5 / 3 = reload
					if (loBaseMessage.getObjectType() == POLockmanager.OBJECT_TYPE_CALENDAR) {
						if ((loBody instanceof POLockmanagerMutationmessageObject)) {
							POLockmanagerMutationmessageObject loMuta = (POLockmanagerMutationmessageObject) loBody;
							if (loMuta.getMessageType() == POLockmanager.MESSAGE_TYPE_DELETE) {
								for (Long llOneID : loMuta.getObjectIds()) {
									moWorkCalendarBuffer.remove(llOneID);
								}
							} else if (loMuta.getMessageType() == POLockmanager.MESSAGE_TYPE_INSERT || loMuta.getMessageType() == POLockmanager.MESSAGE_TYPE_UPDATE) {
								for (Long llOneID : loMuta.getObjectIds()) {
									reloadCalendar(llOneID);
								}
							}
						}
					}

					// Every mutation message reaches the listeners, whatever its object type, and
					// only after the buffers above were updated; an exception earlier in this
					// block skips it.
					publishListenerMessage((POLockmanagerMutationmessage) loBody);
				}
			} catch (Exception ex) {
				LOG.error(ex, ex);
			}
		}

	}

	public void setVirualCalendar(PO2WorkCalendar2 clone) {
		// Stores the given calendar under the fixed key -99, replacing any earlier one there, so
		// getWorkCalendar(-99) returns it until reloadAllWorkcalendars clears the map.
		moWorkCalendarBuffer.put(-99l, clone);
	}
}
