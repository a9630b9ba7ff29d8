/*
 * Edits the short name, long name, comment, free fields and external ID of one work calendar in a
 * tabbed dialog. A caller fills the fields with writeDataToDialog, shows the dialog with
 * setVisible, and after it closes checks wasOK; only then does it copy the edits back with
 * writeDataToCalendar. The tabs, fields and buttons are built once in the constructor. OK sets the
 * result flag and disposes the dialog, while Cancel and dialogClosing clear the flag before
 * disposing.
 */
package de.eltevio.planout.ressourceManager.workcalendar;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.gui.POInfoPanel;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.gui.dialog.POPanelFreeFieldsWorkcalendar;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

public class PODialogWorkcalendarProperties extends PODialog {

	private static final long serialVersionUID = 2528537519438608086L;
	private static Category LOG = OCLogCategory.getInstance(PODialogWorkcalendarProperties.class);

	private JTabbedPane moTab;

	private POTextField moShortNameField;

	private POTextField moLongNameField;

	private POTextArea moComment;

	private POPanelFreeFieldsWorkcalendar moFreeFields;

	private POInfoPanel moInfoPanel;

	/**
	 * True only after OK was pressed; dialogClosing resets it to false, so closing the window or
	 * pressing Cancel reports no change.
	 */
	private boolean mbWasOK;

	public PODialogWorkcalendarProperties(POIdentifier poIdent, JFrame poParent) {
		super(poIdent, poParent, JPOMessages.getString("PODialogWorkcalendarProperties.Betr_Kal_eig"), true);

		moTab = new JTabbedPane();
		moShortNameField = new POTextField(new POIdentifier(getFullIdentifier() + ".Allgemein",
				"Kurzname"), 20);
		moLongNameField = new POTextField(new POIdentifier(getFullIdentifier() + ".Allgemein", "Langname"), 40);
		moComment = new POTextArea(new POIdentifier(getFullIdentifier() + ".Allgemein", "Kommentar"));
		mbWasOK = false;
		// init must run after the three fields exist, because getPropertiesPanel lays them out and
		// the focus listener uses moShortNameField.
		init();
	}

	private void init() {
		moTab.addTab(JPOMessages.getString("PODialogWorkcalendarProperties.Allgemein"), getPropertiesPanel());
		// If the free-field columns cannot be loaded, the error is shown and the dialog still
		// opens without that tab. moFreeFields then stays null, and writeDataToDialog and
		// writeDataToCalendar skip the free fields.
		try {
			moFreeFields = new POPanelFreeFieldsWorkcalendar(new POIdentifier(this, "Freie Felder"),
					((PODBInterfaceNativeCommon) JPOGetDBInterface.getDBInstance()).getFreeCatColumnsCalendar());
			moTab.addTab(JPOMessages.getString("PODialogWorkcalendarProperties.Zusatzfelder"), moFreeFields);
		} catch (Exception e) {
			LOG.error(e, e);
			JOCErrorHandler.displayException(e);
		}
		// The info panel is always created, so writeDataToDialog and writeDataToCalendar use it
		// without a null check.
		moInfoPanel = new POInfoPanel();
		moTab.addTab(JPOMessages.getString("PODialogWorkcalendarProperties.Info"), moInfoPanel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getButtonPanel(), "South");
		getContentPane().add(moTab, "Center");

		// Each time the window is activated, focus goes back to the short name field, not only on
		// first display.
		this.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent poEvt) {
				moShortNameField.grabFocus();
			}
		});
	}

	/**
	 * Must be called before the dialog is shown, so the fields and the info panel hold the
	 * calendar's current values and writeDataToCalendar later reads an initialized external ID.
	 */
	public void writeDataToDialog(PO2WorkCalendar2 poCalen) {
		moShortNameField.setText(poCalen.getShortName());
		moLongNameField.setText(poCalen.getLongName());
		if (moFreeFields != null) {
			moFreeFields.writeDataToPanel(poCalen);
		}
		moComment.setText(poCalen.getUserComment());
		moInfoPanel.initialize(poCalen);
	}

	/**
	 * Does not look at wasOK itself; the caller decides whether the edits are applied. The
	 * external ID is taken from the info panel, not from a field on the first tab.
	 */
	public void writeDataToCalendar(PO2WorkCalendar2 poCalen) {
		poCalen.setShortName(moShortNameField.getText());
		poCalen.setLongName(moLongNameField.getText());
		poCalen.setUserComment(moComment.getText());
		if (moFreeFields != null) {
			moFreeFields.readDataFromPanel(poCalen);
		}
		poCalen.setExternalID(moInfoPanel.getExternalID());
	}

	private JPanel getPropertiesPanel() {
		JPanel loPanel = new JPanel();
		loPanel.setLayout(new GridBagLayout());

		JLabel loLab = new JLabel(JPOMessages.getString("PODialogWorkcalendarProperties.Kurzname_DPunkt"));
		// Labels sit in column 1 with no extra width, and fields sit in column 2 with weightx 1.0,
		// so only the fields grow when the dialog is widened.
		loPanel.add(loLab, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		loPanel.add(moShortNameField, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		moShortNameField.addComponent(loLab);

		loLab = new JLabel(JPOMessages.getString("PODialogWorkcalendarProperties.Langname_DPunkt"));
		loPanel.add(loLab, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		loPanel.add(moLongNameField, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		moLongNameField.addComponent(loLab);

		moComment.setBorder(new TitledBorder(JPOMessages.getString("PODialogWorkcalendarProperties.Kommentar")));
		// The comment area spans both columns and has weight 1.0 in both directions with BOTH
		// fill, so it takes all extra width and height of the tab.
		loPanel.add(moComment, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		return loPanel;
	}

	private JPanel getButtonPanel() {
		JPanel loPanel = new JPanel();
		loPanel.setLayout(new FlowLayout());

		JButton loOKButton = new JButton("OK");
		loOKButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent poEvt) {
				mbWasOK = true;
				dispose();
			}
		});

		JButton loCancelButton = new JButton(JPOMessages.getString("PODialogWorkcalendarProperties.Abbrechen"));
		loCancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent poEvt) {
				dialogClosing();
			}
		});

		loPanel.add(loOKButton);
		loPanel.add(loCancelButton);

		// Pressing Enter in the dialog triggers OK, which sets mbWasOK.
		getRootPane().setDefaultButton(loOKButton);
		return loPanel;
	}

	public boolean wasOK() {
		return mbWasOK;
	}

	/**
	 * Packs and centers on the parent on every call, including setVisible(false), before
	 * delegating to the superclass.
	 */
	public void setVisible(boolean pbVisible) {
		pack();
		moveCenterOnParent();
		super.setVisible(pbVisible);
	}

	/**
	 * Shared by the Cancel button, so both ways of leaving without OK clear the flag and dispose.
	 */
	public void dialogClosing() {
		mbWasOK = false;
		dispose();
	}
}
