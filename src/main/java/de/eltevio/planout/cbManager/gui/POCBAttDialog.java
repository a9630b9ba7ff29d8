/*
 * Wraps the characteristic panel in a modal dialog with OK and Abort buttons and records which of
 * them closed it. initDialog(POCharacteristic, int) fills the panel from a clone of the data. OK
 * runs the panel's mandatory-field check and, only if that passes, sets the result flag and
 * disposes. Abort, window closing and dialogClosing clear the flag and dispose. isOK then reports
 * the outcome, and readDataFromPanel copies the panel's values into an object the caller supplies.
 */
package de.eltevio.planout.cbManager.gui;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.dataObject.IPOCharacteristic;
import de.eltevio.planout.common.dataObject.POCharacteristic;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/** Merkmal definieren
 *
 */

public class POCBAttDialog extends OCEscapeDialog {
	private static Category LOG = Category.getInstance(POCBAttDialog.class);

	protected IPOCharacteristic mCBAtt;
	protected POCBAttDefPanel mPanelDetail;
	protected OCButton ButtonAbort = new OCButton();
	protected OCButton ButtonOk = new OCButton();
	protected JPanel mPanelButton = new JPanel(new FlowLayout());
	/**
	 * The flag is true only after OK passed checkInput; every abort path resets it to false.
	 */
	protected boolean mbOK = false;

	public POCBAttDialog() {
		// The dialog is modal and owned by JOptionPane's shared root frame, and it is centred on
		// that frame after packing.
		super(JOptionPane.getRootFrame(), JPOMessages.getString("l_CBAttDialog"), true);
		initDialog();
		this.pack();
		setLocationRelativeTo(JOptionPane.getRootFrame());
		LOG.debug("Location: " + getX() + "," + getY());
	}

	public void dialogClosing() {
		abortActionPerformed();
	}
	public void windowOpened(WindowEvent e) {
	}
	public void windowClosing(WindowEvent e) {
		abortActionPerformed();
	}

	/**
	 * Initialisieren Dialog
	 */
	private void initDialog() {

		// Two separate adapters forward window opening and closing to the overridable methods
		// above, so closing from the window frame counts as abort.
		addWindowListener(
			new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					POCBAttDialog.this.windowOpened(e);
				}
			});
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					POCBAttDialog.this.windowClosing(e);
				}
			});
		this.getContentPane().setLayout(new BorderLayout());
		mPanelDetail = new POCBAttDefPanel();
		this.getContentPane().add(mPanelDetail, BorderLayout.CENTER);

		ButtonAbort.setMaximumSize(new Dimension(100, 30));
		ButtonAbort.setMinimumSize(new Dimension(100, 30));
		ButtonAbort.setPreferredSize(new Dimension(100, 30));
		ButtonAbort.setText(JPOMessages.getString("b_Abbrechen")); //$NON-NLS-1$
		ButtonAbort.setBounds(new Rectangle(281, 420, 100, 30));
		// Input verifiers on the focused field do not run when Abort is pressed, so Abort can be
		// clicked even while a field refuses to give up focus.
		ButtonAbort.setVerifyInputWhenFocusTarget(false);
		ButtonAbort.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					abortActionPerformed();
				}
			});

		ButtonOk.setDefaultCapable(true);
		ButtonOk.setMaximumSize(new Dimension(100, 30));
		ButtonOk.setMinimumSize(new Dimension(100, 30));
		ButtonOk.setPreferredSize(new Dimension(100, 30));
		ButtonOk.setText("Ok"); //$NON-NLS-1$
		ButtonOk.setBounds(new Rectangle(175, 420, 100, 30));
		ButtonOk.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okActionPerformed();
				}
			});

		mPanelButton.add(ButtonOk);
		mPanelButton.add(ButtonAbort);
		this.getContentPane().add(mPanelButton, BorderLayout.SOUTH);
		// Enter triggers OK, which goes through the same validation as a mouse click.
		this.getRootPane().setDefaultButton(ButtonOk);
		this.pack();
	}
	/**
	 * Merkmal in das Dialog schreiben
	 */
	public void initDialog(POCharacteristic poData, int maxSortNr) {
		if (poData == null)
			return;

		try {
			// The panel is filled from a clone, so the dialog never changes the object passed in;
			// if cloning fails, the panel is not filled.
			POCharacteristic loCBAtt = (POCharacteristic) poData.clone();
			mPanelDetail.writeDataToPanel(loCBAtt, maxSortNr);
		}
		catch (CloneNotSupportedException e) {
		}
	}
	/**
	 * Merkmal aus Dialog lesen
	 * @param poData, Zieldaten
	 */
	public void readDataFromPanel(POCharacteristic poData) {
		// Copies the current field values into poData; the panel ignores a null target.
		mPanelDetail.readDataFromPanel(poData);
	}

	protected void okActionPerformed() {
		// When validation fails, the dialog stays open and mbOK keeps its value.
		if (!checkInput())
			return;
		mbOK = true;
		abortWindow();
	}
	protected void abortActionPerformed() {
		mbOK = false;
		abortWindow();
	}

	/**
	 * Alle Felder überprüfen
	 * @return	true, wenn die Eingaben gültig sind
	 */
	private boolean checkInput() {
		// Shows an information message when the short name is empty, and okActionPerformed then
		// keeps the dialog open.
		boolean lbCheckResult = mPanelDetail.checkInput();
		if (!lbCheckResult) {
			JOptionPane.showMessageDialog(this, JPOMessages.getString("POCBAttDialog.message"), JPOMessages.getString("POCBAttDialog.title"), JOptionPane.INFORMATION_MESSAGE);
		}
		return lbCheckResult;
	}

	public boolean isOK() {
		return mbOK;
	}

	private void abortWindow() {
		dispose();
	}

}
