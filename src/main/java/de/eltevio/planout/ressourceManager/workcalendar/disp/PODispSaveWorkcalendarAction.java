/*
 * Dispatcher action that saves one work calendar through the calendar manager for the current
 * client, then fires success or failure.
 */
package de.eltevio.planout.ressourceManager.workcalendar.disp;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import org.apache.log4j.Category;

public class PODispSaveWorkcalendarAction extends OCDispatchActionBase {

	private static Category LOG = OCLogCategory.getInstance(PODispSaveWorkcalendarAction.class);

	private PO2WorkCalendar2 moToSave = null;

	public PODispSaveWorkcalendarAction(PO2WorkCalendar2 poToSave) {
		moToSave = poToSave;
	}

	public void executeAction() {
		try {
			JPOInterface.getInstance().getBeanAccess().getCalendarManager().saveWorkcalendar(
					JPOInterface.getInstance().getClientID(), moToSave);
			fireSuccess();
		} catch (Exception e) {
			LOG.error(e, e);
			// Unlike the duplicate and worktime actions, this one also shows the error to the user
			// and passes the exception itself, with code 0, in the failure event.
			JOCErrorHandler.displayException(e);
			fireFailure(new OCFailEvent(this, e, 0));
		}
	}

}
