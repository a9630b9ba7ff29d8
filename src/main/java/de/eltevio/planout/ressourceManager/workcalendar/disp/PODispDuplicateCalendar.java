/*
 * Dispatcher action that asks the server calendar manager, for the current client ID, to duplicate
 * a calendar into the target ID using the given clone object. It fires success when duplicate
 * returns, and on any exception logs it and fires failure.
 */
package de.eltevio.planout.ressourceManager.workcalendar.disp;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import org.apache.log4j.Category;

/**
 * Duplikator eines Kalenders. Das Duplizieren übernimmt der Kalendermanager. Bei Mißerfolg wird
 * ein OCFailEvent mit dem Code 145 gefeuert.
 */

public class PODispDuplicateCalendar extends OCDispatchActionBase {
	private static Category LOG = OCLogCategory.getInstance(PODispDuplicateCalendar.class);
	private long mlTargetID;
	private PO2WorkCalendar2 moClone;

	public PODispDuplicateCalendar(long plTargetID, PO2WorkCalendar2 poClone) {
		moClone = poClone;
		mlTargetID = plTargetID;

	}

	@Override
	public void executeAction() {
		try {
			JPOInterface.getInstance().getBeanAccess().getCalendarManager().duplicate(
					JPOInterface.getInstance().getClientID(), mlTargetID, moClone);
			fireSuccess();
		} catch (Exception e1) {
			LOG.error(e1, e1);
			// getMessage can be null for some exceptions, and the failure event then carries no
			// text.
			fireFailure(new OCFailEvent(this, e1.getMessage(), 145));
		}
	}

}
