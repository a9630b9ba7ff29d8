/*
 * Swing panel that lets the user pick a report time range in a start and an end date field and
 * hands both to the report as Date values under configurable map keys. setValues configures it
 * from a string map: default dates, output key names, headline and label texts, and whether the
 * end may precede the start. getValuesMapForReInit writes the same keys back as strings that
 * setValues can parse again. The full start and end timestamps live in moStart and moEnd. Every
 * field change, and each call to getValues or setValues, runs dateValueChanged, which takes the
 * day from the field, keeps the stored time of day and pushes a too-early end forward by whole
 * days.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Category;


/**
 * Registers itself as listener on both date fields, so any edit in either field runs
 * dateValueChanged.
 */
public class PORepTimeFromToWidget extends JPanel implements
		POReportingWidgets, OCDateInputField.DateValueChangedListener {

	private static Category LOG = OCLogCategory
			.getInstance(PORepTimeFromToWidget.class);

	protected OCDateInputField moIFStart = new OCDateInputField();

	protected OCDateInputField moIFEnd = new OCDateInputField();

	protected JLabel moHeadLine = new JLabel();

	private JLabel moLabelFrom = new JLabel();

	private JLabel moLabelTo = new JLabel();
	
	/**
	 * Full start timestamp; only the day part is taken from the field (see mergeDates), so the
	 * time of day is kept here. Starts at the current time.
	 */
	private Date moStart = new Date();

	private Date moEnd = new Date();
	
	/**
	 * Key names understood by setValues and written by getValuesMapForReInit.
	 */
	private static final String DEFAULTVALUESTART = "defaultValueStart";
	
	private static final String DEFAULTVALUEEND = "defaultValueEnd";
	
	private static final String REPORTKEYSTART = "reportKeyStart";
	
	private static final String REPORTKEYEND = "reportKeyEnd";
	
	private static final String LABELFROM = "labelFrom";
	
	private static final String LABELTO = "labelTo";
	
	private static final String HEADLINE = "headLine";
	
	private static final String PARAMSTARTBEFOREENDCHECK = "paramStartBeforeEndCheck";
	
	/**
	 * Keys under which getValues publishes the dates; setValues replaces them only with non-empty
	 * strings.
	 */
	private String mstrReportKeyStart = "startDate";
	
	private String mstrReportKeyEnd = "endDate";

	/**
	 * When true, dateValueChanged moves the end forward in whole days until it is not before the
	 * start.
	 */
	private boolean mbStartBeforeEndCheck = true;

	public PORepTimeFromToWidget() {
		initGUI();
	}

	protected void initGUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(5, 5, 5, 5);

		loConstraints.gridx = 0;
		loConstraints.gridy = 10;
		// Headline font is two points larger than the default label font.
		moHeadLine.setFont(new JLabel().getFont().deriveFont(
				new JLabel().getFont().getSize2D() + 2));
		moHeadLine.setText(JPOMessages.getString("l_Zeitbereich_waehlen"));
		moLabelFrom.setText(JPOMessages.getString("l_von_"));
		moLabelTo.setText(JPOMessages.getString("l_bis_"));

		Date loInit = new Date();
		try {
			// A failing setting is only logged, so the panel is still built.
			moIFStart.useUserFormat(false);
			moIFStart.setColumns(7);
			moIFStart.setHorizontalAlignment(JTextField.CENTER);
			moIFStart.setValue(loInit);
			moIFStart.addDateValueChangedListener(this);
		} catch (Exception e) {
			LOG.error(e);
		}
		try {
			moIFEnd.useUserFormat(false);
			moIFEnd.setColumns(7);
			moIFEnd.setHorizontalAlignment(JTextField.CENTER);
			moIFEnd.setValue(loInit);
			moIFEnd.addDateValueChangedListener(this);
		} catch (Exception e) {
			LOG.error(e);
		}

		// Syncs moStart and moEnd with the field days once both listeners are attached.
		dateValueChanged();

		// The headline spans the five columns of the next row: from label, start field, spacer, to
		// label, end field. Only the two fields get weight 0.5, so extra width is split between
		// them.
		loConstraints.gridwidth = 5;
		add(moHeadLine, loConstraints);
		loConstraints.gridwidth = 1;
		loConstraints.gridy++;
		add(moLabelFrom, loConstraints);
		loConstraints.gridx++;
		loConstraints.weightx = 0.5;
		add(moIFStart, loConstraints);
		loConstraints.gridx++;
		loConstraints.weightx = 0.0;
		add(new JLabel("   "), loConstraints);
		loConstraints.gridx++;
		loConstraints.weightx = 0.0;
		add(moLabelTo, loConstraints);
		loConstraints.gridx++;
		loConstraints.weightx = 0.5;
		add(moIFEnd, loConstraints);
		loConstraints.weightx = 0.0;
	}

	public void getValues(Map<String, Object> poReturnMap) {
		// Re-reads the fields first, so the map gets the current days and any end correction
		// rather than stale values.
		dateValueChanged();

		poReturnMap.put(mstrReportKeyStart, moStart);
		poReturnMap.put(mstrReportKeyEnd, moEnd);
	}

	public void setValues(Map<String, String> poValueMap) {
		if (poValueMap.containsKey(DEFAULTVALUESTART)) {

			try {
				// A string matching none of the formats in extractDate yields the current time. An
				// exception is only logged and keeps the previous date.
				moStart = extractDate(poValueMap.get(DEFAULTVALUESTART));
				moIFStart.setValue(moStart);

			} catch (Exception e) {
				LOG
						.warn(JPOMessages.getString("PORepTimeFromToWidget.Wert_Key") + DEFAULTVALUESTART + JPOMessages.getString("PORepTimeFromToWidget.fuer_ein") + JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
			}

		} else {
			LOG.debug(JPOMessages.getString("PORepTimeFromToWidget.Der_Key") + DEFAULTVALUESTART + JPOMessages.getString("PORepTimeFromToWidget.fuer_ein") + JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
		}

		if (poValueMap.containsKey(DEFAULTVALUEEND)) {

			try {
				moEnd = extractDate(poValueMap.get(DEFAULTVALUEEND));
				moIFEnd.setValue(moEnd);

			} catch (Exception e) {
				LOG
						.warn(JPOMessages.getString("PORepTimeFromToWidget.Wert_Key") + DEFAULTVALUEEND + JPOMessages.getString("PORepTimeFromToWidget.fuer_ein") + JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
			}

		} else {
			LOG.debug(JPOMessages.getString("PORepTimeFromToWidget.Der_Key") + DEFAULTVALUEEND + JPOMessages.getString("PORepTimeFromToWidget.fuer_ein") + JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
		}

		// A missing or empty key name keeps the previous one (initially startDate and endDate) and
		// logs an error.
		if (poValueMap.containsKey(REPORTKEYSTART)
				&& poValueMap.get(REPORTKEYSTART).length() > 0) {
			mstrReportKeyStart = poValueMap.get(REPORTKEYSTART);
			
		} else {
			LOG.error(JPOMessages.getString("PORepTimeFromToWidget.Der_Key") + REPORTKEYSTART + JPOMessages.getString("PORepTimeFromToWidget.fuer_ein") + JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
		}

		if (poValueMap.containsKey(REPORTKEYEND)
				&& poValueMap.get(REPORTKEYEND).length() > 0) {
			mstrReportKeyEnd = poValueMap.get(REPORTKEYEND);
			
		} else {
			LOG.error(JPOMessages.getString("PORepTimeFromToWidget.Der_Key") + REPORTKEYEND + JPOMessages.getString("PORepTimeFromToWidget.fuer_ein") + JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
		}

		if (poValueMap.containsKey(HEADLINE)) {
			moHeadLine.setText(poValueMap.get(HEADLINE));
		} else {
			LOG.info(JPOMessages.getString("PORepTimeFromToWidget.Der_Key") + HEADLINE + JPOMessages.getString("PORepTimeFromToWidget.fuer_ein_widget") + JPOMessages.getString("PORepTimeFromToWidget.konnte_nicht_ermittelt_werden"));
		}

		if (poValueMap.containsKey(LABELFROM)) {
			moLabelFrom.setText(poValueMap.get(LABELFROM));
		}
		if (poValueMap.containsKey(LABELTO)) {
			moLabelTo.setText(poValueMap.get(LABELTO));
		}

		// Accepts true or false in any letter case; any other text leaves the flag unchanged.
		if (poValueMap.containsKey(PARAMSTARTBEFOREENDCHECK)) {
			String lstrTemp = poValueMap.get(PARAMSTARTBEFOREENDCHECK);
			lstrTemp = lstrTemp.toLowerCase(Locale.ENGLISH);

			if (lstrTemp.equals("true") || lstrTemp.equals("false")) {
					mbStartBeforeEndCheck = Boolean.parseBoolean(lstrTemp);
					
			} else {
				LOG.debug(JPOMessages.getString("PORepTimeFromToWidget.Wert_Key") + PARAMSTARTBEFOREENDCHECK + JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt2"));
			}
		} else {
			LOG.info(JPOMessages.getString("PORepTimeFromToWidget.Der_Key") + PARAMSTARTBEFOREENDCHECK + JPOMessages.getString("PORepTimeFromToWidget.fuer_ein") + JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt3"));
		}

		// Reapplies the rules with the new flag and merges the field days with the parsed times of
		// day, so a default such as 10.03.2012 08:15 keeps its 08:15.
		dateValueChanged();
}

	/**
	 * Accepts dd.MM.yyyy, optionally followed by HH:mm, HH:mm:ss or HH:mm:ss:SSS. Example:
	 * "05.03.2012 14:30" gives date fields 5, 3, 2012 and time fields 14, 30, 0, 0, so 5 March
	 * 2012 14:30:00.000.
	 */
	private Date extractDate(final String pstrValue) {
		GregorianCalendar loCalendar = new GregorianCalendar();
		Integer[] loDateFields = new Integer[] { 1, 1, 2008 };
		Integer[] loTimeFields = new Integer[] { 0, 0, 0, 0 };

		boolean lbHasMatched = false;

		// matches tests the whole string, so each pattern accepts exactly one layout and extra
		// text makes it fail.
		if (pstrValue.matches("[0-9][0-9][.][0-9][0-9][.][0-9][0-9][0-9][0-9]"
				+ "[ ][0-9][0-9][:][0-9][0-9][:][0-9][0-9][:][0-9][0-9][0-9]")) {
			String[] lstrDate = pstrValue.split(" ");
			loDateFields = getDateFields(lstrDate[0].trim());
			loTimeFields = getTimeFields(lstrDate[1].trim());
			lbHasMatched = true;

		} else if (pstrValue.matches("[0-9][0-9][.][0-9][0-9][.][0-9][0-9][0-9][0-9]"
				+ "[ ][0-9][0-9][:][0-9][0-9][:][0-9][0-9]")) {
			String[] lstrDate = pstrValue.split(" ");
			loDateFields = getDateFields(lstrDate[0].trim());
			loTimeFields = getTimeFields(lstrDate[1].trim());
			lbHasMatched = true;

		} else if (pstrValue.matches("[0-9][0-9][.][0-9][0-9][.][0-9][0-9][0-9][0-9]"
				+ "[ ][0-9][0-9][:][0-9][0-9]")) {
			String[] lstrDate = pstrValue.split(" ");
			loDateFields = getDateFields(lstrDate[0].trim());
			loTimeFields = getTimeFields(lstrDate[1].trim());
			lbHasMatched = true;

		} else if (pstrValue.matches("[0-9][0-9][.][0-9][0-9][.][0-9][0-9][0-9][0-9]")) {
			loDateFields = getDateFields(pstrValue.trim());
			lbHasMatched = true;
		}

		// The calendar is lenient, so out-of-range values roll over: 31.02.2010 becomes 3 March
		// 2010. MONTH is zero-based, hence the minus one.
		if (lbHasMatched) {
			loCalendar.set(Calendar.DAY_OF_MONTH, loDateFields[0]);
			loCalendar.set(Calendar.MONTH, loDateFields[1] - 1);
			loCalendar.set(Calendar.YEAR, loDateFields[2]);

			loCalendar.set(Calendar.HOUR_OF_DAY, loTimeFields[0]);
			loCalendar.set(Calendar.MINUTE, loTimeFields[1]);
			loCalendar.set(Calendar.SECOND, loTimeFields[2]);
			loCalendar.set(Calendar.MILLISECOND, loTimeFields[3]);

		}

		// Without a match nothing was set and the calendar still holds the current time.
		return loCalendar.getTime();
	}

	/**
	 * Splits on colons into hour, minute, second and millisecond. Example: "12:05:09:042" gives
	 * 12, 5, 9, 42; a part that fails to parse stays 0.
	 */
	private Integer[] getTimeFields(final String pstrValue) {
		Integer[] loReturn = new Integer[] { 0, 0, 0, 0 };

		String[] lstrValues = pstrValue.split(":");

		// each case falls through so the lower fields are parsed as well
		switch (lstrValues.length) {
		case 4:
			try {
				loReturn[3] = Integer.valueOf(lstrValues[3]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}
		case 3:
			try {
				loReturn[2] = Integer.valueOf(lstrValues[2]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}
		case 2:
			try {
				loReturn[1] = Integer.valueOf(lstrValues[1]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}
			try {
				loReturn[0] = Integer.valueOf(lstrValues[0]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}
			break;
		// A single part or more than four leaves all zeros, i.e. midnight.
		default:
			break;
		}

		return loReturn;
	}

	/**
	 * Splits day.month.year; the dot is escaped because split takes a regex. A count other than
	 * three parts returns 1.1.2008, and an unparsable part keeps its default.
	 */
	private Integer[] getDateFields(final String pstrValue) {
		Integer[] loReturn = new Integer[] { 1, 1, 2008 };

		String[] lstrValues = pstrValue.split("[.]");

		if (lstrValues.length == 3) {
			try {
				loReturn[0] = Integer.valueOf(lstrValues[0]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}

			try {
				loReturn[1] = Integer.valueOf(lstrValues[1]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}

			try {
				loReturn[2] = Integer.parseInt(lstrValues[2]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}
		}
		return loReturn;
	}

	@Override
	public void dateValueChanged() {
		Date loTemp;

		// A field that returns no date leaves the stored timestamp as it is.
		loTemp = moIFStart.getDate();
		if (null != loTemp) {
			Date loDayTime = moStart;
			moStart = mergeDates(loTemp,loDayTime);
		}

		loTemp = moIFEnd.getDate();
		if (null != loTemp) {
			Date loDayTime = moEnd;
			moEnd = mergeDates(loTemp,loDayTime);
		}

		// Adds whole days to the end until it is no longer before the start. Example: start 10.03
		// 14:00 and end 05.03 09:00 takes six steps, giving 11.03 09:00. Adding to DAY_OF_MONTH
		// keeps the clock time.
		if (mbStartBeforeEndCheck && moEnd.before(moStart)) {
			if (null != moEnd && null != moStart) {
				GregorianCalendar loCalendar = new GregorianCalendar();
				loCalendar.setTime(moEnd);
				while (loCalendar.getTime().before(moStart)) {
					loCalendar.add(Calendar.DAY_OF_MONTH, 1);
				}
				moEnd = loCalendar.getTime();
				
			} else if(null != moStart) {
				moEnd = moStart;
			}
		}

		// Only the end field is rewritten, so a corrected end shows up; the start field keeps what
		// the user typed.
		try {
			moIFEnd.setValue(moEnd);
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	// takes the day from poDatePart and the time of day from poTimePart
	private Date mergeDates(final Date poDatePart, final Date poTimePart) {
		GregorianCalendar loCalDate;
		GregorianCalendar loCalTime;

		loCalDate = new GregorianCalendar();
		loCalDate.setTime(poDatePart);

		loCalTime = new GregorianCalendar();
		loCalTime.setTime(poTimePart);

		// This three-argument set changes only year, month and day, so hour, minute, second and
		// millisecond of poTimePart remain.
		loCalTime.set(loCalDate.get(Calendar.YEAR),
				loCalDate.get(Calendar.MONTH),
				loCalDate.get(Calendar.DAY_OF_MONTH));

		return loCalTime.getTime();
	}

	/**
	 * Dates are written in the longest format extractDate accepts, including milliseconds, so
	 * passing this map to setValues restores the same timestamps.
	 */
	public void getValuesMapForReInit(Map<String, String> poReturnMap) {
		poReturnMap.put(DEFAULTVALUESTART, createDateString(moStart));
		poReturnMap.put(DEFAULTVALUEEND, createDateString(moEnd));

		poReturnMap.put(REPORTKEYSTART, mstrReportKeyStart);
		poReturnMap.put(REPORTKEYEND, mstrReportKeyEnd);

		poReturnMap.put(HEADLINE, moHeadLine.getText());
		poReturnMap.put(LABELFROM, moLabelFrom.getText());
		poReturnMap.put(LABELTO, moLabelTo.getText());

		poReturnMap.put(PARAMSTARTBEFOREENDCHECK, Boolean.valueOf(
				mbStartBeforeEndCheck).toString());
	}

	/**
	 * Formats a date as dd.MM.yyyy HH:mm:ss:SSS with zero padding; a null date uses the current
	 * time. Example: 5 March 2012 14:30:00.007 becomes "05.03.2012 14:30:00:007".
	 */
	private String createDateString(Date poDate) {
		String lstrReturn;
		Integer liTemp;
		GregorianCalendar loCalendar;
		int liAmount;

		if (null == poDate) {
			poDate = new Date();
		}
		loCalendar = new GregorianCalendar();
		loCalendar.setTime(poDate);

		liTemp = null;
		lstrReturn = "";


		liTemp = loCalendar.get(Calendar.DAY_OF_MONTH);

		if (liTemp.toString().length() == 2) {
			lstrReturn = lstrReturn + liTemp.toString() + ".";
		} else {
			lstrReturn = lstrReturn + "0" + liTemp.toString() + ".";
		}

		liTemp = loCalendar.get(Calendar.MONTH) + 1;
		if (liTemp.toString().length() == 2) {
			lstrReturn = lstrReturn + liTemp.toString() + ".";
		} else {
			lstrReturn = lstrReturn + "0" + liTemp.toString() + ".";
		}

		// Years shorter than four digits are left-padded with zeros, so 987 becomes 0987; a year
		// longer than four digits is logged and written as 2008.
		liTemp = loCalendar.get(Calendar.YEAR);
		if (liTemp.toString().length() == 4) {
			lstrReturn = lstrReturn + liTemp.toString() + " ";

		} else if (liTemp.toString().length() > 0
				&& liTemp.toString().length() <= 3) {
			for (liAmount = 0; liAmount < 4 - liTemp.toString().length(); liAmount++) {
				lstrReturn = lstrReturn + "0";
			}
			lstrReturn = lstrReturn + liTemp.toString() + " ";

		} else {
			LOG.error(JPOMessages.getString("PORepTimeFromToWidget.Jahreszahl_zwischen_und") + JPOMessages.getString("PORepTimeFromToWidget.auf_2008_gesetzt"));
			lstrReturn = lstrReturn + "2008 ";
		}

		liTemp = loCalendar.get(Calendar.HOUR_OF_DAY);
		if (liTemp.toString().length() == 2) {
			lstrReturn = lstrReturn + liTemp.toString() + ":";
		} else {
			lstrReturn = lstrReturn + "0" + liTemp.toString() + ":";
		}

		liTemp = loCalendar.get(Calendar.MINUTE);
		if (liTemp.toString().length() == 2) {
			lstrReturn = lstrReturn + liTemp.toString() + ":";
		} else {
			lstrReturn = lstrReturn + "0" + liTemp.toString() + ":";
		}

		liTemp = loCalendar.get(Calendar.SECOND);
		if (liTemp.toString().length() == 2) {
			lstrReturn = lstrReturn + liTemp.toString() + ":";
		} else {
			lstrReturn = lstrReturn + "0" + liTemp.toString() + ":";
		}

		// Milliseconds are padded to three digits, so 7 becomes 007 and 42 becomes 042.
		liTemp = loCalendar.get(Calendar.MILLISECOND);
		if (liTemp.toString().length() == 3) {
			lstrReturn = lstrReturn + liTemp.toString();

		} else if (liTemp.toString().length() > 0
				&& liTemp.toString().length() <= 2) {
			for (liAmount = 0; liAmount < 3 - liTemp.toString().length(); liAmount++) {
				lstrReturn = lstrReturn + "0";
			}
			lstrReturn = lstrReturn + liTemp.toString();

		} else {
			LOG.error(JPOMessages.getString("PORepTimeFromToWidget.Milisek_zwischen") + JPOMessages.getString("PORepTimeFromToWidget.auf_0_gesetzt"));
			lstrReturn = lstrReturn + "000";
		}

		return lstrReturn;
	}

}
