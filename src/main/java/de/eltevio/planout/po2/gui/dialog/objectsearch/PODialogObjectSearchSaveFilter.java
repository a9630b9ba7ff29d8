/*
 * Lets the user name and comment a planning filter in a modal dialog and decides which filter
 * object those values should go into. The constructor prefills the fields from the current filter
 * and fixes the checkbox state, okPressed picks the target object, and cancel or escape clears it.
 * The caller reads getFilter after the dialog closes and, if it is not null, passes it to
 * readDataFromPanel to copy the name and comment in.
 */
package de.eltevio.planout.po2.gui.dialog.objectsearch;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2PlanningFilter;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modal dialog asking for name and comment of the filter to save. A filter that is already stored
 * can be overwritten or saved as a new one; after closing, getFilter returns the filter to write,
 * or null when the user cancelled.
 */
public class PODialogObjectSearchSaveFilter extends OCEscapeDialog {

	/**
	 * May be null; then the fields start empty and OK always yields a new filter.
	 */
	private final PO2PlanningFilter moCurrentFilter;
	/**
	 * Stays null unless OK passes its name check; dialogClosing resets it, so cancel or escape
	 * always leaves null.
	 */
	private PO2PlanningFilter moResultFilter = null;

	private final JTextField moNameTF = new JTextField(30);
	private final JTextArea moDescriptionTA = new JTextArea(4, 30);
	private final JCheckBox moSaveAsNewCB = new JCheckBox(JPOMessages.getString("PODialogObjectSearchSaveFilter.saveAsNew"));

	PODialogObjectSearchSaveFilter(JDialog poParent, PO2PlanningFilter poCurrentFilter) {
		super(poParent, JPOMessages.getString("PODialogObjectSearchSaveFilter.title"), true);
		moCurrentFilter = poCurrentFilter;
		initDialog();
	}

	private boolean isStored(PO2PlanningFilter poFilter) {
		// An ID of 0 marks a filter without a stored record, so both null and ID 0 count as not
		// stored.
		return null != poFilter && poFilter.getID() != 0;
	}

	private void initDialog() {
		if (null != moCurrentFilter) {
			moNameTF.setText(moCurrentFilter.getName());
			moDescriptionTA.setText(moCurrentFilter.getDescription());
		}
		// a filter not yet stored can only be saved as new
		moSaveAsNewCB.setSelected(!isStored(moCurrentFilter));
		// For a stored filter the box starts cleared and stays editable, so OK overwrites the
		// filter unless the user ticks it.
		moSaveAsNewCB.setEnabled(isStored(moCurrentFilter));
		moDescriptionTA.setLineWrap(true);
		moDescriptionTA.setWrapStyleWord(true);

		JPanel loContent = new JPanel(new GridBagLayout());
		Insets loIns = new Insets(5, 5, 5, 5);
		loContent.add(new JLabel(JPOMessages.getString("l_Name")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, loIns, 0, 0));
		loContent.add(moNameTF, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, loIns, 0, 0));
		loContent.add(new JLabel(JPOMessages.getString("l_Kommentar")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, loIns, 0, 0));
		// The comment area is the only cell with vertical weight, so extra height on resize goes
		// to it.
		loContent.add(new JScrollPane(moDescriptionTA), new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, loIns, 0, 0));
		loContent.add(moSaveAsNewCB, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, loIns, 0, 0));

		JPanel loButtons = new JPanel(new FlowLayout());
		JButton loOK = new JButton(JPOMessages.getString("b_OK"));
		loOK.addActionListener(e -> okPressed());
		JButton loCancel = new JButton(JPOMessages.getString("b_Abbrechen"));
		// Cancel runs the same path as escape.
		loCancel.addActionListener(e -> dialogClosing());
		loButtons.add(loOK);
		loButtons.add(loCancel);
		loContent.add(loButtons, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, loIns, 0, 0));
		setContentPane(loContent);
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * A filter needs a name; without one the dialog stays open.
	 */
	private void okPressed() {
		if (moNameTF.getText().trim().isEmpty()) {
			moNameTF.requestFocusInWindow();
			return;
		}
		// With no current filter the checkbox is already ticked; either way a new, empty filter is
		// returned and only gets name and comment through readDataFromPanel.
		if (moSaveAsNewCB.isSelected() || null == moCurrentFilter) {
			moResultFilter = new PO2PlanningFilter();
		} else {
			// Overwriting hands back the same instance, so readDataFromPanel changes the caller's
			// current filter in place.
			moResultFilter = moCurrentFilter;
		}
		dispose();
	}

	@Override
	public void dialogClosing() {
		moResultFilter = null;
		dispose();
	}

	public PO2PlanningFilter getFilter() {
		return moResultFilter;
	}

	/**
	 * Writes name and comment of the dialog into the filter.
	 */
	public void readDataFromPanel(PO2PlanningFilter poFilter) {
		// Only the name is trimmed; the comment is stored exactly as typed.
		poFilter.setName(moNameTF.getText().trim());
		poFilter.setDescription(moDescriptionTA.getText());
	}
}
