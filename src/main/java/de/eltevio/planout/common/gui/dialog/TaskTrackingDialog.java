/*
 * Modal, undecorated dialog that asks why a key date was moved, using a group combo, a reason
 * combo filtered by that group, and a free-text remark. Reasons are loaded once from the database
 * in the constructor. Choosing a group rebuilds the reason list through setReasonModel. OK copies
 * the inputs into static fields, which preselect the next dialog in the same JVM, and sets wasOk.
 * Cancel and Escape only hide the dialog.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2TaskTrackingReason;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class TaskTrackingDialog extends JDialog {

	private JComboBox<String> group = new JComboBox<>();
	private JComboBox<String> reason = new JComboBox<>();
	private JTextField text = new JTextField();
	private List<PO2TaskTrackingReason> reasons;
	private boolean isOk = true;
	private boolean wasOk = false;
	/**
	 * These are shared by all instances and written only by the OK handler, so they hold the last
	 * confirmed input as a preselection.
	 */
	private static String sGroup;
	private static String sReason;
	private static String sText;

	public TaskTrackingDialog(JFrame parentFrame) throws Exception {
		super(parentFrame, true);
		setUndecorated(true);
		setTitle("Verschiebungsgrund eingeben");
		this.reasons = JPOGetDBInterface.getDBInstance().getTaskTrackingReasons();
		// Gives the distinct group names in first-seen order. For example, reasons in groups A, B,
		// A give the entries A, B.
		String[] groups = this.reasons.stream().map(PO2TaskTrackingReason::getGroup).distinct().toArray(String[]::new);
		group.setModel(new DefaultComboBoxModel<String>(groups));
		// Fills the reason list for the default group before the listener below exists.
		this.setReasonModel();
		group.addActionListener(event -> {
			this.setReasonModel();
		});

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(new JLabel(
				"<html><body><b>Verschiebungsgrund eingeben</b><br><br>Sie haben einen wichtigen Ecktermin verschoben.<br>Bitte geben Sie den Grund an.<br><br>Bitte Vorauswahl treffen</body></html>"),
				new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(group, new GridBagConstraints(0, 1, 3, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// Restoring the group fires the combo's action event, which rebuilds the reason list. This
		// must happen before sReason is restored, or the saved reason would be looked up in the
		// wrong group's list.
		if (sGroup != null) {
			group.setSelectedItem(sGroup);
		}
		getContentPane().add(new JLabel("Bitte Änderungsgrund eingeben"), new GridBagConstraints(0, 2, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(reason, new GridBagConstraints(0, 3, 3, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		if (sReason != null) {
			reason.setSelectedItem(sReason);
		}
		getContentPane().add(new JLabel("Bemerkung"), new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(text, new GridBagConstraints(0, 5, 3, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		if (sText != null) {
			text.setText(sText);
		}

		JButton okButton = new JButton("          OK         ");
		JButton cancelButton = new JButton(JPOMessages.getString("resource_allocation_cancel"));

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// Escape anywhere in the window runs escapeAction. That field is already set here because
		// instance initializers run before the constructor body.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		okButton.addActionListener(event -> {
			if (group.getSelectedItem() != null) {
				sGroup = group.getSelectedItem().toString();
			}

			if (reason.getSelectedItem() != null) {
				sReason = reason.getSelectedItem().toString();
			}

			if (text.getText() != null) {
				sText = text.getText();
			}
			// Hiding the dialog ends the caller's modal wait. wasOk stays false for Cancel and
			// Escape, which leave the static fields untouched.
			TaskTrackingDialog.this.setVisible(false);

			wasOk = true;
		});
		cancelButton.addActionListener(event -> TaskTrackingDialog.this.setVisible(false));
		getContentPane().add(okButton, new GridBagConstraints(1, 6, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(cancelButton, new GridBagConstraints(0, 6, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// Enter triggers OK, so the inputs are saved just as with a click.
		getRootPane().setDefaultButton(okButton);
	}

	public Action escapeAction = new AbstractAction() {

		@Override
		public void actionPerformed(ActionEvent e) {
			TaskTrackingDialog.this.setVisible(false);
		}
	};

	/**
	 * These getters read the live widgets, not the static fields, so after Cancel they still
	 * return what was on screen. Check wasOk first.
	 */
	public String getGroup() {
		return this.group.getSelectedItem().toString();
	}

	public String getReason() {
		return this.reason.getSelectedItem().toString();
	}

	public String getFreeText() {
		return this.text.getText();
	}

	/**
	 * Replaces the reason model with the reasons whose group equals the selected one, in database
	 * order. The new model selects its first entry.
	 */
	void setReasonModel() {
		String selectedGroup = group.getSelectedItem().toString();
		String[] values = reasons.stream().filter(item -> item.getGroup().equals(selectedGroup))
				.map(PO2TaskTrackingReason::getReason).toArray(String[]::new);
		reason.setModel(new DefaultComboBoxModel<String>(values));
	}

	public boolean wasOk() {
		return wasOk;
	}

	/**
	 * Packs and centres the dialog on the screen at each show or hide. For this modal dialog,
	 * super.setVisible(true) blocks until it is hidden.
	 */
	@Override
	public void setVisible(boolean b) {
		pack();
		setLocationRelativeTo(null);
		super.setVisible(b);
	}

}
