package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.planout.po2.dataObject.PO2Task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.event.DateSelectionListener;

/**
 * Dialog-Panel der Auswahl des Datums für das Splitten eines Prozesses.
 */
class LocalSplitProcessByDatePanel extends JPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = -6498257478317027269L;

	/** Prozess für den das Datum ausgewählt werden kann */
	private PO2Task moTask;
	
	/**
	 * The month view of this picker, not the picker itself, is what gets shown and queried;
	 * selection and listeners all go through it.
	 */
	private JXDatePicker moDatePicker;
		
	/**
	 * @param poTaskToSplit - Task für den das Datum ausgewählt werden kann
	 */
	public LocalSplitProcessByDatePanel(PO2Task poTaskToSplit) {
		moDatePicker = new JXDatePicker();
		moTask = poTaskToSplit;
		
		initPanel();
		
		// Starts the month view at the first day of the month holding the task start, so the first
		// selectable day is visible on open.
		Calendar c = Calendar.getInstance();
		c.setTime(poTaskToSplit.getStartDateAsDate());
		c.set(Calendar.DAY_OF_MONTH, 1);
		moDatePicker.getMonthView().setFirstDisplayedDay(c.getTime());
	}
	
	public Date getSelectedDate() {
		return moDatePicker.getMonthView().getSelectionDate();
	}
	
	/**
	 * @return <code>true</code>, wenn ein Datum in der Monatsansicht ausgewählt wurde, <code>false</code> sonst
	 */
	public boolean isDateSelecte() {
		return moDatePicker.getMonthView().getSelectionDate() != null;
	}

	public void addDateSelectionListener(DateSelectionListener listener) {
		moDatePicker.getMonthView().getSelectionModel().addDateSelectionListener(
				listener);
	}

	/**
	 * Must run after moTask is set, since the bounds read its start and end dates.
	 */
	private void initPanel() {
		moDatePicker.getMonthView().setTodayBackground(Color.white);
		// Limits selection to the task's own span; dates outside start and end cannot be picked.
		moDatePicker.getMonthView().setUpperBound(moTask.getEndDateAsDate());
		moDatePicker.getMonthView().setLowerBound(moTask.getStartDateAsDate());
	
		add(moDatePicker.getMonthView(), BorderLayout.CENTER);
	}
	
}
