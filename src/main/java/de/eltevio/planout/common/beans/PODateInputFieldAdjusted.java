/*
 * Date input field that can return its date moved to a day bound or onto the application's work
 * calendar. getValueAdjusted takes one of the ADJUST_* codes, and the work-time modes also depend
 * on the kind of the last user input held in the inherited miLastUserInput. An empty field gives
 * null, and ADJUST_NONE, an unknown code or any other input kind gives the date unchanged.
 */
package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.gui.PODateInputField;
import de.eltevio.planout.common.util.POUnitWeek;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Category;

@SuppressWarnings("serial")

public class PODateInputFieldAdjusted extends PODateInputField {
	/** logging facility */
	private static Category LOG = OCLogCategory.getInstance(PODateInputFieldAdjusted.class);

	public static final int ADJUST_NONE = 0; // no time adjustment

	public static final int ADJUST_START_DAY = 1; // lower bound day

	public static final int ADJUST_END_DAY = 2; // upper bound day

	public static final int ADJUST_START_WORKTIME = 3; // start of worktime

	public static final int ADJUST_END_WORKTIME = 4; // end of worktime

	public PODateInputFieldAdjusted() {
		super();
	}

	public PODateInputFieldAdjusted(POIdentifier poIdent) {
		super(poIdent);
	}

	public PODateInputFieldAdjusted(Date date) {
		super(null, date);
	}

	public PODateInputFieldAdjusted(boolean pbWithUI, boolean pbAllowEmpty) {
		super(null, pbWithUI, pbAllowEmpty);
	}

	/**
	 * returns the entered date adjusted by one of the ADJUST_* modes
	 */
	public Object getValueAdjusted(int plAdjustment) {
		Date loDate = (Date) super.getValue();
		if (null == loDate) {
			return null;
		}

		POWorkCalendar loWorkCalendar = JPOInterface.getAppExt().getWorkCalendar();

		switch (plAdjustment) {
		case ADJUST_START_DAY:
			// The calendar uses the default time zone and locale.
			Calendar loCal = Calendar.getInstance();
			loCal.setTime(loDate);
			POWorkCalendar.setCalToDayBoundLower(loCal);
			loDate = loCal.getTime();
			break;
		case ADJUST_END_DAY:
			loCal = Calendar.getInstance();
			loCal.setTime(loDate);
			POWorkCalendar.setCalToDayBoundUpper(loCal);
			loDate = loCal.getTime();
			break;
		case ADJUST_START_WORKTIME:
			try {
				// last user input: 2 = days, 3 = week; 86400000 ms per day
				switch (miLastUserInput) {
				case 3:
					// Integer division gives whole UTC days since the epoch, e.g. 1.5 days of
					// milliseconds gives day 1. The first time increment of that day's week is
					// passed to adjustToWorkTime with true.
					POUnitWeek loWeek = new POUnitWeek(loDate.getTime() / 86400000L);
					loDate = new Date(loWorkCalendar.adjustToWorkTime(loWeek.getFirstTimeIncrement(), true));
					break;
				case 2:
					loDate = new Date(loWorkCalendar.adjustToWorkTime(loDate.getTime(), true));
					break;
				}
			} catch (POExcWorkCalendarExceeded ex) {
				// A calendar overrun is only logged, and the date stays as it was before this
				// step.
				LOG.error(ex, ex);
			}
			break;
		case ADJUST_END_WORKTIME:
			try {
				switch (miLastUserInput) {
				case 3:
					POUnitWeek loWeek = new POUnitWeek(loDate.getTime() / 86400000L);
					loDate = new Date(loWorkCalendar.adjustToWorkTime(loWeek.getLastTimeIncrement(), false));
					break;
				case 2:
					// A day input moves only when it lies exactly on a UTC midnight and
					// adjustToWorkTime with true would change it. The following midnight, 86400000
					// ms later, is then passed to adjustToWorkTime with false, and any other day
					// value is returned as entered.
					if (loWorkCalendar.adjustToWorkTime(loDate.getTime(), true) != loDate.getTime()
							&& loDate.getTime() % 86400000L == 0) {
						loDate = new Date(loWorkCalendar.adjustToWorkTime(loDate.getTime()
								+ 86400000L, false));
					}
					break;
				}
			} catch (POExcWorkCalendarExceeded ex) {
				LOG.error(ex, ex);
			}
			break;
		}
		return loDate;
	}
}
