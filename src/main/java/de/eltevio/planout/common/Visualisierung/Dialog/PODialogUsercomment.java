/*
 * Modal dialog for editing one comment string. showDialog blocks until Ok, Cancel or window
 * closing disposes the dialog. It then returns the edited text if Ok was pressed, and otherwise
 * the value passed to the constructor.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PODialogUsercomment extends PODialog {

	private JTextArea moTextArea = new JTextArea();

	/**
	 * Fills the text area at start and is the value showDialog returns when the edit is not saved.
	 */
	private String mstrOldComment = "";

	/**
	 * Only the Ok button sets this; dialogClosing resets it to false.
	 */
	private boolean mbSave = false;

	public PODialogUsercomment(Frame poOwner, String pstrOldValue) {
		super(poOwner, JPOMessages.getString("l_com_DT_kommentar"), true);
		// Must be assigned before initDialog runs, because initDialog builds the text area from
		// this value.
		mstrOldComment = pstrOldValue;
		this.initDialog();
	}
	
	

	private void initDialog() {
		// Replaces the text area from the field initializer, so the prefilled area is the one that
		// is shown and later read.
		moTextArea = new JTextArea(mstrOldComment);
		moTextArea.setLineWrap(true);
		moTextArea.setWrapStyleWord(true);
		JScrollPane loScroll = new JScrollPane(moTextArea);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.getButtonPanel(), BorderLayout.SOUTH);
		this.getContentPane().add(loScroll, BorderLayout.CENTER);
	}


	private JPanel getButtonPanel() {
		JPanel loPanel = new JPanel();
		loPanel.setLayout(new GridLayout(1,2));

		// The flag is set before dispose, so showDialog sees it when the modal call returns.
		JButton loSaveButton = new JButton("Ok");
		loSaveButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				mbSave = true;
				dispose();
			}
			
		});
		this.getRootPane().setDefaultButton(loSaveButton);
		JButton loCancelButton = new JButton(JPOMessages.getString("b_um_PORSD_abbrechenbutton"));
		loCancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Cancel follows the same path as closing the window, so the edit is discarded.
				PODialogUsercomment.this.dialogClosing();				
			}
		});

		loPanel.add(loSaveButton);
		loPanel.add(loCancelButton);
		return loPanel;
	}



	/* (non-Javadoc)
	 * @see de.eltevio.planout.common.gui.PODialog#dialogClosing()
	 */
	public void dialogClosing() {
		mbSave = false;
		this.dispose();
		
	}

	
	public String showDialog(){
		this.setModal(true);
		this.setVisible(true);
		// The edited text is returned only when Ok was pressed; cancelling or closing returns the
		// original comment unchanged.
		return mbSave ? this.moTextArea.getText() : mstrOldComment; 
	}



	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
		((JComponent)this.getContentPane()).setPreferredSize(new Dimension(350,150));
		// Every showing reapplies a 350x150 preferred content size, repacks and centres the dialog
		// over its parent before super.setVisible runs.
		this.pack();
		this.setLocationRelativeTo(this.getParent());

		super.setVisible(b);
	}


	public void enableAll(boolean pbEnable) {
		// Only the text area is switched; the Ok and Cancel buttons stay usable.
		moTextArea.setEnabled(pbEnable);
		
	}



}
