package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POExcWorkCalendarExceeded;
import de.eltevio.planout.common.gui.PODateInputField;

import java.util.Date;

import org.apache.log4j.Category;

/**
* <p>Title: POStartDateInputField</p>
* <p>Description: GUI component for the input of a planned start date. Control
* adjustment to work calendar.</p>
 */
public class POStartDateInputField extends PODateInputField {

	/**
	 * Logger category for this class.
	 */
	private static Category LOG = 
        OCLogCategory.getInstance(POStartDateInputField.class);

	public POStartDateInputField() {
		super();
	}

	public POStartDateInputField(POIdentifier poIdent) {
		super(poIdent);
	}

	public POStartDateInputField(Date d) {
	    super(null, d);
	}

    public POStartDateInputField(boolean pbWithUI, boolean pbAllowEmpty) {
        super(null, pbWithUI, pbAllowEmpty);
    }


	/**
	 * Get the input date according to work calendar (adjusted if necessary).
	 */
	public Object getValue() {
		// Only a date entered without a time, while the user format includes the time, is moved
		// into work time; a date typed with a time is returned unchanged.
		Date loDate = (Date)super.getValue();
		String ls_text = mtfData.getText();
		//If a start date is entered without time, adjust it to the work calendar.
		if (DATETIMEFORMAT.equals(moUserDateFormat)) {
			if (ls_text.length() > 0) {
				String lstrTemp = DATEFORMAT.format(loDate);	//Without time
				// Comparing the typed text with the date-only format of the parsed value tells
				// whether the user left the time out.
				if (lstrTemp.equals(ls_text)) {	
					try {
						loDate = new Date(
                            JPOInterface.getAppExt().getWorkCalendar().adjustToWorkTime(
								loDate.getTime(), true));
						// Writes the adjusted time back into the field, so the next call sees a
						// full date-time and does not adjust again.
						mtfData.setText(DATETIMEFORMAT.format(loDate));
					} catch (POExcWorkCalendarExceeded ex) {
                        LOG.error(ex, ex);
						// A date outside the work calendar gives null, just like an empty field.
						return null;
					}
				} 
			}
		} 
		return loDate;
	}
}
