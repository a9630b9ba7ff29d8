/*
 * Builds a reusable panel whose bottom strip carries buttons on its right side. The buttons are
 * created lazily and shared through package-private getters. Only OK and Beenden are placed in the
 * strip. Callers attach behaviour by supplying an Action and a label for each button.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Enthält die Knöpfe für verschiedene Dialoge.
 */

public class PORMDialogBasePanel extends JPanel {

	private JPanel buttonPanel = null;

	private JButton beendenButton = null;

	private JButton uebernehmenButton = null;

	private JButton okButton = null;

	private JPanel buttonPanelRight = null;

	private JPanel center = null;

	/**
	 * This is the default constructor
	 */
	public PORMDialogBasePanel() {
		super();
		this.initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		this.setLayout(new BorderLayout());
		// The preferred size is not set here, so under a parent layout manager this size can be
		// overridden.
		this.setSize(368, 155);
		this.add(this.getButtonPanel(), java.awt.BorderLayout.SOUTH);
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		// Built only on the first call; later calls return the same panel, so the buttons are
		// added only once.
		if (this.buttonPanel == null) {
			this.buttonPanel = new JPanel();
			this.buttonPanel.setLayout(new BorderLayout());
			this.buttonPanel.setBorder(BorderFactory.createLineBorder(
					Color.gray, 2));
			this.buttonPanel.add(this.getButtonPanelRight(),
					java.awt.BorderLayout.EAST);
		}
		return this.buttonPanel;
	}

	/**
	 * This method initializes beendenButton
	 * 
	 * @return javax.swing.JButton
	 */
	JButton getBeendenButton() {
		if (this.beendenButton == null) {
			this.beendenButton = new OCButton();

			// Lets this button receive a click even when the focused field's InputVerifier would
			// reject its current input.
			this.beendenButton.setVerifyInputWhenFocusTarget(false);
			this.beendenButton.setText(JPOMessages.getString("b_quit"));
		}
		return this.beendenButton;
	}

	/**
	 * This method initializes uebernehmenButton
	 * 
	 * @return javax.swing.JButton
	 */
	JButton getUebernehmenButton() {
		// Created on first request only; this class never adds it to a panel, so it appears only
		// where a caller places it.
		if (this.uebernehmenButton == null) {
			this.uebernehmenButton = new OCButton();

			this.uebernehmenButton.setText(JPOMessages.getString("b_apply"));
		}
		return this.uebernehmenButton;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	JButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new OCButton();

			this.okButton.setText(JPOMessages.getString("b_OK"));
		}
		return this.okButton;
	}

	/**
	 * This method initializes buttonPanelRight
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanelRight() {
		if (this.buttonPanelRight == null) {
			this.buttonPanelRight = new JPanel();

			this.buttonPanelRight.add(this.getOkButton(), null);
			this.buttonPanelRight.add(this.getBeendenButton(), null);
		}
		return this.buttonPanelRight;
	}

	public void setOKButtonAction(Action poAct, String poLabel) {
		// setAction copies the action's name into the button text, so the label is set afterwards
		// to take precedence; the same order applies in the two methods below.
		this.getOkButton().setAction(poAct);
		this.getOkButton().setText(poLabel);
	}

	public void setUebernehmenButtonAction(Action poAct, String poLabel) {
		this.getUebernehmenButton().setAction(poAct);
		this.getUebernehmenButton().setText(poLabel);
	}

	public void setBeendenButtonAction(Action poAct, String poLabel) {
		this.getBeendenButton().setAction(poAct);
		this.getBeendenButton().setText(poLabel);
	}
}
