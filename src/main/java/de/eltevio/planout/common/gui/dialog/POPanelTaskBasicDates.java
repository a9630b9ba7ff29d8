/*
 * Shows a task's plan, target and actual start and end dates in a three-row grid, where only the
 * actual dates can be edited and only for IPOTIProcess tasks. writeDataToPanel must run first,
 * because it stores the task that writeActualDatesToTask and checkInput later read. The expected
 * order is writeDataToPanel, then user edits, then checkInput, then writeActualDatesToTask to copy
 * the actual dates back as Calendars. writeDataToTask returns false and changes nothing.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.dataObject.IPOTIProcess;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.PODateInputField;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Diese Klasse stellt die Grundtermine dar und implementiert Zugriffsmethoden
 * zur Manipulation dieser Termine. TODO Bei Eingabe von Istterminen vor den
 * Solltermine muss eine Warnung erfolgen
 */
public class POPanelTaskBasicDates extends POPanel {
	
	private static Category LOG= OCLogCategory.getInstance(POPanelTaskBasicDates.class);
	
	/**
	 * Records the last enableAll value; only the two actual-date fields follow it.
	 */
	protected boolean mbEnabled = true;
	/**
	 * Set by writeDataToPanel. While it is null, the instanceof checks fail, so
	 * writeActualDatesToTask does nothing and checkInput returns true.
	 */
	JPOGanttProcess moTask;
	JLabel moLabelStart = new JLabel();
	JLabel moLabelEnd = new JLabel();
	/**
	 * Each field's identifier combines this panel's full identifier with a fixed suffix.
	 */
	protected PODateInputField moStartPlan = new PODateInputField(new POIdentifier(getFullIdentifier(), "Start Plan"));
	protected PODateInputField moEndPlan = new PODateInputField(new POIdentifier(getFullIdentifier(), "Ende Plan"));
	JLabel moLabelPlan = new JLabel();
	JLabel moLabelActual = new JLabel();
	JLabel moLabelTarget = new JLabel();
	protected PODateInputField moStartTarget = new PODateInputField(new POIdentifier(getFullIdentifier(), "Start Soll"));
	protected PODateInputField moEndTarget = new PODateInputField(new POIdentifier(getFullIdentifier(), "Ende Soll"));
	/**
	 * The actual-date fields get two extra true flags that the plan and target fields do not.
	 */
	protected PODateInputField moStartActual = new PODateInputField(new POIdentifier(getFullIdentifier(), "Start Ist"),
			true, true);
	protected PODateInputField moEndActual = new PODateInputField(new POIdentifier(getFullIdentifier(), "Ende Ist"),
			true, true);
	
	
	public POPanelTaskBasicDates() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			LOG.error(e,e);
		}
	}
	
	
	public POPanelTaskBasicDates(POIdentifier poIdent) {
		super(poIdent);
		try {
			jbInit();
		} catch (Exception e) {
			LOG.error(e,e);
		}
	}
	
	
	protected void jbInit() throws Exception {
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				JPOMessages.getString("l_Ecktermine")));
		this.setLayout(new GridBagLayout());
		
		moLabelStart.setText(JPOMessages.getString("b_Starten"));
		moLabelEnd.setText(JPOMessages.getString("b_Ende"));
		// Plan and target dates are display-only; enableAll never re-enables them.
		moStartPlan.setEnabled(false);
		moEndPlan.setEnabled(false);
		moLabelPlan.setText(JPOMessages.getString("l_Plan"));
		moLabelActual.setText(JPOMessages.getString("l_Ist"));
		moLabelTarget.setText(JPOMessages.getString("l_Soll"));
		moStartTarget.setEnabled(false);
		moEndTarget.setEnabled(false);
		
		// Row 0 holds the Start and End headers over columns 1 and 2. Rows 1, 2 and 3 hold plan,
		// target and actual, with their labels in column 0.
		this.add(moLabelStart, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(moLabelEnd, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(moStartPlan, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(moEndPlan, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(moLabelPlan, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		this.add(moLabelActual, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		this.add(moLabelTarget, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(moStartTarget, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(moEndTarget, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(moStartActual, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(moEndActual, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}
	
	
	public void enableAll(boolean pbEnable) {
		mbEnabled = pbEnable;
		moStartActual.setEnabled(pbEnable);
		moEndActual.setEnabled(pbEnable);
	}
	
	
	public void writeDataToPanel(JPOGanttProcess poTask) throws Exception {
		
		moTask = poTask;
		
		// Plan dates are read as generic properties, while target dates come from getStartDate and
		// getEndDate, which are wrapped in Date and so hold milliseconds.
		moStartPlan.setValue(moTask.getPropertyObject("datestart_plan"));
		moEndPlan.setValue(moTask.getPropertyObject("dateend_plan"));

		moStartTarget.setValue(new Date(moTask.getStartDate()));
		moEndTarget.setValue(new Date(moTask.getEndDate()));

		if (moTask instanceof IPOTIProcess) {
			IPOTIProcess loTITask = (IPOTIProcess) moTask;
			// A null actual date leaves the field's current content unchanged. The Calendar is
			// converted to a Date before display.
			if (loTITask.getTiStartDate() != null)
				moStartActual.setValue(loTITask.getTiStartDate().getTime());
			if (loTITask.getTiEndDate() != null)
				moEndActual.setValue(loTITask.getTiEndDate().getTime());
		} else {
			// Tasks without actual dates get the whole actual row hidden instead of shown empty.
			moLabelActual.setVisible(false);
			moStartActual.setVisible(false);
			moEndActual.setVisible(false);
		}
	}
	
	
	public boolean writeDataToTask() throws Exception {
		return false;
	}
	
	
	public void writeActualDatesToTask() {
		if (moTask instanceof IPOTIProcess) {
			IPOTIProcess loTITask = (IPOTIProcess) moTask;
			// Each non-empty field's Date is copied into a Calendar, and an empty field clears
			// that date on the task.
			Calendar loCal = Calendar.getInstance();
			if (moStartActual.getDate()!=null) {
				loCal.setTime(moStartActual.getDate());
				loTITask.setTiStartDate(loCal);
			} else
				loTITask.setTiStartDate(null);
			// separate instance so the start date is not overwritten
			loCal = Calendar.getInstance();
			if (moEndActual.getDate()!=null) {
				loCal.setTime(moEndActual.getDate());
				loTITask.setTiEndDate(loCal);
			} else
				loTITask.setTiEndDate(null);
		}
	}
	
	
	public boolean checkInput() {
		if (moTask instanceof IPOTIProcess) {
			IPOTIProcess loTITask = (IPOTIProcess) moTask;
			// Only rejects input when both actual dates are set and the start is strictly after
			// the end. A start on the 5th with an end on the 3rd shows the warning and returns
			// false, while equal dates pass.
			if (moStartActual.getValue() != null && moEndActual.getValue() != null)
				if (((Date) moStartActual.getValue()).after((Date) moEndActual.getValue())) {
					JOCErrorHandler.showMessageDialog(this,
							JPOMessages.getString("e_Ist_Starttermin_darf"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
		}
		return true;
	}
	
	
	/**
	 * Gibt den Startdatum an
	 * 
	 * @return Datum
	 */
	public Date getTIStartDate() {
		// Reads the field, not the task, so it reflects unsaved edits and is null when the field
		// is empty.
		return moStartActual.getDate();
	}
	
	
	/**
	 * Gibt den Enddatum an
	 * 
	 * @return Datum
	 */
	public Date getTIEndDate() {
		// Same as getTIStartDate, for the actual end field.
		return moEndActual.getDate();
	}
	
}
