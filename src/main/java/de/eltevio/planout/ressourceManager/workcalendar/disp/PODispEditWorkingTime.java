/*
 * Dispatcher action that sends a worktime change event to the calendar manager's createWorkingTime
 * for the given calendar ID and the current client. It fires success, or logs the exception and
 * fires a failure with code 146.
 */
package de.eltevio.planout.ressourceManager.workcalendar.disp;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.server.calendarmanager.POCalendarChangeWorktimeEvent;

import org.apache.log4j.Category;

public class PODispEditWorkingTime extends OCDispatchActionBase {
	private static Category LOG = OCLogCategory.getInstance(PODispEditWorkingTime.class);

	private POCalendarChangeWorktimeEvent moEvent;
	private long mlTargetID;

	/**
	 * The calendar ID comes second in the constructor but is passed before the event to
	 * createWorkingTime.
	 */
	public PODispEditWorkingTime(POCalendarChangeWorktimeEvent poEvent, long plCalendarID) {
		mlTargetID = plCalendarID;
		moEvent = poEvent;
	}

	public void executeAction() {
		try {
			JPOInterface.getInstance().getBeanAccess().getCalendarManager().createWorkingTime(
					JPOInterface.getInstance().getClientID(), mlTargetID, moEvent);
			fireSuccess();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			fireFailure(new OCFailEvent(this, ex.getMessage(), 146));
		}
	}
}
