package de.eltevio.planout.cbManager.gui;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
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

public class POCBDialog extends OCEscapeDialog {

	private static Category LOG = Category.getInstance(POCBDialog.class);
	protected IPOCharacteristicBar mCB;

	protected POCBDefPanel mPanelDetail;

	protected OCButton ButtonAbort = new OCButton();
	protected OCButton ButtonOk = new OCButton();
	protected JPanel mPanelButton = new JPanel(new FlowLayout());

	/**
	 * Result flag; it stays false unless Ok passes the input check, so any other way of closing
	 * reports false.
	 */
	protected boolean mbOK = false;

	public POCBDialog() {

		// Modal, owned by the JOptionPane root frame; the dialog is packed and then centred on
		// that frame.
		super(JOptionPane.getRootFrame(), JPOMessages.getString("l_CBDialog"), true);
		initDialog();
		pack();
		setLocationRelativeTo(JOptionPane.getRootFrame());
		LOG.debug("Location: " + getX() + "," + getY());
	}

	/**
	 * Closing through this hook counts as cancel.
	 */
	public void dialogClosing() {
		abortActionPerformed();
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		abortActionPerformed();
	}

	/*------------------------------------------------------------------------------------------------*/

	private void initDialog() {

		// Two separate adapters forward opened and closing events to the overridable windowOpened
		// and windowClosing methods.
		addWindowListener(new WindowAdapter() { //WindowAdapter

			public void windowOpened(WindowEvent e) {
				POCBDialog.this.windowOpened(e);
			}
		});

		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				POCBDialog.this.windowClosing(e);
			}
		});

		getContentPane().setLayout(new BorderLayout());

		mPanelDetail = new POCBDefPanel();
		getContentPane().add(mPanelDetail, BorderLayout.CENTER);

		ButtonAbort.setMaximumSize(new Dimension(100, 30));
		ButtonAbort.setMinimumSize(new Dimension(100, 30));
		ButtonAbort.setPreferredSize(new Dimension(100, 30));
		ButtonAbort.setText(JPOMessages.getString("b_Abbrechen"));
		// Under the FlowLayout of mPanelButton these bounds are replaced by the layout; the 100x30
		// preferred size decides the button size.
		ButtonAbort.setBounds(new Rectangle(281, 420, 100, 30));
		// Clicking Cancel does not run the focused field's InputVerifier, so cancelling works even
		// while a field holds a value the verifier would reject.
		ButtonAbort.setVerifyInputWhenFocusTarget(false);
		ButtonAbort.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				abortActionPerformed();
			}
		});

		ButtonOk.setDefaultCapable(true);
		ButtonOk.setMaximumSize(new Dimension(100, 30));
		ButtonOk.setMinimumSize(new Dimension(100, 30));
		ButtonOk.setPreferredSize(new Dimension(100, 30));
		ButtonOk.setText("Ok");
		ButtonOk.setBounds(new Rectangle(175, 420, 100, 30));
		ButtonOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				okActionPerformed();
			}
		});

		mPanelButton.add(ButtonOk);
		mPanelButton.add(ButtonAbort);
		getContentPane().add(mPanelButton, BorderLayout.SOUTH);

		// Pressing Enter in the dialog triggers Ok and thus the input check.
		getRootPane().setDefaultButton(ButtonOk);

		pack();
	}

	/*-----------------------------------------------------------------------------------------------*/

	public void initDialog(POCharacteristicBar poData) {

		if (poData == null)
			return;

		//daten werden in loCB ueber reference kopiert, also mit clone arbeiten, da sonst
		//nicht editie  CB zerstoert wird
		try {
			// The panel is filled from a clone, so nothing in the panel keeps a reference to the
			// caller's bar; if cloning throws, the panel stays unfilled.
			POCharacteristicBar loCB = (POCharacteristicBar) poData.clone();
			mPanelDetail.writeDataToPanel(loCB);
		} catch (CloneNotSupportedException e) {
		}
		return;
	}

	/*-----------------------------------------------------------------------------------------------*/

	public void readDataFromPanel(POCharacteristicBar poData) {
		// Writes straight into the given object, so calling this after a cancel would still copy
		// the edited values.
		mPanelDetail.readDataFromPanel(poData);
		return;
	}

	/*-----------------------------------------------------------------------------------------------*/

	//Druck von Ok Button
	protected void okActionPerformed() {

		// A failed check leaves the dialog open and mbOK unchanged.
		if (!checkInput())
			return;

		mbOK = true;
		abortWindow();
	}

	/*----------------------------------------------------------------------------------------------*/

	//Druck von Abbruch Button
	protected void abortActionPerformed() {
		mbOK = false;
		abortWindow();
	}

	/*----------------------------------------------------------------------------------------------*/

	private boolean checkInput() {

		//check input, mainly textnotes
		boolean lbCheckResult = mPanelDetail.checkInput();

		//error, not all fields are filled
		if (!lbCheckResult) {
			// The message is parented to this dialog so it appears over it.
			JOptionPane.showMessageDialog(this, JPOMessages.getString("POCBDialog.message"),
					JPOMessages.getString("POCBDialog.title"), JOptionPane.INFORMATION_MESSAGE);
		}

		return lbCheckResult;
	}

	/*----------------------------------------------------------------------------------------------*/

	public boolean isOK() {
		return mbOK;
	}

	/*----------------------------------------------------------------------------------------------*/

	private void abortWindow() {
		// Disposing ends the modal wait of the code that showed the dialog; mbOK has been set
		// before this.
		dispose();
	}
}
