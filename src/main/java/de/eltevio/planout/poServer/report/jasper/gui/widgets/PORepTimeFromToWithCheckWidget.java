/*
 * A Swing panel that lets a report user choose an optional start and end date-time and passes both
 * to a report as Date parameters. At construction it scans every project known to JPOInterface for
 * the earliest start and latest end. While the checkbox is clear, those bounds are the field
 * values. Ticking the checkbox rebuilds the panel into a headline and two date fields set to
 * today, and unticking restores the bare checkbox and the bounds. setValues configures defaults,
 * report keys, labels and the start-before-end rule from a string map, and getValuesMapForReInit
 * writes the same keys back. getValues, setValues and the checkbox handler call dateValueChanged,
 * which keeps moStart and moEnd in step with the fields.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Category;

/**
 * Once the range is enabled, it registers itself on both date fields as their change listener, so
 * edits flow into dateValueChanged.
 */
public class PORepTimeFromToWithCheckWidget extends JPanel implements POReportingWidgets, OCDateInputField.DateValueChangedListener{

	/**
	 * Logs under the category obtained for PORepTimeFromToWidget.class, not for this class.
	 */
	private static Category LOG = OCLogCategory.getInstance(PORepTimeFromToWidget.class);
	private OCDateInputField moIFStart = new OCDateInputField();
	private OCDateInputField moIFEnd = new OCDateInputField();
	private JLabel moHeadLine = new JLabel();
	private JLabel moLabelFrom = new JLabel();
	private JLabel moLabelTo = new JLabel();
	private JCheckBox moCheckEnableTimeFromTo = new JCheckBox(JPOMessages.getString("PORepTimeFromToWithCheckWidget.checkLabel"));
	/**
	 * Full date-time values handed to the report; the fields supply the day and these keep the
	 * time of day, see dateValueChanged.
	 */
	private Date moStart = new Date();
	private Date moEnd = new Date();
	/**
	 * Keys read from the map in setValues and written back by getValuesMapForReInit.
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
	 * Parameter names under which getValues stores the dates; replaced only by a non-empty value
	 * given to setValues.
	 */
	private String mstrReportKeyStart = "startDate";
	private String mstrReportKeyEnd = "endDate";
	/**
	 * When true, dateValueChanged keeps the end at or after the start.
	 */
	private boolean mbStartBeforeEndCheck = true;
	/**
	 * -1 marks that no project has been seen yet; if there are no projects, or the lookup fails
	 * before the first one, both stay -1 and the fields show new Date(-1), one millisecond before
	 * the epoch.
	 */
	long minDate = -1;
	long maxDate = -1;

	/**
	 * Constructor for the POReportingWidgets, initializes the GUI
	 */
	public PORepTimeFromToWithCheckWidget() {
		initGUI();
	}
	
