package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.dialog.PORMApplyHolidayDialog;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionRefreshWorkcalendarManager;
import de.eltevio.planout.ressourceManager.workcalendar.action.POActionWorkcalendarBase;
import de.eltevio.server.calendarmanager.IPOCalendarManager;

import java.awt.event.ActionEvent;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

import de.jollyday.Holiday;
import de.jollyday.HolidayManager;

/**
 * "Feiertage ueberschreiben": sets the public holidays of a country/region (jollyday) in a date
 * range of the selected work calendar. Holiday days get the day type holiday and the holiday's
 * name; they stay working days only if the dialog says so. Days of the range that were public
 * holidays before and are none now get their default type back; company holidays stay.
 */
public class PORMApplyHolidaysToCalendar extends POActionWorkcalendarBase {

	private static final long serialVersionUID = 1L;

	private static Category LOG = OCLogCategory.getInstance(PORMApplyHolidaysToCalendar.class);

	public PORMApplyHolidaysToCalendar(POIdentifier poIdent) {
		super(poIdent, JPOMessages.getString("PORMApplyHolidayDialog.title"), null);
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("PORMApplyHolidayDialog.title"));
	}

	public void actionPerformed(ActionEvent poEvent) {
		Object loSelection = getSelction();
		if (!(loSelection instanceof PO2WorkCalendar2)) {
			return;
		}
		IPOCalendarManager loDelegate = getCalendarDelegate();
		// Without a calendar manager no defaults can be computed, so nothing happens.
		if (null == loDelegate) {
			return;
		}
		PO2WorkCalendar2 loCal = (PO2WorkCalendar2) loSelection;
		PORMApplyHolidayDialog loDialog = new PORMApplyHolidayDialog(loCal);
		loDialog.setVisible(true);
		// A cancelled dialog changes nothing.
		if (!loDialog.wasOK()) {
			return;
		}
		try {
			LocalDate loFrom = toLocalDate(loDialog.getStartDate());
			LocalDate loUntil = toLocalDate(loDialog.getEndDate());
			Map<LocalDate, String> loHolidays = new HashMap<LocalDate, String>();
			for (Holiday loHoliday : HolidayManager.getInstance(loDialog.getCountry()).getHolidays(loFrom, loUntil, loDialog.getRegion())) {
				// Map from date to name: if two holidays fall on one date, only one name is kept.
				loHolidays.put(loHoliday.getDate(), loHoliday.getDescription());
			}
			applyHolidays(loCal, loHolidays, loFrom, loUntil, loDialog.getUseHolydayAsWD(), loDelegate);
			// The calendar is saved only when applyHolidays did not throw, and it is saved even if
			// no day changed.
			loDelegate.saveWorkcalendar(JPOInterface.getInstance().getClientID(), loCal);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			JOCErrorHandler.displayException(ex);
		}
		// The refresh also runs after a failure, so the view shows the stored calendar.
		new POActionRefreshWorkcalendarManager(PORessourceManagerFrame.getInstance(),
				PORessourceManagerFrame.getInstance().getWorkCalendarInstance()).actionPerformed(null);
	}

	static LocalDate toLocalDate(Date poDate) {
		// Uses the system time zone, the same one applied to the dialog dates and to the calendar
		// days, so they compare consistently.
		return poDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * Writes the holidays (date to name) into the calendar's days between from and until
	 * (inclusive); returns the number of changed days.
	 */
	static int applyHolidays(PO2WorkCalendar2 poCal, Map<LocalDate, String> poHolidays, LocalDate poFrom, LocalDate poUntil,
			boolean pbHolidayIsWorkingDay, IPOCalendarManager poDefaults) {
		int liChanged = 0;
		for (POWorkCalendarDay loDay : poCal.getWorkCalendarDays()) {
			// Days without a date are never touched.
			if (null == loDay.getDate()) {
				continue;
			}
			LocalDate loDate = toLocalDate(loDay.getDate());
			// Both ends of the range are inclusive.
			if (loDate.isBefore(poFrom) || loDate.isAfter(poUntil)) {
				continue;
			}
			// A day that is already the same holiday is written again and still counted as
			// changed.
			if (poHolidays.containsKey(loDate)) {
				loDay.setDayType((int) POWorkCalendarDay.DAY_TYPE_HOLIDAY);
				loDay.setWorkingDay(pbHolidayIsWorkingDay);
				loDay.setDescription(poHolidays.get(loDate));
				liChanged++;
			} else if (loDay.getDayType() == POWorkCalendarDay.DAY_TYPE_HOLIDAY) {
				loDay.setDayType(poDefaults.calcDayTypeDayDefault(loDay.getDate()));
				loDay.setWorkingDay(poDefaults.calcWorkingDayDefault(loDay.getDate()));
				loDay.setDescription(null);
				liChanged++;
			}
		}
		return liChanged;
	}

	/**
	 * Only for a selected work calendar.
	 */
	public boolean isEnabled() {
		if (!moIsEnabledByRole) {
			return false;
		}
		return getSelction() instanceof PO2WorkCalendar2;
	}
}
