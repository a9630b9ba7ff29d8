/*
 * Modal Swing dialog that edits one IPOToDo. initDialog copies the to-do's values into a tabbed
 * form. The OK button validates the input and writes it back through readDataFromPanel, and
 * callers then ask isOK whether the values were accepted. jbInit builds the form once at
 * construction, taking the to-do type choices and free-field columns from the shared database
 * instance. The reference mToDo is shared by initDialog, readDataFromPanel and abortWindow, so
 * initDialog must run before OK is pressed, and every closing route clears that reference.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.dataObject.OCEnumOS;
import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.dataObject.IPOObject;
import de.eltevio.planout.common.dataObject.IPOToDo;
import de.eltevio.planout.common.dataObject.POObject;
import de.eltevio.planout.common.gui.POFreeFieldComboBox;
import de.eltevio.planout.common.gui.dialog.POPanelFreeFieldsTask;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Category;

public class PODialogToDo extends OCEscapeDialog {

	private static Category LOG = OCLogCategory.getInstance(PODialogToDo.class);

	protected OCButton ButtonAbort = new OCButton();

	protected OCButton ButtonOk = new OCButton();

	protected JPanel mPanelButton = new JPanel(new FlowLayout());

	protected JTabbedPane jTabbedPane1 = new JTabbedPane();

	protected JPanel mPanelToDo = new JPanel();

	protected POPanelFreeFieldsTask mPanelFree;

	/** referenz auf das ToDo objekt */
	protected IPOToDo mToDo;

	/**
	 * Set true only at the end of a successful OK. Callers read it through isOK() once the modal
	 * dialog returns.
	 */
	protected boolean mbOK = false;

	protected JLabel mLabelToDoIDNo = new JLabel(JPOMessages.getString("l_ToDoIDNo"));

	protected OCTextfield mFieldToDoIDNo = new OCTextfield("", 20, 20);

	protected JLabel mLabelToDoShortName = new JLabel(JPOMessages.getString("l_ToDoShortName"));

	protected OCTextfield mFieldToDoShortName = new OCTextfield("", 20, 20);

	protected JLabel mLabelToDoLongName = new JLabel(JPOMessages.getString("l_ToDoLongName"));

	protected OCTextfield mFieldToDoLongName = new OCTextfield("", 20, 40);

	protected JLabel mLabelToDoSortNr = new JLabel(JPOMessages.getString("l_ToDoSortNr"));

	JComboBox mComboToDoSortNr = new JComboBox();

	protected JLabel mLabelToDoType = new JLabel(JPOMessages.getString("l_ToDoType"));

	protected POFreeFieldComboBox mcbToDoType;

	protected JLabel mLabelToDoWeighting = new JLabel(JPOMessages.getString("l_ToDoWeighting"));

	protected OCTextfield mFieldToDoWeighting = new OCTextfield("", 20, 20);

	protected JTextArea mFieldToDoUserComment = new JTextArea(5, 20);

	protected JScrollPane jScrollPane1 = new JScrollPane(mFieldToDoUserComment, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	protected JLabel mLabelToDoControlStatus = new JLabel(JPOMessages.getString("l_ToDoControlStatusErledigt"));

	protected JCheckBox mCheckToDoControlStatus = new JCheckBox();

	protected JLabel mLabelToDoObjectDocPath = new JLabel(JPOMessages.getString("l_ToDoDocPath"));

	/**
	 * The text of this field alone decides whether moExecButton is enabled; see the document
	 * listener in jbInit.
	 */
	protected OCTextfield mFieldToDoObjectDocPath = new OCTextfield("", 20, 255);

	protected JButton loChooserButton = new JButton(JPOMessages.getString("PODialogToDo.Dok_waehlen"));

	protected JButton moExecButton = new JButton(JPOMessages.getString("PODialogToDo.Dok_oeffnen"));

	/**
	 * Builds no components, because jbInit is not called here.
	 */
	private PODialogToDo() {

	}

	/**
	 * Delegates with a null title and modal set to true, so the caller blocks while the dialog is
	 * shown.
	 */
	public PODialogToDo(Dialog owner) {

		this(owner, null, true);

	}

	public PODialogToDo(Frame owner) {

		this(owner, null, true);

	}

	public PODialogToDo(Frame frame, String title, boolean modal) {

		super(frame, title, modal);

		// A failure in jbInit is logged and not rethrown, so the constructor can return a dialog
		// that is only partly built.
		try {
			jbInit();

		} catch (Exception e) {
			LOG.debug(e);
			LOG.error(e, e);
		}

	}

	public PODialogToDo(Dialog poParent, String title, boolean modal) {
		super(poParent, title, modal);
		try {
			jbInit();
		} catch (Exception e) {
			LOG.debug(e);
			LOG.error(e, e);
		}
	}

	/**
	 * Goes through the abort path, so closing this way leaves isOK() false and clears mToDo.
	 */
	public void dialogClosing() {

		// execute abort action
		abortActionPerformed(null);

	}

	public void windowOpened(WindowEvent e) {

		// Puts the caret in the short name field when the dialog is first shown.
		mFieldToDoShortName.requestFocus();

	}

	public void windowClosing(WindowEvent e) {

		// execute abort action
		abortActionPerformed(null);

	}

	/**
	 * Component initialization.
	 * 
	 * @throws java.lang.Exception
	 */
	protected void jbInit() throws Exception {
		// Starts disabled because the path field is still empty here; the document listener below
		// enables it once the field holds text.
		moExecButton.setEnabled(false);
		this.addWindowListener(new WindowAdapter() {

			public void windowOpened(WindowEvent e) {

				PODialogToDo.this.windowOpened(e);

			}

		});
		this.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				PODialogToDo.this.windowClosing(e);

			}

		});
		loChooserButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				JFileChooser loChooser = new JFileChooser();
				loChooser.setMultiSelectionEnabled(false);
				// Only an approved choice overwrites the path field with the absolute path;
				// cancelling the chooser leaves the current text as it is.
				if (loChooser.showOpenDialog(PODialogToDo.this) == JFileChooser.APPROVE_OPTION) {
					File loFile = loChooser.getSelectedFile();

					mFieldToDoObjectDocPath.setText(loFile.getAbsolutePath());
				}

			}
		});

		moExecButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				openObjectFKDocument();

			}
		});

		mFieldToDoObjectDocPath.getDocument().addDocumentListener(new DocumentListener() {

			private void processChange(DocumentEvent e) {
				// Works from the whole document length, not from the change itself. Clearing
				// "a.pdf" to "" disables the open button, and typing a single character enables
				// it.
				if (e.getDocument().getLength() == 0) {
					moExecButton.setEnabled(false);
				} else {
					moExecButton.setEnabled(true);
				}
			}

			public void changedUpdate(DocumentEvent e) {

				processChange(e);

			}

			public void insertUpdate(DocumentEvent e) {

				processChange(e);

			}

			public void removeUpdate(DocumentEvent e) {

				processChange(e);

			}

		});

		// create the input panel
		this.setTitle(JPOMessages.getString("l_ToDos_title"));

		mPanelToDo.setLayout(new GridBagLayout());
		// The type combo is created here, not in a field initializer, because it needs the
		// database instance, which must be a PODBInterfaceNativeCommon for this cast to succeed.
		mcbToDoType = new POFreeFieldComboBox(((PODBInterfaceNativeCommon) JPOGetDBInterface.getDBInstance()).getToDoTypeColumns());
		// Layout grid: each label spans columns 0-1 and each input spans columns 2-8 (gridwidth
		// 7), one field per row from 0 to 5. Row 6 is left empty, and the comment area in row 7
		// spans all nine columns.
		mPanelToDo.add(mLabelToDoIDNo, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mFieldToDoIDNo, new GridBagConstraints(2, 0, 7, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mLabelToDoShortName, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mFieldToDoShortName, new GridBagConstraints(2, 1, 7, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mLabelToDoLongName, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mFieldToDoLongName, new GridBagConstraints(2, 2, 7, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mLabelToDoSortNr, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mComboToDoSortNr, new GridBagConstraints(2, 3, 7, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mLabelToDoType, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mcbToDoType, new GridBagConstraints(2, 4, 7, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mLabelToDoWeighting, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mFieldToDoWeighting, new GridBagConstraints(2, 5, 7, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		JPanel lPanelText = new JPanel(new BorderLayout());
		lPanelText.add(jScrollPane1);
		lPanelText.setBorder(BorderFactory.createTitledBorder(JPOMessages.getString("l_ToDoUserComment")));
		mPanelToDo.add(lPanelText, new GridBagConstraints(0, 7, 9, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 3), 0, 0));
		mPanelToDo.add(mLabelToDoControlStatus, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// The checkbox carries no text of its own; the label in column 0 of the same row describes
		// it.
		mCheckToDoControlStatus.setText(null);
		mPanelToDo.add(mCheckToDoControlStatus, new GridBagConstraints(2, 8, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(mLabelToDoObjectDocPath, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// The path field spans columns 2-5, the chooser button sits at column 8, and the open
		// button goes below it at columns 6-8 in row 10.
		mPanelToDo.add(mFieldToDoObjectDocPath, new GridBagConstraints(2, 9, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mPanelToDo.add(loChooserButton, new GridBagConstraints(8, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		jTabbedPane1.add(mPanelToDo);
		// Uses the last component index as the position of the tab just added, so the title lands
		// on that tab.
		jTabbedPane1.setTitleAt(jTabbedPane1.getComponentCount() - 1, JPOMessages.getString("l_ToDos"));
		mPanelToDo.add(moExecButton, new GridBagConstraints(6, 10, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		jTabbedPane1.add(mPanelToDo);
		jTabbedPane1.setTitleAt(jTabbedPane1.getComponentCount() - 1, JPOMessages.getString("l_ToDos"));

		// The second tab holds the task free fields from the database. It is filled and read
		// alongside the main fields in initDialog and readDataFromPanel.
		mPanelFree = new POPanelFreeFieldsTask(((PODBInterfaceNativeCommon) JPOGetDBInterface.getDBInstance()).getFreeCatColumnsTask());
		jTabbedPane1.add(mPanelFree);
		jTabbedPane1.setTitleAt(jTabbedPane1.getComponentCount() - 1, JPOMessages.getString("l_Zusatzfelder"));
		// add tabbed pane to panel
		this.getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

		// set the OCButtons
		this.ButtonAbort.setMaximumSize(new Dimension(100, 30));
		this.ButtonAbort.setMinimumSize(new Dimension(100, 30));
		this.ButtonAbort.setPreferredSize(new Dimension(100, 30));
		this.ButtonAbort.setText(JPOMessages.getString("b_Abbrechen"));
		this.ButtonAbort.setBounds(new Rectangle(281, 420, 100, 30));
		// Clicking Abort does not run the input verification of the focused field, so the dialog
		// can be cancelled while a field holds invalid text.
		this.ButtonAbort.setVerifyInputWhenFocusTarget(false);
		this.ButtonAbort.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				PODialogToDo.this.abortActionPerformed(e);

			}

		});
		this.ButtonOk.setDefaultCapable(true);
		this.ButtonOk.setMaximumSize(new Dimension(100, 30));
		this.ButtonOk.setMinimumSize(new Dimension(100, 30));
		this.ButtonOk.setPreferredSize(new Dimension(100, 30));
		this.ButtonOk.setText(JPOMessages.getString("b_OK"));
		this.ButtonOk.setBounds(new Rectangle(175, 420, 100, 30));
		this.ButtonOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				PODialogToDo.this.okActionPerformed(e);

			}

		});

		// Panel zum Dialog hinzufuegen
		mPanelButton.add(this.ButtonOk);
		mPanelButton.add(this.ButtonAbort);
		this.getContentPane().add(mPanelButton, BorderLayout.SOUTH);
		// Pressing Enter anywhere in the dialog fires OK and its validation.
		this.getRootPane().setDefaultButton(this.ButtonOk);
		// Sizes the dialog to the preferred sizes of the tabs and the button row.
		this.pack();
	}

	/**
	 * Must be called before the dialog is shown. A null to-do returns at once and leaves the
	 * fields and mToDo unchanged.
	 */
	public void initDialog(final IPOToDo pToDo, final int maxSortNr) {

		if (pToDo == null) {
			return;
		}

		mToDo = pToDo;

		// set field values
		mPanelFree.writeDataToPanel(pToDo);
		mFieldToDoIDNo.setText(pToDo.getIDNo());
		mFieldToDoShortName.setText(pToDo.getShortName());
		mFieldToDoLongName.setText(pToDo.getLongName());

		// Builds the sort choices as strings. For maxSortNr 3 the list is {"1","2","3"}, 0 gives
		// an empty combo, and a negative value throws NegativeArraySizeException.
		final String[] sortNr = new String[maxSortNr];
		for (int i = 1; i <= maxSortNr; i++) {
			sortNr[i - 1] = i + "";
		}
		final DefaultComboBoxModel cBModel = new DefaultComboBoxModel(sortNr);
		mComboToDoSortNr.setModel(cBModel);
		// Selects by the string form, so sortNr 2 selects "2". A non-editable JComboBox ignores a
		// value that is not in its list, for example 5 when maxSortNr is 3, and keeps its current
		// selection.
		mComboToDoSortNr.setSelectedItem(Integer.toString(pToDo.getSortNr()));

		mcbToDoType.setSelectedItem(pToDo.getToDoType());
		mFieldToDoWeighting.setText(Integer.toString(pToDo.getWeighting()));
		mFieldToDoUserComment.setLineWrap(true);
		mFieldToDoUserComment.setText(pToDo.getUserComment());
		mFieldToDoUserComment.setFont(UIManager.getDefaults().getFont("Label.font"));
		mFieldToDoUserComment.setRows(4);
		mFieldToDoUserComment.setColumns(20);
		// Any nonzero status shows as checked. readDataFromPanel writes back only 1 or 0, so a
		// stored 2 is saved as 1 after OK.
		mCheckToDoControlStatus.setSelected(pToDo.getControlStatus() != 0);
		final IPOObject d = pToDo.getObjectData();
		// Without object data the path shows as empty, which keeps the open button disabled.
		final String docPath = d != null ? d.getDocPath() : "";
		mFieldToDoObjectDocPath.setText(docPath);

	}

	/**
	 * Copies every field into mToDo, so mToDo must still be set. okActionPerformed therefore calls
	 * this before abortWindow clears it.
	 */
	public void readDataFromPanel() {

		// read field values
		mPanelFree.readDataFromPanel(mToDo);
		mToDo.setIDNo(mFieldToDoIDNo.getText());
		mToDo.setShortName(mFieldToDoShortName.getText());
		mToDo.setLongName(mFieldToDoLongName.getText());
		// The combo entries are decimal strings, so the selected entry parses straight back into
		// the sort number.
		mToDo.setSortNr(Integer.parseInt((String) mComboToDoSortNr.getSelectedItem()));
		// Reads the editor's text instead of the selected item, so a typed type name that is not
		// among the choices is stored as well. This relies on the combo's editor component being a
		// JTextField.
		mToDo.setToDoType(((JTextField) mcbToDoType.getEditor().getEditorComponent()).getText());
		// Throws NumberFormatException if the weighting is empty or not an integer; checkInput
		// tests for this before OK reads the fields back.
		mToDo.setWeighting(Integer.parseInt(mFieldToDoWeighting.getText()));
		mToDo.setUserComment(mFieldToDoUserComment.getText());
		mToDo.setControlStatus(mCheckToDoControlStatus.isSelected() ? 1 : 0);

		// With "C:\a.pdf" and no object data, a new POObject is created to hold the path. With an
		// empty path the object data is dropped and the object FK is reset to 0.
		IPOObject d = mToDo.getObjectData();
		final String docPath = mFieldToDoObjectDocPath.getText();

		if (docPath.length() > 0) {
			if (d == null) {
				d = new POObject();

			}
			d.setDocPath(docPath);
		} else {
			d = null;
			mToDo.setObjectFK(0);
		}
		mToDo.setObjectData(d);

	}

	public boolean isOK() {

		return mbOK;

	}

	/**
	 * If validation fails the method returns without closing, so the user can correct the input.
	 */
	protected void okActionPerformed(ActionEvent e) {

		// check input

		if (!checkInput()) {
			return;
		}

		// mbOK is set after the read-back, so an exception in readDataFromPanel leaves isOK()
		// false.
		readDataFromPanel();

		mbOK = true;

		// finish OCDialog
		abortWindow();

	}

	/**
	 * Opens the document only when the path names an existing regular file. On systems other than
	 * Windows it returns with no action and no message. A missing file or a directory shows an
	 * information message.
	 */
	public void openObjectFKDocument() {
		// special PC - Function -> opening a logged document
		final String docPath = mFieldToDoObjectDocPath.getText();
		// A null text becomes "", which never exists as a file and so leads to the not-found
		// message.
		final File loFile = new File(docPath != null ? docPath : "");
		if (loFile.exists() && loFile.isFile()) {
			if (!OCEnumOS.isWindows()) {
				return;
			}
			try {
				// open with the associated application, without passing the path through a shell
				Desktop.getDesktop().open(loFile);
			} catch (Exception e) {
				// The error text places the exception message between two localized strings, and
				// the error is also logged.
				JOptionPane.showMessageDialog(PODialogToDo.this, JPOMessages.getString("PODialogToDo.Dok_nicht_geoff") + e.getMessage() + JPOMessages.getString("PODialogToDo.6"), "Fehler beim Öffnen des Dokuments", JOptionPane.ERROR_MESSAGE);
				LOG.error(e);

			}
		} else {
			JOptionPane.showMessageDialog(PODialogToDo.this, JPOMessages.getString("PODialogToDo.Dok_existiert_nicht"), JPOMessages.getString("PODialogToDo.Fehler_Dok"), JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Shared by the Abort button, window closing and dialogClosing. It always clears the OK flag
	 * before disposing.
	 */
	protected void abortActionPerformed(ActionEvent e) {

		mbOK = false;

		abortWindow();

	}

	/**
	 * Validates only the weighting. "12" passes, while "", "1.5", "abc" or a value beyond int
	 * range such as "3000000000" switch to the to-do tab, focus the weighting field and return
	 * false.
	 */
	private boolean checkInput() {

		try {
			Integer.parseInt(mFieldToDoWeighting.getText());
		} catch (NumberFormatException e) {
			jTabbedPane1.setSelectedComponent(mPanelToDo);
			mFieldToDoWeighting.requestFocus();
			return false;
		}

		return true;

	}

	/**
	 * After this, mToDo is null, and readDataFromPanel would fail on it until initDialog is called
	 * again.
	 */
	private void abortWindow() {

		dispose();

		mToDo = null;

	}

}
