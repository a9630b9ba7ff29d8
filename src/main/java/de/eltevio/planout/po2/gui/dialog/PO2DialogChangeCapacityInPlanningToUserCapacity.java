/*
 * Modal dialog with two independent ButtonGroups, absolute or percent and per day or range, plus a
 * value field prefilled with 8 in the locale's number format. The unit label follows the
 * absolute/percent choice. OK parses the field with the same NumberFormat and closes only on
 * success, while Cancel and Escape close without setting a result. After setVisible(true) returns,
 * callers check wasOK and then read getValue, isAbsolut and isPerDay; getValue stays null unless
 * OK succeeded.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for the new capacity of the selected days: an absolute value in the resource's capacity
 * unit or a percentage of the current capacity, either per day or for the whole range (spread
 * evenly over its days).
 */
public class PO2DialogChangeCapacityInPlanningToUserCapacity extends OCEscapeDialog {

	/**
	 * The format is locale dependent. In a German locale, 8.0 is shown as "8" and "7,5" parses to
	 * 7.5. parse reads from the start and ignores trailing text, so "12 h" gives 12.
	 */
	private final NumberFormat moNF = NumberFormat.getNumberInstance();

	private final JRadioButton moRBAbsolut = new JRadioButton(JPOMessages.getString("l_absolut"), true);
	private final JRadioButton moRBPercent = new JRadioButton(JPOMessages.getString("l_prozentual"));
	private final JRadioButton moRBPerDay = new JRadioButton(JPOMessages.getString("PO2DialogChangeCapacityInPlanningToUserCapacity.perDay"), true);
	private final JRadioButton moRBRange = new JRadioButton(JPOMessages.getString("PO2DialogChangeCapacityInPlanningToUserCapacity.range"));
	private final JTextField moValueTF = new JTextField(moNF.format(8.0), 8);
	private final JLabel moUnitLabel = new JLabel();

	private final String mstrUnit;
	private Number moValue = null;
	private boolean mbOK = false;

	public PO2DialogChangeCapacityInPlanningToUserCapacity(String pstrUnit) {
		super();
		setTitle(JPOMessages.getString("l_change_panacity_in_planning_to_user"));
		setModal(true);
		mstrUnit = pstrUnit;
		init();
	}

	private void init() {
		ButtonGroup loKind = new ButtonGroup();
		loKind.add(moRBAbsolut);
		loKind.add(moRBPercent);
		ButtonGroup loRange = new ButtonGroup();
		loRange.add(moRBPerDay);
		loRange.add(moRBRange);
		// Only the absolute/percent buttons change the unit; the per-day/range choice leaves the
		// label alone.
		moRBAbsolut.addActionListener(e -> updateUnit());
		moRBPercent.addActionListener(e -> updateUnit());
		// Called once directly, so the label shows the unit before any button is clicked.
		updateUnit();

		JPanel loContent = new JPanel(new GridBagLayout());
		Insets loIns = new Insets(5, 5, 5, 5);
		loContent.add(moRBAbsolut, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, loIns, 0, 0));
		loContent.add(moRBPercent, new GridBagConstraints(1, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, loIns, 0, 0));
		loContent.add(moRBPerDay, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, loIns, 0, 0));
		loContent.add(moRBRange, new GridBagConstraints(1, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, loIns, 0, 0));
		loContent.add(moValueTF, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, loIns, 0, 0));
		loContent.add(moUnitLabel, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, loIns, 0, 0));

		JPanel loButtons = new JPanel(new FlowLayout());
		JButton loOK = new JButton(JPOMessages.getString("b_OK"));
		loOK.addActionListener(e -> okPressed());
		JButton loCancel = new JButton(JPOMessages.getString("b_Abbrechen"));
		loCancel.addActionListener(e -> dialogClosing());
		loButtons.add(loOK);
		loButtons.add(loCancel);
		loContent.add(loButtons, new GridBagConstraints(0, 3, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, loIns, 0, 0));
		setContentPane(loContent);
		getRootPane().setDefaultButton(loOK);
	}

	private void updateUnit() {
		// The caller's unit string appears only for absolute values; a percentage always shows
		// "%".
		moUnitLabel.setText(moRBAbsolut.isSelected() ? mstrUnit : "%");
	}

	/**
	 * Closes only with a readable, non-negative number; otherwise the field keeps the focus.
	 */
	private void okPressed() {
		try {
			Number loValue = moNF.parse(moValueTF.getText().trim());
			// A negative number is turned into a ParseException, so it takes the same path as
			// unreadable text.
			if (loValue.doubleValue() < 0) {
				throw new ParseException(moValueTF.getText(), 0);
			}
			// The result is stored before dispose, so it is already set when the blocked
			// setVisible call returns to the caller.
			moValue = loValue;
			mbOK = true;
			dispose();
		} catch (ParseException ex) {
			// Selecting the text lets the user type straight over the rejected input.
			moValueTF.selectAll();
			moValueTF.requestFocusInWindow();
		}
	}

	@Override
	public void dialogClosing() {
		// Leaves mbOK false, so Cancel and Escape both read as not confirmed.
		dispose();
	}

	@Override
	public void setVisible(boolean pbVisible) {
		if (pbVisible) {
			// Packing on each showing sizes the dialog to its content and centres it over the
			// parent.
			pack();
			setLocationRelativeTo(getParent());
		}
		super.setVisible(pbVisible);
	}

	public boolean wasOK() {
		return mbOK;
	}

	public Number getValue() {
		return moValue;
	}

	public boolean isAbsolut() {
		return moRBAbsolut.isSelected();
	}

	public boolean isPerDay() {
		return moRBPerDay.isSelected();
	}
}
