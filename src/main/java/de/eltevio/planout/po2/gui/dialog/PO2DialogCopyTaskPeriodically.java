/*
 * Modal dialog that asks for a date range and a repeat pattern for copying a task. Start and end
 * date fields sit at the top, four mutually exclusive radio buttons in the middle, and OK and
 * cancel at the bottom. The constructor lays out the panels and then presets both dates to the
 * given start time. After the dialog closes, callers check wasOK and read getStartDate, getEndDate
 * and getCopyType. OK keeps mbWasOK true, while cancel goes through dialogClosing, which sets it
 * false.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PO2DialogCopyTaskPeriodically extends OCEscapeDialog {
	/**
	 * Repeat patterns returned by getCopyType, one for each radio button.
	 */
	public enum CopyType {
		DAY, WEEEK, MONTH_SAME_DAY, MONTH_SAME_DATE;
	}

	private OCDateInputField moStartInput = new OCDateInputField(new Date());
	private OCDateInputField moEndInput = new OCDateInputField(new Date());
	private JRadioButton moEachDay = new JRadioButton(JPOMessages.getString("PO2DialogCopyTaskPeriodically.eachday"));
	private JRadioButton moEachWeek = new JRadioButton(JPOMessages.getString("PO2DialogCopyTaskPeriodically.eachweek"));
	private JRadioButton moEachMonthsameWeekday = new JRadioButton(
			JPOMessages.getString("PO2DialogCopyTaskPeriodically.eachmonthsameweekday"));
	private JRadioButton moEachMonthSameDate = new JRadioButton(
			JPOMessages.getString("PO2DialogCopyTaskPeriodically.eachmonthsamedate"));
	/**
	 * Starts true and is set false only in dialogClosing, so the dialog counts as confirmed unless
	 * that method ran.
	 */
	private boolean mbWasOK = true;

	public PO2DialogCopyTaskPeriodically(JPODjtFrame poParent, Date poStartTime) {
		super(poParent, JPOMessages.getString("PO2DialogCopyTaskPeriodically.copytask"), true);

		// init runs first so the input fields are in their panels. The fields were built with the
		// current date, and setting both to poStartTime afterwards starts the range as a single
		// point at that time.
		init();
		moStartInput.setValue(poStartTime);
		moEndInput.setValue(poStartTime);
	}

	private void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createNortPanel(), BorderLayout.NORTH);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
	}

	public Date getStartDate() {
		return moStartInput.getDate();
	}

	public Date getEndDate() {
		return moEndInput.getDate();
	}

	/**
	 * All four buttons share one ButtonGroup, so at most one is selected and the order of checks
	 * does not matter. The same-weekday button maps to MONTH_SAME_DAY, and null is returned only
	 * when no button is selected.
	 */
	public CopyType getCopyType() {
		if (moEachDay.isSelected()) {
			return CopyType.DAY;
		} else if (moEachWeek.isSelected()) {
			return CopyType.WEEEK;
		} else if (moEachMonthSameDate.isSelected()) {
			return CopyType.MONTH_SAME_DATE;
		} else if (moEachMonthsameWeekday.isSelected()) {
			return CopyType.MONTH_SAME_DAY;
		}
		return null;
	}

	private JPanel createNortPanel() {
		// Eight columns set the width of each date field, and the FlowLayout keeps each label next
		// to its field.
		moStartInput.setColumns(8);
		moEndInput.setColumns(8);
		JPanel loPan = new JPanel(new FlowLayout());
		loPan.add(new JLabel(JPOMessages.getString("PO2DialogCopyTaskPeriodically.start")));
		loPan.add(moStartInput);
		loPan.add(new JLabel(JPOMessages.getString("PO2DialogCopyTaskPeriodically.end")));
		loPan.add(moEndInput);
		return loPan;
	}

	private JPanel createCenterPanel() {
		JPanel loPan = new JPanel(new GridBagLayout());
		loPan.setBorder(BorderFactory.createEtchedBorder());
		// The group makes the four choices exclusive. The order in which buttons are added does
		// not affect display, which follows gridy 0 to 3 below.
		ButtonGroup g = new ButtonGroup();
		g.add(moEachDay);
		g.add(moEachMonthSameDate);
		g.add(moEachMonthsameWeekday);
		g.add(moEachWeek);
		// Preselecting the daily option gives getCopyType a value even if the user never touches
		// the buttons.
		moEachDay.setSelected(true);
		loPan.add(moEachDay, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		loPan.add(moEachWeek, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		loPan.add(moEachMonthsameWeekday, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		loPan.add(moEachMonthSameDate, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		return loPan;
	}

	private JPanel createButtonPanel() {
		JPanel loPan = new JPanel(new FlowLayout());
		JButton loOkButton = new JButton(JPOMessages.getString("PO2DialogCopyTaskPeriodically.ok"));
		loOkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sets the flag again before disposing, so OK is reported even if dialogClosing
				// ran earlier on this instance.
				mbWasOK = true;
				dispose();
			}
		});
		JButton loCancelButton = new JButton(JPOMessages.getString("PO2DialogCopyTaskPeriodically.cancel"));
		loCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel goes through dialogClosing, so every way of cancelling clears the flag in
				// one place.
				dialogClosing();
			}
		});
		loPan.add(loOkButton);
		loPan.add(loCancelButton);
		return loPan;
	}

	/**
	 * Ob der Dialog mit OK beendet wurde
	 */
	public boolean wasOK() {
		return mbWasOK;
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	/**
	 * Clears the flag before disposing, so wasOK reports false after a cancel.
	 */
	public void dialogClosing() {
		mbWasOK = false;
		dispose();
	}
}
