/*
 * A date text field with a button that opens a date chooser. getValue parses the typed text
 * through a fixed series of formats, rewrites the text in the normal form of the format that
 * matched, and records in miLastUserInput whether a date with time, a day or a calendar week was
 * entered. setValue stores the original date, so unedited text returns it unchanged. A permanent
 * focus loss or a date picked in the chooser notifies the registered DateValueChangedListeners.
 */
package de.eltevio.common.gui;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCDateChooser;
import de.eltevio.common.util.OCDateFormatWeek;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class OCDateInputField extends OCInputTextField {

	private static Category LOG = OCLogCategory.getInstance(OCDateInputField.class);

	/**
	 * Kinds of input that getValue and setInputFormatDefault store in miLastUserInput; 0 is also
	 * the field's initial value.
	 */
	protected static final int INPUT_UNDEFINED = 0;
	protected static final int INPUT_EXACT = 1;
	protected static final int INPUT_DAY = 2;
	protected static final int INPUT_WEEK = 3;

	public static String PROPERTY_DATE = "date";

	/**
	 * Default display format, read by the no-argument constructor, so setGUIFormat only affects
	 * fields created after the call.
	 */
	protected static DateFormat moGUIFormat = DateFormat.getDateInstance();

	public static DateFormat DATEFORMAT = DateFormat.getDateInstance();
	public static DateFormat SHORTDATE = DateFormat.getDateInstance(DateFormat.SHORT);
	public static DateFormat DATEFORMAT_WEEK = new OCDateFormatWeek();
	public static DateFormat DATETIMEFORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

	/**
	 * Date last given to setValue; getValue returns it as is while the text is unedited, so any
	 * time part the display format hides is kept.
	 */
	protected Date moOriginalValue = null;
	/**
	 * Seeded by setValue and replaced on each focus loss that yields a valid date.
	 */
	protected Date moLastDateValue = null;

	protected DateFormat moUserDateFormat = null;

	protected boolean mbUseUserFormat = true;
	protected OCButton moInfoButt = new OCButton();
	protected int miLastUserInput = 0;

	private Container container;

	private List<DateValueChangedListener> moListener = new Vector<>();

	static {
		// Lenient parsing lets out-of-range fields roll over (day 32 becomes the first of the next
		// month) before the stricter patterns in getValue are tried.
		DATEFORMAT.setLenient(true);
		SHORTDATE.setLenient(true);
	}

	public interface DateValueChangedListener {
		void dateValueChanged();
	}

	public static void setGUIFormat(DateFormat poFormat) {
		moGUIFormat = poFormat;
	}

	public static DateFormat getGUIFormat() {
		return moGUIFormat;
	}

	public OCDateInputField() {
		moUserDateFormat = mbUseUserFormat ? moGUIFormat:null;
		try {
			moInfoButt.setMinimumSize(new Dimension(14, 20));
			moInfoButt.setPreferredSize(new Dimension(14, 20));
			moInfoButt.setMaximumSize(new Dimension(14, 20));
			// Sees the GUI format here; constructors that take a format replace moUserDateFormat
			// and call initDataField again.
			initDataField();
			moInfoButt.setIcon(POResourceLoader.loadIcon("Info.gif"));
			moInfoButt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionDateChooser();
				}
			});
			add(moInfoButt, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
			mtfData.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					// Temporary focus losses, such as switching to another window, are skipped, so
					// parsing and notification happen only when focus moves away for good.
					if (e.isTemporary() == false) {
						dateField_focusLost(e);
					}
				}
			});
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
		}
	}

	public OCDateInputField(DateFormat poFormat) {
		this();
		moUserDateFormat = mbUseUserFormat ? poFormat:null;
		initDataField();
	}

	public OCDateInputField(Date d) {
		this();
		// Uses the default date format, not moUserDateFormat.
		setText(DateFormat.getDateInstance().format(d));
	}

	public OCDateInputField(Date d, DateFormat poFormat) {
		this();
		moUserDateFormat = mbUseUserFormat ? poFormat:null;
		initDataField();
		setText(DateFormat.getDateInstance().format(d));
	}

	protected void initDataField() {
		// Only the date-time format widens the text part to 120 pixels, to make room for the time.
		if (DATETIMEFORMAT.equals(moUserDateFormat)) {
			mtfData.setPreferredSize(new Dimension(120, 20));
		}
	}

	public OCDateInputField(boolean pbWithUI, boolean pbAllowEmpty) {
		this();
		mbWithUI = pbWithUI;
		mbAllowEmpty = pbAllowEmpty;
	}

	public OCDateInputField(boolean pbWithUI, boolean pbAllowEmpty, DateFormat fromat) {
		this(fromat);
		mbWithUI = pbWithUI;
		mbAllowEmpty = pbAllowEmpty;
	}

	/**
	 * Returns a Date or null and, as a side effect, rewrites or clears the visible text, so every
	 * call can change what the user sees.
	 */
	public Object getValue() {
		Date loDate = null;
		String ls_text = mtfData.getText();
		SimpleDateFormat loDf = new SimpleDateFormat();
		loDf.setLenient(false);
		// Starts from the input kind implied by the user format; a successful parse below
		// overrides it.
		setInputFormatDefault();

		// Unedited text returns the stored original, keeping its exact time instead of a reparsed
		// one.
		if (null != moOriginalValue && !textChanged()) {
			return moOriginalValue;
		}

		if (ls_text.length() > 0) {
			try {
				// Formats are tried from most to least specific; the first one that parses wins,
				// which makes this order decide how ambiguous input is read.
				loDate = DATETIMEFORMAT.parse(ls_text);
				mtfData.setText(DATETIMEFORMAT.format(loDate));
				miLastUserInput = INPUT_EXACT;
			} catch (ParseException ex) {}
			if (null == loDate) {
				try {
					loDate = SHORTDATE.parse(ls_text);
					// A short-format match is shown again in the longer default format.
					mtfData.setText(DATEFORMAT.format(loDate));
					miLastUserInput = INPUT_DAY;
				} catch (ParseException ex) {}
			}
			if (null == loDate) {
				try {
					loDate = DATEFORMAT.parse(ls_text);
					miLastUserInput = INPUT_DAY;
				} catch (ParseException ex) {}
			}
			if (null == loDate) {
				// A non-lenient parse of day and month alone yields year 1970, which is then
				// replaced by the current year.
				loDf.applyPattern("dd.MM.");
				try {
					loDate = loDf.parse(ls_text);
					Calendar loCalendar = Calendar.getInstance();
					loCalendar.setTime(loDate);
					loCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
					loDate = loCalendar.getTime();
					mtfData.setText(DATEFORMAT.format(loCalendar.getTime()));
					miLastUserInput = INPUT_DAY;
				} catch (ParseException ex) {}
			}
			if (null == loDate) {
				loDf.applyPattern("ww/yy");
				try {
					loDate = loDf.parse(ls_text);
					mtfData.setText(DATEFORMAT_WEEK.format(loDate));
					miLastUserInput = INPUT_WEEK;
				} catch (ParseException ex) {}
			}
			if (null == loDate) {
				// Two-digit years are placed in SimpleDateFormat's window around the present; the
				// separator-free patterns come after the separated ones.
				loDf.applyPattern("ddMMyy");
				try {
					loDate = loDf.parse(ls_text);
					mtfData.setText(DATEFORMAT.format(loDate));
					miLastUserInput = INPUT_DAY;
				} catch (ParseException ex) {}
			}
			if (null == loDate) {
				loDf.applyPattern("wwyy");
				try {
					loDate = loDf.parse(ls_text);
					mtfData.setText(DATEFORMAT_WEEK.format(loDate));
					miLastUserInput = INPUT_WEEK;
				} catch (ParseException ex) {}
			}
			if (null == loDate) {
				// A single "+" stands for the current date and time.
				if ("+".equals(ls_text)) {
					loDate = Calendar.getInstance().getTime();
					mtfData.setText(DATEFORMAT.format(loDate));
					miLastUserInput = INPUT_DAY;
				}
			}
		}
		if (null == loDate) {
			// Any text no format accepts is erased, so a null result always leaves the field
			// empty.
			mtfData.setText("");
		}
		return loDate;
	}

	public Date getDate() {
		Object lo = getValue();
		if (null != lo) {
			return (Date) lo;
		}
		return null;
	}

	public void showError() {
		JOCErrorHandler.showMessageDialog(
			this,
			JPOMessages.getString("mb_Datumseingabe_nicht_korrekt"),
			JPOMessages.getString("l_Textformatierung"),
			JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Anything that is not a Date, null included, clears the field and forgets the original. A
	 * Date is shown in the user format when one is set and enabled, otherwise in DATEFORMAT, and
	 * mstrOldText gets the same text.
	 */
	public void setValue(Object poValue) {
		if (false == (poValue instanceof Date)) {
			setText("");
			mbInputChanged = false;
			moOriginalValue = null;
		} else {
			moOriginalValue = (Date) poValue;
			mbInputChanged = false;
			moLastDateValue = moOriginalValue;
			if (null != moUserDateFormat && mbUseUserFormat) {
				mstrOldText = moUserDateFormat.format((Date) poValue);
				mtfData.setText(mstrOldText);
			} else {
				mstrOldText = DATEFORMAT.format((Date) poValue);
			}
			mtfData.setText(mstrOldText);
		}
	}

	public void useUserFormat(boolean pbUseFormat) {
		mbUseUserFormat = pbUseFormat;
	}

	/**
	 * Falls back to day input; the week format maps to INPUT_WEEK and the date-time format to
	 * INPUT_EXACT, matched by equals.
	 */
	private void setInputFormatDefault() {
		miLastUserInput = INPUT_DAY;
		if (DATEFORMAT_WEEK.equals(moUserDateFormat)) {
			miLastUserInput = INPUT_WEEK;
		} else if (DATETIMEFORMAT.equals(moUserDateFormat)) {
			miLastUserInput = INPUT_EXACT;
		}
	}

	public void actionDateChooser() {
		container = this;

		OCDateChooser dc = null;
		// The chooser is anchored at the field's lower-right corner on screen.
		int x2 = getLocationOnScreen().x + getWidth();
		int y2 = getLocationOnScreen().y + getHeight();
		int tmp = 0;
		GregorianCalendar loOldDate = (GregorianCalendar) Calendar.getInstance();
		try {
			// Opens at the field's date when the text parses, otherwise at today; each getDate
			// call may rewrite the text.
			if (getDate() != null) {
				loOldDate.setTime(getDate());
			}
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
		// walk up to the enclosing frame or dialog
		do {
			container = container.getParent();
		} while (!(container == null || (container instanceof JFrame) || (container instanceof JDialog)));

		// With no JFrame or JDialog ancestor, dc stays null and no chooser opens.
		if (container instanceof JFrame) {
			dc = new OCDateChooser((JFrame) container, loOldDate, x2, y2);
		}
		if (container instanceof JDialog)
			dc = new OCDateChooser((JDialog) container, loOldDate, x2, y2);

		if (dc != null && dc.showDateChooser() == 1) {
			GregorianCalendar loNewDate = dc.getDate();
			// Keeps the original time of day: the remainder of its epoch milliseconds modulo
			// 86,400,000 is added, so an original at 09:30 UTC puts the chosen day at 09:30 UTC;
			// with no original, 0 is added.
			long liTime = null == moOriginalValue ? 0:moOriginalValue.getTime() % (1000 * 60 * 60 * 24);
			loNewDate.setTime(new Date(loNewDate.getTime().getTime() + liTime));
			mbInputChanged = true;
			setText(DATEFORMAT.format(loNewDate.getTime()));
			mtfData.requestFocus();
			// Runs the verifier's check on the new text; its result is not used.
			if (null != mtfData.getInputVerifier()) {
				mtfData.getInputVerifier().shouldYieldFocus(mtfData);
			}
			fireDateValueChanged();
		}
	}

	public void setEnabled(boolean pbEnabled) {
		super.setEnabled(pbEnabled);
		moInfoButt.setEnabled(pbEnabled);
	}

	public void setButtonVisible(boolean pbVisible) {
		moInfoButt.setVisible(pbVisible);
	}

	public JButton getInfoButton() {
		return moInfoButt;
	}

	public void setColumns(int piCols) {
		mtfData.setColumns(piCols);
	}

	public void setTextfiedEditable(boolean pbEditable) {
		mtfData.setEditable(pbEditable);
	}

	/**
	 * Reparses on focus loss; only a valid date updates moLastDateValue and notifies listeners,
	 * because invalid text has already been cleared by getValue.
	 */
	private void dateField_focusLost(FocusEvent e) {
		Date lo_oldDate = moLastDateValue;
		Date lo_newDate = getDate();
		if (lo_newDate != null) {

			if (mbInputChanged && null != lo_oldDate && lo_newDate.getTime() != lo_oldDate.getTime()) {}

			moLastDateValue = lo_newDate;
			fireDateValueChanged();
		}
	}

	public void addDateValueChangedListener(DateValueChangedListener poListener) {
		moListener.add(poListener);
	}

	public void removeDateValueChangedListener(DateValueChangedListener poListener) {
		moListener.remove(poListener);
	}

	private void fireDateValueChanged() {
		// size() is read on each pass, so a listener added during notification is called in the
		// same round.
		for (int i = 0; i < moListener.size(); i++) {
			moListener.get(i).dateValueChanged();
		}
	}

}
