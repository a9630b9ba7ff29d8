/*
 * Dialog that asks for a user name, the old password and the new password twice. One shared
 * document listener re-runs checkValues on every edit of the four fields, so OK is enabled only
 * while all are filled and both new entries match. OK sets wasOK before the dialog is disposed,
 * and Cancel disposes without setting it. Callers check wasOK and then read the getters; disposing
 * does not clear the text fields.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DialogChangePassword extends OCEscapeDialog {
	// Fields
	JButton loOk = new JButton(JPOMessages.getString("POServerLogOn.ok"));

	/**
	 * Stays false unless the OK button was pressed.
	 */
	private boolean wasOK = false;

	JTextField moUsername = new JTextField("");

	JPasswordField moOldPwd = new JPasswordField("");

	JPasswordField moNewPwd = new JPasswordField("");

	JPasswordField moNewPwd2 = new JPasswordField("");

	// Constructor
	DialogChangePassword(JDialog poDialog) {
		super(poDialog, JPOMessages.getString("POServerLogOn.changepwd"), true);
		init();
	}

	public String getUsername() {
		return moUsername.getText();
	}

	public String getOldPassword() {
		// Returns the typed password as a String.
		return moOldPwd.getText();
	}

	public String getNewPassword() {
		return moNewPwd.getText();
	}

	public boolean wasOK() {
		return this.wasOK;
	}

	/**
	 * Fields go in the centre of the content pane and the buttons go below them.
	 */
	private void init() {
		JPanel loPanel = new JPanel(new GridBagLayout());

		loPanel.add(factoryButtonPanel(), new GridBagConstraints(1, 100, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		this.getContentPane().add(factoryMainPanel(), BorderLayout.CENTER);
		this.getContentPane().add(loPanel, BorderLayout.SOUTH);

	}

	// OK is only enabled when all fields are filled and both new passwords match
	private void checkValues() {
		// Disabling first means any failed check leaves OK off. For example, a new entry of "abc"
		// with a confirmation of "abd" passes the four non-empty tests but fails the equality
		// test.
		loOk.setEnabled(false);

		if (moUsername.getText().length() > 0) {
			if (moOldPwd.getText().length() > 0) {
				if (moNewPwd2.getText().length() > 0) {
					if (moNewPwd.getText().length() > 0) {
						if (moNewPwd2.getText().equals(moNewPwd.getText())) {
							loOk.setEnabled(true);
						}
					}
				}
			}
		}
	}

	private JPanel factoryMainPanel() {
		// One listener instance serves all four documents. Every insert, removal or attribute
		// change re-validates the whole form, not just the edited field.
		DocumentListener loDocLis = new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				checkValues();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				checkValues();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				checkValues();
			}
		};

		moUsername.getDocument().addDocumentListener(loDocLis);
		moOldPwd.getDocument().addDocumentListener(loDocLis);
		moNewPwd.getDocument().addDocumentListener(loDocLis);
		moNewPwd2.getDocument().addDocumentListener(loDocLis);

		JPanel loPanel = new JPanel(new GridBagLayout());
		loPanel.add(new JLabel(JPOMessages.getString("POServerLogOn.username")), new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5),
		    0, 0));
		loPanel.add(new JLabel(JPOMessages.getString("POServerLogOn.oldpwd")), new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5),
		    0, 0));
		loPanel.add(new JLabel(JPOMessages.getString("POServerLogOn.newpwd")), new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5),
		    0, 0));
		loPanel.add(new JLabel(JPOMessages.getString("POServerLogOn.verifypwd")), new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5),
		    0, 0));

		// Only the user-name field gets a column count; it sets the preferred width of column 2,
		// and the other fields stretch to it through HORIZONTAL fill.
		moUsername.setColumns(30);

		loPanel.add(moUsername, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		loPanel.add(moOldPwd, new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		loPanel.add(moNewPwd, new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		loPanel.add(moNewPwd2, new GridBagConstraints(2, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		return loPanel;
	}

	private JPanel factoryButtonPanel() {
		JPanel loPanel = new JPanel(new GridBagLayout());

		// OK starts disabled because all four fields start empty.
		loOk.setEnabled(false);
		loOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag is set before dialogClosing disposes the dialog, so it is already true
				// when the caller regains control.
				wasOK = true;
				dialogClosing();
			}
		});

		JButton loChancel = new JButton(JPOMessages.getString("POServerLogOn.chancel"));
		loChancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialogClosing();
			}
		});

		loPanel.add(loOk, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		loPanel.add(loChancel, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		return loPanel;
	}

	/**
	 * The dialog is packed and re-centred on its parent on every call, including calls that hide
	 * it.
	 */
	@Override
	public void setVisible(boolean b) {
		pack();
		moveCenterOnParent();
		super.setVisible(b);
	}

	@Override
	public void dialogClosing() {
		this.dispose();
	}

}