	/**
	 * initializes the GUI of the POReportingWidgets
	 */
	private void initGUI() {
		this.setLayout(new FlowLayout());
		this.add(moCheckEnableTimeFromTo);
		try {
			// Takes the earliest start and the latest end over all projects, as long timestamps
			// later passed to new Date, so epoch milliseconds.
			for(long l : JPOInterface.getInstance().getAllProjectIds() )
			{
				JPOGanttProject loProj = JPOInterface.getInstance().getProject( new PDProcessTypeID(l,PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
				if( minDate == -1)
					minDate = loProj.getStartDate();
				else
					minDate = Math.min(minDate, loProj.getStartDate());
				if( maxDate == -1)
					maxDate = loProj.getEndDate();
				else
					maxDate = Math.max(maxDate, loProj.getEndDate());
			}
		} catch ( Exception e1) {
			// A failure ends the scan, but construction goes on with whatever bounds were reached
			// so far.
			e1.printStackTrace();
		}
		
		// The checkbox font is two points larger than the default JLabel font.
		moCheckEnableTimeFromTo.setFont(new JLabel().getFont().deriveFont(
				new JLabel().getFont().getSize2D()+2));
		// The panel starts collapsed, showing only the checkbox, while the fields hold the project
		// bounds whose days getValues reports if the box is never ticked.
		moCheckEnableTimeFromTo.setSelected(false);
		moIFStart.setValue(new Date(minDate));
		moIFEnd.setValue(new Date(maxDate));
		moCheckEnableTimeFromTo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ticking rebuilds the panel as a grid; unticking collapses it back to the
				// checkbox.
				if (moCheckEnableTimeFromTo.isSelected()) {
					moCheckEnableTimeFromTo.setLabel("");
					setLayout(new GridBagLayout());
					GridBagConstraints loConstraints = new GridBagConstraints();
					loConstraints.insets = new Insets(5, 5, 5, 5);
					loConstraints.gridx = 0;
					loConstraints.gridy = 0;
					moHeadLine.setFont(new JLabel().getFont().deriveFont(
							new JLabel().getFont().getSize2D() + 2));
					moHeadLine.setText(JPOMessages
							.getString("l_Zeitbereich_waehlen"));
					moLabelFrom.setText(JPOMessages.getString("l_von_"));
					moLabelTo.setText(JPOMessages.getString("l_bis_"));
					// Both fields are reset to the current date, replacing the project bounds and
					// any default given to setValues.
					Date loInit = new Date();
					try {
						moIFStart.useUserFormat(false);
						moIFStart.setColumns(7);
						moIFStart.setHorizontalAlignment(SwingConstants.CENTER);
						moIFStart.setValue(loInit);
						// From here on, edits in either field call dateValueChanged.
						moIFStart.addDateValueChangedListener(PORepTimeFromToWithCheckWidget.this);
					} catch (Exception ex) {
						LOG.error(ex);
					}
					try {
						moIFEnd.useUserFormat(false);
						moIFEnd.setColumns(7);
						moIFEnd.setHorizontalAlignment(SwingConstants.CENTER);
						moIFEnd.setValue(loInit);
						moIFEnd.addDateValueChangedListener(PORepTimeFromToWithCheckWidget.this);
					} catch (Exception ex) {
						LOG.error(ex);
					}
					// Syncs moStart and moEnd with the new field dates before layout, applying the
					// start-before-end rule.
					dateValueChanged();
					// Row 0 holds the headline across five columns. Row 1 holds the from label,
					// the start field, a spacer label, the to label and the end field, and the two
					// fields share the spare width at 0.5 each.
					loConstraints.gridwidth = 5;
					PORepTimeFromToWithCheckWidget.this.add(moHeadLine,
							loConstraints);
					loConstraints.gridwidth = 1;
					loConstraints.gridy++;
					PORepTimeFromToWithCheckWidget.this.add(moLabelFrom,
							loConstraints);
					loConstraints.gridx++;
					loConstraints.weightx = 0.5;
					PORepTimeFromToWithCheckWidget.this.add(moIFStart,
							loConstraints);
					loConstraints.gridx++;
					loConstraints.weightx = 0;
					PORepTimeFromToWithCheckWidget.this.add(new JLabel("   "),
							loConstraints);
					loConstraints.gridx++;
					loConstraints.weightx = 0;
					PORepTimeFromToWithCheckWidget.this.add(moLabelTo,
							loConstraints);
					loConstraints.gridx++;
					loConstraints.weightx = 0.5;
					PORepTimeFromToWithCheckWidget.this.add(moIFEnd,
							loConstraints);
					loConstraints.weightx = 0;
					// repaint and validate make the added components appear without the panel
					// being shown again.
					repaint();
					validate();
				} else {
					// Collapsing drops every child and re-adds only the checkbox, and the fields
					// go back to the project bounds.
					removeAll();
					setLayout(new FlowLayout());
					moCheckEnableTimeFromTo.setLabel(JPOMessages.getString("PORepTimeFromToWithCheckWidget.label"));
					PORepTimeFromToWithCheckWidget.this.add(moCheckEnableTimeFromTo);
					moIFStart.setValue(new Date(minDate));
					moIFEnd.setValue(new Date(maxDate));
					repaint();
					validate();
				}
			}
		});
	}

	/**
	 * @see de.eltevio.planout.poServer.report.jasper.gui.widgets.POReportingWidgets#getValues(java.util.Map)
	 */
	public void getValues(Map<String, Object> poReturnMap) {
		// Syncs from the fields first, so edits not yet reported still reach the map; the dates
		// are emitted whether or not the checkbox is ticked.
		dateValueChanged();
		poReturnMap.put(mstrReportKeyStart, moStart);
		poReturnMap.put(mstrReportKeyEnd, moEnd);
	}

	/**
	 * @see de.eltevio.planout.poServer.report.jasper.gui.widgets.POReportingWidgets#setValues(java.util.Map)
	 */
	@SuppressWarnings("deprecation")
	public void setValues(Map<String, String> poValueMap) {
		// Each default is parsed by extractDate, which returns the current time for text it cannot
		// match instead of throwing; the catch covers other failures, such as a null value
		// reaching String.matches.
		if (poValueMap.containsKey(DEFAULTVALUESTART)) {
			try {
				moStart = extractDate(poValueMap.get(DEFAULTVALUESTART));
				moIFStart.setValue(moStart);
			} catch (Exception e) {
				LOG
						.warn(JPOMessages.getString("PORepTimeFromToWidget.Wert_Key")
								+ DEFAULTVALUESTART
								+ JPOMessages.getString("PORepTimeFromToWidget.fuer_ein")
								+ JPOMessages
										.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
			}
		} else {
			LOG.debug(JPOMessages.getString("PORepTimeFromToWidget.Der_Key")
					+ DEFAULTVALUESTART
					+ JPOMessages.getString("PORepTimeFromToWidget.fuer_ein")
					+ JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
		}
		if (poValueMap.containsKey(DEFAULTVALUEEND)) {
			try {
				moEnd = extractDate(poValueMap.get(DEFAULTVALUEEND));
				moIFEnd.setValue(moEnd);
			} catch (Exception e) {
				LOG
						.warn(JPOMessages.getString("PORepTimeFromToWidget.Wert_Key")
								+ DEFAULTVALUEEND
								+ JPOMessages.getString("PORepTimeFromToWidget.fuer_ein")
								+ JPOMessages
										.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
			}
		} else {
			LOG.debug(JPOMessages.getString("PORepTimeFromToWidget.Der_Key")
					+ DEFAULTVALUEEND
					+ JPOMessages.getString("PORepTimeFromToWidget.fuer_ein")
					+ JPOMessages.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
		}
		// A missing or empty report key leaves the default name (startDate or endDate) in place
		// and logs an error.
		if (poValueMap.containsKey(REPORTKEYSTART)
				&& (poValueMap.get(REPORTKEYSTART).length() > 0)) {
			mstrReportKeyStart = poValueMap.get(REPORTKEYSTART);
		} else {
			LOG
					.error(JPOMessages.getString("PORepTimeFromToWidget.Der_Key")
							+ REPORTKEYSTART
							+ JPOMessages.getString("PORepTimeFromToWidget.fuer_ein")
							+ JPOMessages
									.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
		}
		if (poValueMap.containsKey(REPORTKEYEND)
				&& (poValueMap.get(REPORTKEYEND).length() > 0)) {
			mstrReportKeyEnd = poValueMap.get(REPORTKEYEND);
		} else {
			LOG
					.error(JPOMessages.getString("PORepTimeFromToWidget.Der_Key")
							+ REPORTKEYEND
							+ JPOMessages.getString("PORepTimeFromToWidget.fuer_ein")
							+ JPOMessages
									.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt"));
		}
		if (poValueMap.containsKey(HEADLINE)) {
			moHeadLine.setText(poValueMap.get(HEADLINE));
		} else {
			LOG
					.info(JPOMessages.getString("PORepTimeFromToWidget.Der_Key")
							+ HEADLINE
							+ JPOMessages.getString("PORepTimeFromToWidget.fuer_ein_widget")
							+ JPOMessages
									.getString("PORepTimeFromToWidget.konnte_nicht_ermittelt_werden"));
		}
		if (poValueMap.containsKey(LABELFROM)) {
			moLabelFrom.setText(poValueMap.get(LABELFROM));
		}
		if (poValueMap.containsKey(LABELTO)) {
			moLabelTo.setText(poValueMap.get(LABELTO));
		}
		// Only "true" or "false", in any letter case, change the rule; other text leaves it as it
		// was.
		if (poValueMap.containsKey(PARAMSTARTBEFOREENDCHECK)) {
			String lstrTemp = poValueMap.get(PARAMSTARTBEFOREENDCHECK);
			lstrTemp = lstrTemp.toLowerCase(Locale.ENGLISH);
			if (lstrTemp.equals("true") || lstrTemp.equals("false")) {
				mbStartBeforeEndCheck = Boolean.parseBoolean(lstrTemp);
			} else {
				LOG.debug(JPOMessages.getString("PORepTimeFromToWidget.Wert_Key")
						+ PARAMSTARTBEFOREENDCHECK
						+ JPOMessages
								.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt2"));
			}
		} else {
			LOG
					.info(JPOMessages.getString("PORepTimeFromToWidget.Der_Key")
							+ PARAMSTARTBEFOREENDCHECK
							+ JPOMessages.getString("PORepTimeFromToWidget.fuer_ein")
							+ JPOMessages
									.getString("PORepTimeFromToWidget.Widget_nicht_ermittelt3"));
		}
		// Applies the start-before-end rule to the loaded defaults and writes the adjusted end
		// back to its field.
		dateValueChanged();
	}

	/**
	 * Extracts the date-string to a date format.
	 * 
	 * Extracts a string representing a date in the format dd.mm.yyyy,
	 * dd.mm.yyyy hh:mm, dd.mm.yyyy hh:mm:ss or dd.mm.yyyy hh:mm:ss:SSS
	 * into the date value.
	 * 
	 * @param pstrValue
	 *            the string with the value
	 * @return a corresponding date value. If the string matches none of the
	 *         formats, the current date and time is returned.
	 */
	private Date extractDate(String pstrValue) {
		// Starts from the current time, which is returned untouched when no pattern matches the
		// whole string.
		GregorianCalendar loCalendar = new GregorianCalendar();
		Integer[] loDateFields = { 1, 1, 2008 };
		Integer[] loTimeFields = { 0, 0, 0, 0 };
		boolean lbHasMatched = false;
		// Patterns are tried longest first, and String.matches needs the whole string to match. So
		// "05.03.2021 14:30" fails the first two and is taken by the third, giving 5 March 2021
		// 14:30:00.000.
		if (pstrValue.matches("[0-9][0-9][.][0-9][0-9][.][0-9][0-9][0-9][0-9]"
				+ "[ ][0-9][0-9][:][0-9][0-9][:][0-9][0-9][:][0-9][0-9][0-9]")) {
			/* 
			 * contains time and date, at least hours, minutes, seconds and miliis 
			 */
			String[] lstrDate = pstrValue.split(" ");
			loDateFields = getDateFields(lstrDate[0].trim());
			loTimeFields = getTimeFields(lstrDate[1].trim());
			lbHasMatched = true;
		} else if (pstrValue.matches("[0-9][0-9][.][0-9][0-9][.][0-9][0-9][0-9][0-9]"
				+ "[ ][0-9][0-9][:][0-9][0-9][:][0-9][0-9]")) {
			/*
			 * contains time and date at least hours, minutes and seconds.
			 */
			String[] lstrDate = pstrValue.split(" ");
			loDateFields = getDateFields(lstrDate[0].trim());
			loTimeFields = getTimeFields(lstrDate[1].trim());
			lbHasMatched = true;
		} else if (pstrValue.matches("[0-9][0-9][.][0-9][0-9][.][0-9][0-9][0-9][0-9]"
				+ "[ ][0-9][0-9][:][0-9][0-9]")) {
			/*
			 * contains time and date at least hours and minutes.
			 */
			String[] lstrDate = pstrValue.split(" ");
			loDateFields = getDateFields(lstrDate[0].trim());
			loTimeFields = getTimeFields(lstrDate[1].trim());
			lbHasMatched = true;
		} else if (pstrValue.matches("[0-9][0-9][.][0-9][0-9][.][0-9][0-9][0-9][0-9]")) {
			loDateFields = getDateFields(pstrValue.trim());
			lbHasMatched = true;
		}
		if (lbHasMatched) {
			// MONTH is zero-based, hence the minus 1. A GregorianCalendar is lenient by default,
			// so out-of-range values roll over: 31.02.2021 becomes 3 March 2021.
			loCalendar.set(Calendar.DAY_OF_MONTH, loDateFields[0]);
			loCalendar.set(Calendar.MONTH, loDateFields[1] - 1);
			loCalendar.set(Calendar.YEAR, loDateFields[2]);
			loCalendar.set(Calendar.HOUR_OF_DAY, loTimeFields[0]);
			loCalendar.set(Calendar.MINUTE, loTimeFields[1]);
			loCalendar.set(Calendar.SECOND, loTimeFields[2]);
			loCalendar.set(Calendar.MILLISECOND, loTimeFields[3]);
		}
		return loCalendar.getTime();
	}

	/**
	 * Extracts the time-string to a integer array with time information.
	 * 
	 * Extracts a string representing a time in the format hh:mm:ss:SSS into an
	 * array Integers: [][][][] => hh:mm:ss:SSS
	 * 
	 * @param pstrValue
	 *            the string with the value
	 * @return the array with the time information
	 */
	private Integer[] getTimeFields(String pstrValue) {
		Integer[] loReturn = { 0, 0, 0, 0 };
		String[] lstrValues = pstrValue.split(":");
		// The cases have no break. Four parts fill milliseconds, then seconds, then minutes and
		// hours; three parts start at seconds; two fill only minutes and hours. One part, or more
		// than four, leaves all zeros, and "14:30" gives [14, 30, 0, 0].
		switch (lstrValues.length) {
		case 4:
			try {
				// Each part is read as a decimal number, so leading zeros are ignored; a part that
				// fails to parse leaves that field at zero with a warning.
				loReturn[3] = Integer.parseInt(lstrValues[3]);
			} catch (NumberFormatException e2) {
				LOG.warn(e2);
			}
		case 3:
			try {
				loReturn[2] = Integer.parseInt(lstrValues[2]);
			} catch (NumberFormatException e1) {
				LOG.warn(e1);
			}
		case 2:
			try {
				loReturn[1] = Integer.parseInt(lstrValues[1]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}
			try {
				loReturn[0] = Integer.parseInt(lstrValues[0]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}
		default:
		}
		return loReturn;
	}

	/**
	 * Extracts the date-string to a integer array with date information.
	 * 
	 * Extracts a string representing a date in the format dd.mm.yyyy into an
	 * array Integers: [][][] => dd.mm.yyyy
	 * 
	 * @param pstrValue
	 *            the string with the value
	 * @return the array with the date information
	 */
	private Integer[] getDateFields(String pstrValue) {
		Integer[] loReturn = { 1, 1, 2008 };
		// The dot is bracketed because a bare "." in a regex matches any character; any count of
		// parts other than three keeps 1.1.2008.
		String[] lstrValues = pstrValue.split("[.]");
		if (lstrValues.length == 3) {
			try {
				// Day, month and year use parseInt and read leading zeros as decimal; a part that
				// fails falls back to day 1, month 1 or year 2008.
				loReturn[0] = Integer.parseInt(lstrValues[0]);
			} catch (NumberFormatException e) {
				LOG.warn(e);
			}
			try {
				loReturn[1] = Integer.parseInt(lstrValues[1]);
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

	/**
	 * @see de.eltevio.common.gui.OCDateInputField.DateValueChangedListener#dateValueChanged()
	 */
	@SuppressWarnings("deprecation")
	public void dateValueChanged() {
		// The field gives the day, and mergeDates keeps the time of day from the current moStart,
		// so a time loaded by setValues survives date edits; a null field date leaves moStart
		// unchanged.
		Date loTemp = moIFStart.getDate();
		if (null != loTemp) {
			Date loDayTime = moStart;
			moStart = mergeDates(loTemp, loDayTime);
		}
		loTemp = moIFEnd.getDate();
		if (null != loTemp) {
			Date loDayTime = moEnd;
			moEnd = mergeDates(loTemp, loDayTime);
		}
		// Moves the end forward one day at a time until it is no longer before the start, keeping
		// its time of day. With start 10.05 14:00 and end 08.05 09:00, the end steps to 09.05
		// 09:00, then 10.05 09:00 (still earlier), and finally 11.05 09:00.
		if (mbStartBeforeEndCheck && moEnd.before(moStart)) {
			if ((null != moEnd) && (null != moStart)) {
				GregorianCalendar loCalendar = new GregorianCalendar();
				loCalendar.setTime(moEnd);
				while (loCalendar.getTime().before(moStart)) {
					loCalendar.add(Calendar.DAY_OF_MONTH, 1);
				}
				moEnd = loCalendar.getTime();
			} else if (null != moStart) {
				moEnd = moStart;
			}
		}
		// The end is written back on every call, so the field shows any adjustment.
		try {
			moIFEnd.setValue(moEnd);
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	/**
	 * combines two seperate Date values to a new one.
	 * 
	 * To combine 2 times (poDatePart and poTimePart), to a new value, this
	 * method is helpful. It returns the value poTimePart (only time will be
	 * used), and sets its values to year, day and month to the ones of the
	 * poDatePart value (only day, month and year will be taken from this
	 * parameter).
	 * 
	 * @param poDatePart
	 *            the date containing the values for year, month and day.
	 * @param poTimePart
	 *            the date containing the time values.
	 * @return the new date, based on the poTimePart value.
	 */
	private Date mergeDates(Date poDatePart, Date poTimePart) {
		GregorianCalendar loCalDate = new GregorianCalendar();
		loCalDate.setTime(poDatePart);
		GregorianCalendar loCalTime = new GregorianCalendar();
		loCalTime.setTime(poTimePart);
		// set(year, month, day) replaces only the date fields of the time-part calendar. A date
		// part of 03.07.2021 with a time part of 01.01.2008 08:15:00.250 gives 03.07.2021
		// 08:15:00.250.
		loCalTime.set(loCalDate.get(Calendar.YEAR), loCalDate
				.get(Calendar.MONTH), loCalDate.get(Calendar.DAY_OF_MONTH));
		return loCalTime.getTime();
	}

	/**
	 * @see de.eltevio.planout.poServer.report.jasper.gui.widgets.POReportingWidgets#getValuesMapForReInit(java.util.Map)
	 */
	public void getValuesMapForReInit(Map<String, String> poReturnMap) {
		// Writes the same keys setValues reads, with dates in the longest form extractDate
		// accepts, so the map can restore this widget; moStart and moEnd are taken as last synced,
		// without calling dateValueChanged.
		poReturnMap.put(DEFAULTVALUESTART, createDateString(moStart));
		poReturnMap.put(DEFAULTVALUEEND, createDateString(moEnd));
		poReturnMap.put(REPORTKEYSTART, mstrReportKeyStart);
		poReturnMap.put(REPORTKEYEND, mstrReportKeyEnd);
		poReturnMap.put(HEADLINE, moHeadLine.getText());
		poReturnMap.put(LABELFROM, moLabelFrom.getText());
		poReturnMap.put(LABELTO, moLabelTo.getText());
		// Yields "true" or "false", the only values setValues accepts for this key.
		poReturnMap.put(PARAMSTARTBEFOREENDCHECK,
				((Boolean) mbStartBeforeEndCheck).toString());
	}

	/**
	 * method to convert a date-object to a string in the format: dd.mm.yyyy hh:mm:ss:SSS.
	 * @param poDate the date to be converted.
	 * @return the formatted string
	 */
	private String createDateString(Date poDate) {
		// A null date is formatted as the current time.
		if (null == poDate) {
			poDate = new Date();
		}
		GregorianCalendar loCalendar = new GregorianCalendar();
		loCalendar.setTime(poDate);
		// Each field is zero-padded by hand: day, month, hour, minute and second to two digits,
		// the year to four and milliseconds to three. 5 March 2021 07:04:09.045 gives "05.03.2021
		// 07:04:09:045".
		Integer liTemp = null;
		String lstrReturn = "";
		liTemp = loCalendar.get(Calendar.DAY_OF_MONTH);
		if (liTemp.toString().length() == 2) {
			lstrReturn += liTemp.toString() + ".";
		} else {
			lstrReturn += "0" + liTemp.toString() + ".";
		}
		liTemp = loCalendar.get(Calendar.MONTH) + 1;
		if (liTemp.toString().length() == 2) {
			lstrReturn += liTemp.toString() + ".";
		} else {
			lstrReturn += "0" + liTemp.toString() + ".";
		}
		liTemp = loCalendar.get(Calendar.YEAR);
		// A year of one to three digits gets leading zeros; a year of more than four digits is
		// logged and written as 2008.
		if (liTemp.toString().length() == 4) {
			lstrReturn += liTemp.toString() + " ";
		} else if ((liTemp.toString().length() > 0)
				&& (liTemp.toString().length() <= 3)) {
			for (int liAmount = 0; liAmount < 4 - liTemp.toString().length(); liAmount++) {
				lstrReturn += "0";
			}
			lstrReturn += liTemp.toString() + " ";
		} else {
			LOG
					.error(JPOMessages.getString("PORepTimeFromToWidget.Jahreszahl_zwischen_und")
							+ JPOMessages.getString("PORepTimeFromToWidget.auf_2008_gesetzt"));
			lstrReturn += "2008" + " ";
		}
		liTemp = loCalendar.get(Calendar.HOUR_OF_DAY);
		if (liTemp.toString().length() == 2) {
			lstrReturn += liTemp.toString() + ":";
		} else {
			lstrReturn += "0" + liTemp.toString() + ":";
		}
		liTemp = loCalendar.get(Calendar.MINUTE);
		if (liTemp.toString().length() == 2) {
			lstrReturn += liTemp.toString() + ":";
		} else {
			lstrReturn += "0" + liTemp.toString() + ":";
		}
		liTemp = loCalendar.get(Calendar.SECOND);
		if (liTemp.toString().length() == 2) {
			lstrReturn += liTemp.toString() + ":";
		} else {
			lstrReturn += "0" + liTemp.toString() + ":";
		}
		// Milliseconds below 100 get leading zeros, so 45 becomes "045" and 0 becomes "000".
		liTemp = loCalendar.get(Calendar.MILLISECOND);
		if (liTemp.toString().length() == 3) {
			lstrReturn += liTemp.toString();
		} else if ((liTemp.toString().length() > 0)
				&& (liTemp.toString().length() <= 2)) {
			for (int liAmount = 0; liAmount < 3 - liTemp.toString().length(); liAmount++) {
				lstrReturn += "0";
			}
			lstrReturn += liTemp.toString();
		} else {
			LOG.error(JPOMessages.getString("PORepTimeFromToWidget.Milisek_zwischen")
					+ JPOMessages.getString("PORepTimeFromToWidget.auf_0_gesetzt"));
			lstrReturn += "000";
		}
		// For four-digit years, the result matches the first pattern in extractDate and parses
		// back to the same instant, down to the millisecond.
		return lstrReturn;
	}
}
