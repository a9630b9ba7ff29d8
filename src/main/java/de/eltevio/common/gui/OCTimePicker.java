package de.eltevio.common.gui;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeListener;

/**
 * Spinner for a time of day (HH:mm:ss). The time is given as a Date on 1 January 1970 in the
 * local time zone, as SimpleDateFormat("HH:mm:ss") parses and formats it.
 */
public class OCTimePicker extends JPanel {

	private final SpinnerDateModel moModel = new SpinnerDateModel();

	private final JSpinner moSpinner = new JSpinner(moModel);

	public OCTimePicker(int piHours, int piMinutes, int piSeconds) {
		super(new BorderLayout());
		// The arrow keys and buttons step the time by one minute.
		moModel.setCalendarField(Calendar.MINUTE);
		moSpinner.setEditor(new JSpinner.DateEditor(moSpinner, "HH:mm:ss"));
		add(moSpinner, BorderLayout.CENTER);
		setTime(piHours, piMinutes, piSeconds);
	}

	public void setTime(int piHours, int piMinutes, int piSeconds) {
		Calendar loCal = Calendar.getInstance();
		// Clears milliseconds and the date, so every time lies on 1 January 1970 local time.
		// Example: 13:05:00 becomes 1 January 1970 13:05:00.
		loCal.clear();
		loCal.set(1970, Calendar.JANUARY, 1, piHours, piMinutes, piSeconds);
		moModel.setValue(loCal.getTime());
	}

	/** Takes the time of day of the date. */
	public void setTime(Date poTime) {
		// A null date leaves the current time unchanged.
		if (poTime != null) {
			Calendar loCal = Calendar.getInstance();
			loCal.setTime(poTime);
			// Only hour, minute and second of the date are kept.
			setTime(loCal.get(Calendar.HOUR_OF_DAY), loCal.get(Calendar.MINUTE), loCal.get(Calendar.SECOND));
		}
	}

	public Date getTime() {
		return moModel.getDate();
	}

	/** Told whenever the time changes. */
	public void addChangeListener(ChangeListener poListener) {
		moModel.addChangeListener(poListener);
	}

	@Override
	public void setEnabled(boolean pbEnabled) {
		super.setEnabled(pbEnabled);
		// The spinner is disabled too; disabling only the panel would leave it usable.
		moSpinner.setEnabled(pbEnabled);
	}
}
