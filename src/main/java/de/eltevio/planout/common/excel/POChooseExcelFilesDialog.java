/*
 * Lets the user pick an Excel file and an INI configuration file in a modal Swing dialog, plus a
 * project kind when importing. Each path field is read-only and filled only by its
 * POChooserButton, which opens a file chooser. The type passed to the constructor picks the title
 * and layout, and whether the Excel button shows an open or a save chooser. The config button
 * always opens. OK and Cancel hide the dialog and then call the listener the caller set. After
 * that, the caller reads the chosen paths through getFiles or the getters.
 */
package de.eltevio.planout.common.excel;

import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class POChooseExcelFilesDialog extends PODialog {

	private JPanel southPanel = new JPanel();
	private JPanel centerPanel = new JPanel();
	private JButton btnOK = new JButton(JPOMessages.getString("POChooseExcelFilesDialog.labelOK"));
	private JButton btnCancel = new JButton(JPOMessages.getString(JPOMessages
			.getString("POChooseExcelFilesDialog.labelCancel")));

	/**
	 * These values match the positions in importTypes, so getSelectedProjectTypeIndex can be
	 * compared with them directly.
	 */
	public static final int TYPE_SINGLE_PROJECT = 0;
	public static final int TYPE_MULTI_PROJECT = 1;
	public static final int TYPE_MATRIX_PROJECT = 2;

	private String[] importTypes = {
			JPOMessages.getString("POChooseExcelFilesDialog.singleProject"),
			JPOMessages.getString("POChooseExcelFilesDialog.multiProject"),
			JPOMessages.getString("POChooseExcelFilesDialog.matrixProject") };
	private JComboBox boxImportType = new JComboBox(importTypes);

	private JTextField excelFilePath = new JTextField(80);
	private JTextField configFilePath = new JTextField(80);

	private POChooserButton excelFilePathButton;
	private POChooserButton configFilePathButton;

	private JLabel excelFileLabel = new JLabel(JPOMessages
			.getString("POChooseExcelFilesDialog.labelExcelFile"));
	private JLabel configFileLabel = new JLabel(JPOMessages
			.getString("POChooseExcelFilesDialog.labelConfigFile"));

	private ActionListener cancelAction;
	private ActionListener okAction;

	/**
	 * Positions of the two paths in the array that getFiles returns.
	 */
	public static final int CONFIG_FILE = 0;
	public static final int EXCEL_FILE = 1;

	/**
	 * Dialog kinds for the constructor. Also chooser modes for POChooserButton.
	 */
	public static final int TYPE_IMPORT = 0;
	public static final int TYPE_EXPORT = 1;

	private String exportTitle = JPOMessages
			.getString("POChooseExcelFilesDialog.labelExportExcelFile");
	private String importTitle = JPOMessages
			.getString("POChooseExcelFilesDialog.labelImportExcelFile");

	public String getExcelFile() {
		return excelFilePath.getText();
	}

	public String getConfigFile() {
		return configFilePath.getText();
	}

	public void setOKAction(ActionListener action) {
		this.okAction = action;
	}

	public void setCancelAction(ActionListener action) {
		this.cancelAction = action;
	}

	/**
	 * The dialog is modal, so this call blocks until OK, Cancel or closing hides it.
	 */
	public void chooseFiles() {
		setVisible(true);
	}

	public String[] getFiles() {
		String[] files = new String[2];
		files[CONFIG_FILE] = getConfigFile();
		files[EXCEL_FILE] = getExcelFile();

		return files;
	}

	public String getSelectedProjectType() {
		return (String) boxImportType.getSelectedItem();
	}

	public int getSelectedProjectTypeIndex() {
		return boxImportType.getSelectedIndex();
	}

	/**
	 * An unknown type sets no title and leaves the center panel empty.
	 */
	public POChooseExcelFilesDialog(int type) {

		this.setModal(true);
		this.setSize(800, 200);
		excelFilePathButton = new POChooserButton(excelFilePath,
				new FileNameExtensionFilter(
						JPOMessages.getString("POChooseExcelFilesDialog.excelFileName"), "xls",
						"xlsx"), type);
		// Always TYPE_IMPORT, so the configuration file is opened and never saved, even in an
		// export dialog.
		configFilePathButton = new POChooserButton(configFilePath,
				new FileNameExtensionFilter(JPOMessages
						.getString("POChooseExcelFilesDialog.iniFileName"), "ini"),
				TYPE_IMPORT);
		// The dialog is hidden before okAction runs, so the action can read the fields after the
		// blocking chooseFiles call returns. A null action just closes the dialog.
		btnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				POChooseExcelFilesDialog.this.setVisible(false);
				POChooseExcelFilesDialog.this.setModal(false);
				if (okAction != null)
					okAction.actionPerformed(e);

			}
		});
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				POChooseExcelFilesDialog.this.setVisible(false);
				POChooseExcelFilesDialog.this.setModal(false);

				if (cancelAction != null)
					cancelAction.actionPerformed(e);

			}
		});

		// Read-only, so a path can only come from a chooser button.
		excelFilePath.setEditable(false);
		configFilePath.setEditable(false);

		southPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		southPanel.add(btnOK);
		southPanel.add(btnCancel);

		this.add(southPanel, BorderLayout.SOUTH);

		centerPanel.setLayout(new GridLayout(3, 1));
		JPanel loPanel1 = new JPanel();
		loPanel1.setLayout(new FlowLayout(FlowLayout.LEADING));
		loPanel1.add(boxImportType);

		JPanel loPanel2 = new JPanel();
		loPanel2.add(excelFileLabel);
		loPanel2.add(excelFilePath);
		loPanel2.add(excelFilePathButton);

		JPanel loPanel3 = new JPanel();
		loPanel3.add(configFileLabel);
		loPanel3.add(configFilePath);
		loPanel3.add(configFilePathButton);
		switch (type) {
		case TYPE_IMPORT:
			this.setTitle(JPOMessages.getString("POChooseExcelFilesDialog.titleImportExcelFile"));
			centerPanel.add(loPanel1);
			centerPanel.add(loPanel2);
			centerPanel.add(loPanel3);
			break;
		// The combo box is left out here, so the selected project type stays at its first entry.
		// Only two of the grid's three rows are filled.
		case TYPE_EXPORT:
			this.setTitle(JPOMessages.getString("POChooseExcelFilesDialog.titleExportExcelFile"));
			centerPanel.add(loPanel3);
			centerPanel.add(loPanel2);
			break;
		}
		this.add(centerPanel, BorderLayout.CENTER);

	}

	/**
	 * File chooser button bound to one text field. In TYPE_IMPORT mode it shows an open dialog. In
	 * TYPE_EXPORT mode it shows a save dialog that asks before overwriting and makes sure the name
	 * has an Excel extension.
	 */
	class POChooserButton extends JButton {
		private JTextField moField;
		private FileFilter moFilter;
		int type;

		public POChooserButton(JTextField textField, FileFilter filter, final int type) {
			this.type = type;
			moField = textField;
			moFilter = filter;
			setText("...");
			addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					JFileChooser jfc = new JFileChooser();
					jfc.setAcceptAllFileFilterUsed(false);
					// If the field already holds a path, a new chooser starts from that path.
					if (moField.getText() != null && moField.getText().length() > 0) {
						jfc = new JFileChooser(moField.getText());

					}
					jfc.setFileFilter(moFilter);

					switch (type) {
					case TYPE_IMPORT:
						int action = jfc.showOpenDialog(JOptionPane.getRootFrame());
						if (action == JFileChooser.APPROVE_OPTION
								&& jfc.getSelectedFile() != null) {
							moField.setText(jfc.getSelectedFile().getAbsolutePath());
						}
						break;
					case TYPE_EXPORT:
						boolean save = true;
						action = jfc.showSaveDialog(JOptionPane.getRootFrame());
						if (action == JFileChooser.APPROVE_OPTION
								&& jfc.getSelectedFile() != null) {
							// Only an existing file leads to the overwrite prompt. A new name is
							// accepted at once.
							if (jfc.getSelectedFile().exists()) {

								int override = JOptionPane.showConfirmDialog(
										JOptionPane.getRootFrame(),
										JPOMessages.getString("Wollen_Sie_die_Datei"), "",
										JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
								// Closing the prompt keeps save true and overwrites the file.
								if (override == JOptionPane.YES_OPTION) {
									save = true;
								} else if (override == JOptionPane.NO_OPTION) {
									save = false;
								}
							}
							if (save) {
								String path = jfc.getSelectedFile().getAbsolutePath();
								// The text after the last dot counts as the extension. For
								// "C:\out\plan.XLSX" the path stays as it is, and for
								// "C:\out\plan" no dot is found, so the result is
								// "C:\out\plan.xls".
								String[] splittedPath = path.split("\\.");
								String type = splittedPath[splittedPath.length - 1];
								if (type.equalsIgnoreCase("xlsx") || type.equalsIgnoreCase("xls"))
									moField.setText(path);
								else
									moField.setText(path + ".xls");
							}

						}
						break;
					}
				}
			});
		}
	}

	/**
	 * Empties both paths, so getFiles returns empty strings instead of a choice made before the
	 * window was closed.
	 */
	@Override
	public void dialogClosing() {
		excelFilePath.setText("");
		configFilePath.setText("");

	}
}
