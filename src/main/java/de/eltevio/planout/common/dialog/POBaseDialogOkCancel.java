/*
 * Base for OK/Cancel dialogs: jbInit puts an OK and a Cancel button in a centered panel at the
 * bottom of the content pane and routes their clicks, Enter and Escape key presses and window
 * closing to two abstract handlers that subclasses implement. Subclasses must call jbInit
 * themselves, since none of the constructors here does. Two helpers check whether a text field
 * parses as an int or a double.
 */
package de.eltevio.planout.common.dialog;

import de.eltevio.common.gui.OCButton;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class POBaseDialogOkCancel extends PODialog {

	protected JPanel jPanelButtons = new JPanel();

	protected OCButton jButtonOk = new OCButton();

	protected OCButton jButtonCancel = new OCButton();

	FlowLayout flowLayout1 = new FlowLayout();

	BorderLayout borderLayout1 = new BorderLayout();

	public POBaseDialogOkCancel() {
	}

	public POBaseDialogOkCancel(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		jButtonOk.setDefaultCapable(true);
	}

	public POBaseDialogOkCancel(Dialog frame, String title, boolean modal) {
		super(frame, title, modal);
		jButtonOk.setDefaultCapable(true);
	}

	public POBaseDialogOkCancel(Frame frame) {
		super(frame);
		jButtonOk.setDefaultCapable(true);
	}

	public POBaseDialogOkCancel(POIdentifier poIdent, Frame frame) {
		super(poIdent, frame);
		jButtonOk.setDefaultCapable(true);
	}

	/**
	 * Only the 40-pixel height of this preferred size matters, because BorderLayout stretches a
	 * SOUTH component to the full width.
	 */
	protected void jbInit() throws Exception {
		jPanelButtons.setPreferredSize(new Dimension(0, 40));
		jPanelButtons.setToolTipText("");

		flowLayout1.setAlignment(FlowLayout.CENTER);
		jPanelButtons.setLayout(flowLayout1);
		jPanelButtons.add(jButtonOk);
		jPanelButtons.add(jButtonCancel);
		this.getContentPane().setLayout(borderLayout1);
		getContentPane().add(jPanelButtons, BorderLayout.SOUTH);

		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				this_keyPressed(e);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOk_actionPerformed(e);
			}
		});

		jButtonOk.setText(JPOMessages.getString("b_OK"));
		jButtonCancel.setText(JPOMessages.getString("b_Abbrechen"));
		// Making OK the root pane's default button lets Enter trigger it even when focus sits in a
		// child component.
		getRootPane().setDefaultButton(jButtonOk);
	}

	protected abstract void jButtonOk_actionPerformed(ActionEvent e);

	protected abstract void jButtonCancel_actionPerformed(ActionEvent e);

	/**
	 * Enter and Escape (char 27) call the handlers with a null event, as dialogClosing also does,
	 * so implementations must not rely on the event argument.
	 */
	void this_keyPressed(KeyEvent e) {
		if (e.getKeyChar() == '\n') {
			jButtonOk_actionPerformed(null);
		}
		if (e.getKeyChar() == (char) 27) {
			jButtonCancel_actionPerformed(null);
		}
	}

	/**
	 * Integer.parseInt allows no surrounding spaces or decimal point: "12" gives true, while "
	 * 12", "12.5" and empty text give false.
	 */
	protected boolean isIntValue(JTextField field) {
		boolean ok = true;
		String str = field.getText();
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException ex) {
			ok = false;
		}
		if (ok)
			return true;
		else
			return false;
	}

	/**
	 * Double.parseDouble trims whitespace and accepts forms such as "12.5" or "1e3", so text
	 * rejected by isIntValue can pass here; empty text still gives false.
	 */
	protected boolean isDoubleValue(JTextField field) {
		boolean ok = true;
		String str = field.getText();
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException ex) {
			ok = false;
		}
		if (ok)
			return true;
		else
			return false;
	}

	
	public void dialogClosing() {
		jButtonCancel_actionPerformed(null);
	}
	
}
