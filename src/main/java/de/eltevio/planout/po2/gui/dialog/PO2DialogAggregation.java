/*
 * Builds a small modal dialog for choosing aggregation settings: a combo box with three time grid
 * entries and two text fields for task and resource levels, both preset to 3. The labels and
 * inputs are placed by absolute bounds in the center panel, and the OK and abort buttons sit in a
 * bottom panel. Callers open it with showIt, which blocks until a button hides the dialog.
 * mCanceled then tells whether OK ended it.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.dialog.JOCDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Category;

public class PO2DialogAggregation extends JOCDialog {
	private static Category LOG = OCLogCategory.getInstance(PO2DialogAggregation.class);
	JPanel                  jPanel1         = new JPanel();
	JButton                 OkButton        = new JButton();
	JButton                 AbortButton     = new JButton();
	JPanel                  jPanel2         = new JPanel();
	JLabel                  jLabel1         = new JLabel();
	JLabel                  jLabel2         = new JLabel();
	JLabel                  jLabel3         = new JLabel();
	JComboBox               jC_Zeitraster   = new JComboBox();
	JTextField              jT_Vorgangsebene = new JTextField();
	JTextField              jT_Ressourceebene = new JTextField();
	/**
	 * Set to true by showIt and cleared only by the OK handler, so after showIt returns it is
	 * false only when OK closed the dialog.
	 */
	protected boolean       mCanceled;

	public PO2DialogAggregation() {
		try {
			// Any exception while building the components is logged and swallowed, so the
			// constructor still returns a dialog, possibly only partly built.
			jbInit();
		} catch (Exception e) {
			LOG.error(e, e);
		}
	}

	private void jbInit() throws Exception {
		moveCenter();
		this.setTitle(JPOMessages.getString("l_Aggregationsebenen"));
		this.setSize(300, 200);
		OkButton.setMaximumSize(new Dimension(100, 30));
		OkButton.setPreferredSize(new Dimension(100, 30));
		OkButton.setText(JPOMessages.getString("b_OK"));
		OkButton.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
				OkButton_actionPerformed(e);
			}
		});
		AbortButton.setMaximumSize(new Dimension(100, 30));
		AbortButton.setPreferredSize(new Dimension(100, 30));
		AbortButton.setText(JPOMessages.getString("b_Abbrechen"));
		AbortButton.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
				AbortButton_actionPerformed(e);
			}
		});
		jLabel1.setText(JPOMessages.getString("l_Zeitraster"));
		jLabel1.setBounds(new Rectangle(86, 32, 63, 17));
		// With a null layout the setBounds rectangles are the only placement in the center panel;
		// a layout manager would override them.
		jPanel2.setLayout(null);
		jLabel2.setBounds(new Rectangle(23, 61, 131, 17));
		jLabel2.setText(JPOMessages.getString("l_Vorgangsaggregation"));
		jLabel3.setText(JPOMessages.getString("l_Ressourcenaggregation"));
		jLabel3.setBounds(new Rectangle(12, 87, 145, 17));
		jC_Zeitraster.setBounds(new Rectangle(160, 31, 125, 21));
		// Both level fields start as the text 3, and nothing here checks that an entered value is
		// a number.
		jT_Vorgangsebene.setText("3");	
		jT_Vorgangsebene.setBounds(new Rectangle(161, 58, 29, 21));
		jT_Ressourceebene.setBounds(new Rectangle(161, 84, 29, 21));
		jT_Ressourceebene.setText("3");
		getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(OkButton, null);
		jPanel1.add(AbortButton, null);
		getContentPane().add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jC_Zeitraster, null);
		jPanel2.add(jLabel1, null);
		jPanel2.add(jT_Vorgangsebene, null);
		jPanel2.add(jT_Ressourceebene, null);
		jPanel2.add(jLabel3, null);
		jPanel2.add(jLabel2, null);
		// Tage, Wochen, Monate
		jC_Zeitraster.addItem(JPOMessages.getString("l_Tage"));
		jC_Zeitraster.addItem(JPOMessages.getString("l_Wochen"));
		jC_Zeitraster.addItem(JPOMessages.getString("l_Monate"));
	}

	/**
	 * The flag is cleared before hiding because showIt set it to true; this is the only difference
	 * between OK and abort.
	 */
	void OkButton_actionPerformed(ActionEvent e) {
		mCanceled = false;
		hide();
	}

	/**
	 * Leaves mCanceled at the true value that showIt set, which marks the dialog as canceled.
	 */
	void AbortButton_actionPerformed(ActionEvent e) {
		hide();
	}

	/**
	 * The flag is reset first so that only OK can clear it. Modality is set before show, so the
	 * call returns only once the dialog is hidden.
	 */
	public void showIt() {
		mCanceled = true;
		this.setModal(true);
		show();
	}
}
