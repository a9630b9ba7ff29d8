/*
 * Modal dialog asking whether to save one project, offering yes, no, save-all and cancel-all
 * buttons. Each button's listener stores its RETURN_* code in msReturnValue and disposes the
 * dialog, while dialogClosing stores RETURN_CHANCEL. showDialog blocks on the modal
 * setVisible(true) and then returns the stored code, so the caller reads the choice only after the
 * dialog is gone.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class POSaveProjectQuestionDialog extends OCEscapeDialog {

	public static final short RETURN_YES = 0;
	public static final short RETURN_NO = 1;
	public static final short RETURN_ALL = 2;
	/**
	 * RETURN_CHANCEL is 4 while RETURN_CHANCEL_ALL is 3, so callers must compare against the
	 * constants rather than rely on their numeric order.
	 */
	public static final short RETURN_CHANCEL = 4;
	public static final short RETURN_CHANCEL_ALL = 3;
	private JPOGanttProject moProject = null;
	private JButton moYes = new JButton(JPOMessages.getString("POSaveProjectQuestionDialog.Ja"));
	private JButton moNo = new JButton(JPOMessages.getString("POSaveProjectQuestionDialog.Nein"));
	private JButton moAll = new JButton(JPOMessages.getString("POSaveProjectQuestionDialog.Projekte_speichern"));
	private JButton moChancelAll = new JButton(JPOMessages.getString("POSaveProjectQuestionDialog.AlleAbbrechen"));
	/**
	 * Starts as RETURN_CHANCEL, so the result is cancel if the dialog ends without a button press.
	 */
	private short msReturnValue = RETURN_CHANCEL;

	/**
	 * @param poParent
	 * @param poProject
	 *            the project the question is asked for
	 */
	public POSaveProjectQuestionDialog(JFrame poParent, JPOGanttProject poProject) {
		super(poParent, JPOMessages.getString("POSaveProjectQuestionDialog.Projekt_speichern"), true);
		moProject = poProject;
		init();
	}

	private void init() {
		// The project's name and its ID, turned into a string, are passed as the two arguments of
		// the localised message template.
		String lstrMessage = Printf.format(JPOMessages.getString("str_Sollen_die_nderungen1"), new String[] { moProject.getName(),
				Long.toString(moProject.getID()) });
		setLayout(new GridBagLayout());
		// Row 0 holds the icon in column 0 and the message in column 1; the button panel spans
		// both columns in row 1.
		add(new JLabel(POResourceLoader.loadIcon("question.gif")), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(new JLabel(lstrMessage), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(getButtonPanel(), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
		// Packs and centres on every call, including setVisible(false), so the dialog is sized to
		// its content before it appears.
		pack();
		moveCenterOnParent();
		super.setVisible(b);
	}

	private JPanel getButtonPanel() {
		JPanel loPan = new JPanel(new FlowLayout());
		// Listeners are registered each time this method runs; it is called only from init, and a
		// second call would add them to the same buttons again.
		moYes.addActionListener(new LocalReturnTypeActionListener(RETURN_YES));
		moNo.addActionListener(new LocalReturnTypeActionListener(RETURN_NO));
		moAll.addActionListener(new LocalReturnTypeActionListener(RETURN_ALL));
		moChancelAll.addActionListener(new LocalReturnTypeActionListener(RETURN_CHANCEL_ALL));
		loPan.add(moYes);
		loPan.add(moNo);
		loPan.add(moAll);
		loPan.add(moChancelAll);
		return loPan;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.common.gui.OCEscapeDialog#dialogClosing()
	 */
	public void dialogClosing() {
		msReturnValue = RETURN_CHANCEL;
		dispose();
	}

	/**
	 * Shows the modal dialog.
	 * 
	 * @return the chosen RETURN_* value
	 */
	public short showDialog() {
		// Because the dialog is modal, this returns only after a listener or dialogClosing has
		// disposed it, so msReturnValue holds the final choice.
		setVisible(true);
		return msReturnValue;
	}
	
	

	class LocalReturnTypeActionListener implements ActionListener {
		private short msTempReturn;

		private LocalReturnTypeActionListener(short psReturn) {
			msTempReturn = psReturn;
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Writes the enclosing dialog's field before disposing, so the blocked showDialog call
			// returns this code.
			msReturnValue = msTempReturn;
			dispose();
		}

	}
}
