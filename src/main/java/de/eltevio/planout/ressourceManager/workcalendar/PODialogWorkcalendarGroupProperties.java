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
import de.eltevio.planout.common.gui.dialog.POPanelFreeFields;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

/**
 * Modaler Dialog zum Festlegen der Kalendergruppeneigenschaften.
 * 
 * @see PODialog
 */

public class PODialogWorkcalendarGroupProperties extends PODialog {
	/**
	 * Modal dialog with three tabs: general properties, free fields and info.
	 */
	private static Category	LOG	=
										OCLogCategory
												.getInstance(PODialogWorkcalendarGroupProperties.class);

	private JTabbedPane		moTab					= new JTabbedPane();

	/**
	 * Field identifiers use the dialog's full identifier plus ".Allgemein", so they are computed
	 * during field initialization, before the constructor body runs.
	 */
	private POTextField		moShortNameField	= new POTextField(new POIdentifier(
															getFullIdentifier() +
																".Allgemein",
															"Kurzname"), 20);

	private POTextField		moLongNameField	= new POTextField(new POIdentifier(
															getFullIdentifier() +
																".Allgemein",
															"Langname"), 40);

	private POTextArea		moComment			= new POTextArea(new POIdentifier(
															getFullIdentifier() +
																".Allgemein",
															"Kommentar"));

	private POPanelFreeFields		moFreeFields;

	private POInfoPanel		moInfoPanel;

	private boolean			mbWasOK				= false;

	public PODialogWorkcalendarGroupProperties(POIdentifier poIDent, JFrame poParent) {
		super(poIDent, poParent, JPOMessages
				.getString("PODialogWorkcalendarGroupProperties.Kal_grp_eig"), true); //$NON-NLS-1$
		init();
	}

	private void init() {
		moTab.addTab(JPOMessages.getString("PODialogWorkcalendarGroupProperties.Allgemein"), //$NON-NLS-1$
				getPropertiesPanel());
		// If the free fields cannot be loaded the error is logged and shown and the dialog opens
		// without that tab; moFreeFields then stays null and writeDataToDialog and
		// writeDataToCalendar skip the free fields.
		try {
			moFreeFields =
					new POPanelFreeFields(new POIdentifier(this, "Freie Felder"),
							((PODBInterfaceNativeCommon) JPOGetDBInterface
									.getDBInstance()).getFreeCatColumnsCalendarGroup());
			moTab.addTab(JPOMessages
							.getString("PODialogWorkcalendarGroupProperties.Zusatzfelder"), //$NON-NLS-1$
					moFreeFields);
		}
		catch (Exception e) {
			LOG.error(e, e);
			JOCErrorHandler.displayException(e);
		}
		moInfoPanel = new POInfoPanel();
		moTab.addTab(JPOMessages.getString("PODialogWorkcalendarGroupProperties.Info"), //$NON-NLS-1$
				moInfoPanel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getButtonPanel(), "South"); //$NON-NLS-1$
		getContentPane().add(moTab, "Center"); //$NON-NLS-1$

		// Puts focus in the short name field whenever the window is activated, not only the first
		// time.
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				moShortNameField.grabFocus();
			}
		});

	}

	/**
	 * Write the data from the calendar to the dialog.
	 * 
	 * @param poCalen Calendar to read from.
	 */
	public void writeDataToDialog(PO2WorkCalendarGroup poCalen) {
		moShortNameField.setText(poCalen.getShortName());
		moLongNameField.setText(poCalen.getLongName());
		// Free fields are filled between the names and the comment; they are skipped if they failed
		// to load in init.
		if (null != moFreeFields)
			moFreeFields.writeDataToPanel(poCalen);
		moComment.setText(poCalen.getUserComment());
		moInfoPanel.initialize(poCalen);
	}

	/**
	 * Copy the data from the dialog to the calendar.
	 * 
	 * @param poCalen Calendar to write to.
	 */
	public void writeDataToCalendar(PO2WorkCalendarGroup poCalen) {
		poCalen.setShortName(moShortNameField.getText());
		poCalen.setLongName(moLongNameField.getText());
		poCalen.setUserComment(moComment.getText());
		if (null != moFreeFields)
			moFreeFields.readDataFromPanel(poCalen);
		// The external ID is taken from the info panel, which writeDataToDialog filled from the group.
		poCalen.setExternalID(moInfoPanel.getExternalID());
	}

	/**
	 * Erzeugt das Panel mit den Eigenschaften der Kalendergruppe.
	 */
	private JPanel getPropertiesPanel() {

		// top
		JPanel loPanel = new JPanel();
		loPanel.setLayout(new GridBagLayout());

		// Kurzname
		JLabel loLab =
				new JLabel(JPOMessages
						.getString("PODialogWorkcalendarGroupProperties.Kurzname_DPunkt")); //$NON-NLS-1$
		loPanel.add(loLab, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0));
		loPanel.add(moShortNameField, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
						5, 5), 0, 0));
		moShortNameField.addComponent(loLab);

		// Langname
		loLab =
				new JLabel(JPOMessages
						.getString("PODialogWorkcalendarGroupProperties.Langname_DPunkt")); //$NON-NLS-1$
		loPanel.add(loLab, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0));
		loPanel.add(moLongNameField, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
						5, 5), 0, 0));
		moLongNameField.addComponent(loLab);

		// Kommentar
		if (moComment.isVisible()) {
			JScrollPane loScroll = new JScrollPane(moComment);
			moComment.setWrapStyleWord(true);
			moComment.setLineWrap(true);
			loScroll.setBorder(new TitledBorder(JPOMessages
					.getString("PODialogWorkcalendarGroupProperties.Kommentar"))); //$NON-NLS-1$
			// Spans both columns and takes all spare space in both directions, letting the comment
			// grow with the dialog.
			loPanel.add(loScroll, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5,
							5), 0, 0));
		}

		return loPanel;
	}

	private JPanel getButtonPanel() {
		JPanel loPanel = new JPanel();
		loPanel.setLayout(new FlowLayout());

		// OK is the default button, so Enter confirms; it sets the result flag before disposing.
		JButton loOKButton = new JButton("OK"); //$NON-NLS-1$
		loOKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mbWasOK = true;
				dispose();
			}
		});

		JButton loCancelButton =
				new JButton(JPOMessages
						.getString("PODialogWorkcalendarGroupProperties.Abbrechen")); //$NON-NLS-1$
		// Cancel shares the close path, which resets the result flag to false.
		loCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialogClosing();
			}
		});

		loPanel.add(loOKButton);
		loPanel.add(loCancelButton);
		getRootPane().setDefaultButton(loOKButton);
		return loPanel;
	}

	/**
	 * True only if OK closed the dialog; callers check this after the modal setVisible returns
	 * before calling writeDataToCalendar.
	 */
	public boolean wasOK() {
		return mbWasOK;
	}

	/**
	 * Show the dialog. You should call writeDataToCalendar() to read the results of the dialog.
	 */
	public void setVisible(boolean b)

	{
		// Packs and centers before showing; as a modal dialog, super.setVisible(true) blocks until
		// it is disposed.
		pack();
		moveCenterOnParent();
		super.setVisible(b);
	}

	/**
	 * Is called when the dialog is closed by the user. Discards the input and disposes the dialog.
	 */
	public void dialogClosing() {
		// Resetting the flag here means a close after an earlier OK still reports cancel.
		mbWasOK = false;
		dispose();
	}
}
