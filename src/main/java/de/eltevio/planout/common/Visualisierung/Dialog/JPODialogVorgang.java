/*
 * Edits one planning process in a tabbed modal or modeless dialog and writes the edited values
 * back to it. The constructor runs jbInit, which builds every tab and field. initDialog must then
 * be called with the process; it copies the process values into the fields and keeps the process
 * in m_proc. OK runs checkInput and then writeDataToProc, sets the isOK flag and closes. Abort and
 * the window close button only close. Callers read isOK, needRecalcBurdons and wasUnfixed
 * afterwards, and the status, fixed flag and sum-task flag decide which date and duration fields
 * stay editable.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.gui.OCTabbedPane;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCBeleg;
import de.eltevio.common.util.OCFileFilter;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCMeasureVerify;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POPanelERP;
import de.eltevio.planout.common.Visualisierung.POPanelTaskExchange;
import de.eltevio.planout.common.beans.POSelectDurationPanel;
import de.eltevio.planout.common.beans.POStatusSelect;
import de.eltevio.planout.common.beans.POVerifierDurationDate;
import de.eltevio.planout.common.dataObject.IPOTaskResQuantity;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POButton;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.POComboPanel;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.gui.POIdentifiedComboBox;
import de.eltevio.planout.common.gui.POInfoDialogInterface;
import de.eltevio.planout.common.gui.POInfoPanel;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.gui.dialog.POEndDateInputField;
import de.eltevio.planout.common.gui.dialog.POPanelPrecisionPlanning;
import de.eltevio.planout.common.gui.dialog.POPanelTaskDates;
import de.eltevio.planout.common.gui.dialog.POPanelTemplateSchedulingRules;
import de.eltevio.planout.common.gui.dialog.POStartDateInputField;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.PODegreeOfCompletionType;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.TaskResCreateEditPanel;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

public class JPODialogVorgang extends PODialog implements POVerifierDurationDate.IPOVerifierDurationDate {
	private static Category LOG = OCLogCategory.getInstance(JPODialogVorgang.class);

	/**
	 * Static, but read by the tStichwort field initializer on each construction, so changing it
	 * only affects dialogs created afterwards.
	 */
	protected static int miShortNameLength = 80;
	/**
	 * One default-locale format shared by initDialog and writeDataToProc, so the completion
	 * percentage is parsed with the same rules it was displayed with.
	 */
	private static final NumberFormat moNumberFormat = NumberFormat.getInstance();
	/**
	 * True only while initDialog runs; the finally block clears it again even when initialisation
	 * throws.
	 */
	protected boolean mbInitialisationActive = false;
	/**
	 * Read-only mode, set by the constructors taking ab_disabled; in this mode OK behaves like
	 * Abort and nothing is written back.
	 */
	protected boolean m_bDisableAll = false;
	/**
	 * Raised in writeDataToProc when schedule-relevant values differ from the process or a
	 * sub-panel reports a change; nothing in this class clears it again.
	 */
	protected boolean mbRecalcBurdonsNeeded = false;
	/**
	 * Sticky: once the fixed box is unchecked it stays true, even if the box is checked again
	 * before closing.
	 */
	protected boolean mbWasUnfixed = false;
	/**
	 * Copied from proc.isSumTask() in initDialog; while true, start, end and duration input stay
	 * locked and the fixed flag is pushed down to the sub-processes.
	 */
	boolean mbIsSumProc = false;
	/**
	 * True only when OK passed checkInput in editable mode; every close path through abortWindow
	 * resets it to false.
	 */
	private boolean m_bOK = false;
	/**
	 * The process being edited, from initDialog until the dialog closes, when it is set back to
	 * null.
	 */
	protected JPOInterfaceProcess m_proc = null;
	OCButton ButtonAbort = new OCButton();
	OCButton ButtonOk = new OCButton();
	protected JTabbedPane jTabbedPane1 = new OCTabbedPane();
	protected boolean mbRepaint = false;
	protected GridBagLayout gb = new GridBagLayout();
	protected GridBagConstraints c = new GridBagConstraints();
	protected GridBagConstraints c1 = new GridBagConstraints();
	/**
	 * Holds the general fields in a GridBagLayout; jPanelAllgemein below wraps it with a 5-pixel
	 * margin as the first tab.
	 */
	protected POPanel Allgemein = new POPanel(new POIdentifier(getFullIdentifier(), "Allgemein"));
	protected POPanel jPanelAllgemein = new POPanel(new POIdentifier(getFullIdentifier(), "Allgemein"), new GridBagLayout());
	protected OCTextfield tID = new OCTextfield();
	JLabel jLabelStichwort = new JLabel();
	protected POTextField tStichwort = new POTextField(new POIdentifier(Allgemein.getFullIdentifier(), "Stichwort"), miShortNameLength);
	protected JLabel moLabelID = new JLabel();
	protected POStartDateInputField tStart = new POStartDateInputField(new POIdentifier(Allgemein.getFullIdentifier(), "Startzeitpunkt"));
	protected POEndDateInputField tEnd = new POEndDateInputField(new POIdentifier(Allgemein.getFullIdentifier(), "Endzeitpunkt"));
	JLabel jLabelStart = new JLabel();
	JLabel jLabelEnd = new JLabel();
	TitledBorder titledBorder1;
	JLabel jLabel3 = new JLabel();
	protected POTextField tResponsible = new POTextField(new POIdentifier(Allgemein.getFullIdentifier(), "Verantwortlicher"));
	protected OCTextfield tKlass1 = new OCTextfield();
	protected JLabel klass1 = new JLabel();
	POTextField tPrio = new POTextField(new POIdentifier(Allgemein.getFullIdentifier(), "Priorität"));
	JLabel Prio = new JLabel();
	/**
	 * Built in jbInit rather than here because it needs the status mapping from the application
	 * extension.
	 */
	protected POStatusSelect tStatus;
	JLabel Status = new JLabel();
	/**
	 * Both panels come from the factory methods called at the start of jbInit.
	 */
	protected POPanelTaskResource jPanelResource;
	protected POPanelTaskDates moPanelDates;
	JLabel lGesamtdauer = new JLabel();
	protected JLabel jLabelInfo = new JLabel();
	protected POSelectDurationPanel bDauerAw = new POSelectDurationPanel(new POIdentifier(Allgemein.getFullIdentifier(), "Dauer"), false);
	JLabel jLabelEnd1 = new JLabel();
	/**
	 * Responsible person id read in initDialog; 0 means nobody and leaves the combo without a
	 * selection.
	 */
	protected int mnResponsibleID = 0;
	POCheckBox jcheckFixed = new POCheckBox(new POIdentifier(Allgemein.getFullIdentifier(), "Fixiert"));
	protected POCheckBox jcheckDispatched = new POCheckBox(new POIdentifier(Allgemein.getFullIdentifier(), "Eingelastet"));
	JPanel jPButton = new JPanel(new FlowLayout());
	GridBagLayout gb3 = new GridBagLayout();
	JPanel jPEinschraenk = new JPanel(gb3);
	GridBagConstraints c2 = new GridBagConstraints();
	GridBagLayout gb4 = new GridBagLayout();
	GridBagConstraints c4 = new GridBagConstraints();
	GridBagLayout gb5 = new GridBagLayout();
	GridBagConstraints c5 = new GridBagConstraints();
	JPanel jPEinschraenk2 = new JPanel();
	GridBagLayout gb6 = new GridBagLayout();
	GridBagConstraints c6 = new GridBagConstraints();
    protected POPanelTIData moPanelTI = new POPanelTIData(new POIdentifier(getFullIdentifier(), "Soll/Ist-Eingabe"));
	/**
	 * Built in jbInit from the values of the responsible map read from the database, or from an
	 * empty list if that read fails.
	 */
	POComboPanel moComboPanel1;
	/**
	 * Shows only the file name of an image chosen under the pics folder; it is stored in the
	 * process property task_mark.
	 */
	protected OCTextfield moKennzeichenField = new OCTextfield();
	protected POButton selectKennzeich = new POButton(JPOMessages.getString("b_com_DPC_waehlen"), new POIdentifier(Allgemein.getFullIdentifier(), "Kennzeichen"));
	protected POButton deleteKennzeich = new POButton(JPOMessages.getString("b_delete"), new POIdentifier(Allgemein.getFullIdentifier(), "Kennzeichen_löschen"));
	protected JLabel moKennzeichenLabel = new JLabel(JPOMessages.getString("l_com_DPC_kennzeichen"));
	protected POInfoPanel moInfoPanel;
	protected POPanelProcessText moTextPanel = new POPanelProcessText(new POIdentifier(getFullIdentifier(), "Texte"));
	protected POPanelTaskExchange moExchange = new POPanelTaskExchange(new POIdentifier(getFullIdentifier(), "Exchange"));
	protected POPanelERP erpPanel = new POPanelERP(new POIdentifier(this, "ERP"));
	POIdentifiedComboBox cbCompletionType = new POIdentifiedComboBox(new POIdentifier(Allgemein.getFullIdentifier(), "Fortschrittsanzeige"));
	JLabel lCompletionType = new JLabel();
	/**
	 * Percentage from 0 to 100, editable only while the completion type is MANUAL; the process
	 * keeps it as a fraction.
	 */
	POTextField moCompletionManual = new POTextField(new POIdentifier(Allgemein.getFullIdentifier(), "Fortschrittsanzeige"));
	protected POPanelTemplateSchedulingRules moTemplateSchedRules = new POPanelTemplateSchedulingRules(new POIdentifier(this, "Vorlagen Terminierung"));
	protected POPanelPrecisionPlanning moPrecisionPlanning = new POPanelPrecisionPlanning(new POIdentifier(this, "Feinplanungsvorgabe"));
	/**
	 * These three components are hidden in jbInit and shown only through setHFPStuffVisible.
	 */
	protected JLabel moHFPBillableDemandLabel = new JLabel(JPOMessages.getString("JPODialogVorgang.labelBillableDemand"));
	protected OCFormattedTextField moHFPBillableDemandField = new OCFormattedTextField(NumberFormat.getNumberInstance());
	protected JButton moButtonHFPSum = new JButton(JPOMessages.getString("JPODialogVorgang.labelSum"));

	/**
	 * Construct the dialog
	 */
	public JPODialogVorgang(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		// A failure while building the GUI is logged but not thrown, so the caller still gets a
		// dialog that may be only partly built.
		try {
			jbInit();
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	public JPODialogVorgang(Frame frame, String title, boolean modal, boolean ab_disabled) {
		// Runs the normal constructor first, so all components exist before enableAll disables
		// them.
		this(frame, title, modal);
		m_bDisableAll = ab_disabled;
		enableAll();
		setResizable(true);
	}

	public JPODialogVorgang(POIdentifier poIdent, Frame frame, String title, boolean modal) {
		super(poIdent, frame, title, modal);
		try {
			jbInit();
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	public JPODialogVorgang(POIdentifier poIdent, Frame frame, String title, boolean modal, boolean ab_disabled) {
		this(poIdent, frame, title, modal);
		m_bDisableAll = ab_disabled;
		enableAll();
		setResizable(true);
	}

	/**
	 * Only switches controls off; with m_bDisableAll false nothing changes.
	 * cbCompletionType_actionPerformed is called with a null event so the percentage field follows
	 * the same rule, and in read-only mode it ends up disabled for every completion type.
	 */
	protected void enableAll() {
		if (m_bDisableAll) {
			tID.setEnabled(!m_bDisableAll);
			tStichwort.setEnabled(!m_bDisableAll);
			tEnd.setEnabled(!m_bDisableAll);
			tResponsible.setEnabled(!m_bDisableAll);
			moTextPanel.disableProjectInfo(m_bDisableAll);
			moTextPanel.disableProjectText(m_bDisableAll);
			tKlass1.setEnabled(!m_bDisableAll);
			moTextPanel.disableKlass(m_bDisableAll);
			tPrio.setEnabled(!m_bDisableAll);
			tStatus.setEnabled(!m_bDisableAll);
			bDauerAw.setEnabled(!m_bDisableAll);
			jcheckFixed.setEnabled(!m_bDisableAll);
			jcheckDispatched.setEnabled(!m_bDisableAll);
			moComboPanel1.setEnabled(!m_bDisableAll);
			jPanelResource.enableAll(!m_bDisableAll);
			moPanelDates.enableAll(!m_bDisableAll);
			cbCompletionType.setEnabled(!m_bDisableAll);
			cbCompletionType_actionPerformed(null);
			moPanelTI.enableAll(!m_bDisableAll);
			selectKennzeich.setEnabled(!m_bDisableAll);
			deleteKennzeich.setEnabled(!m_bDisableAll);
		}
	}

	/**
	 * Construct the dialog
	 */
	public JPODialogVorgang(Frame frame) {
		// Modeless with an empty title; jbInit sets the title afterwards anyway.
		this(frame, "", false);
	}

	/**
	 * GUI builder
	 */
	protected void jbInit() throws Exception {
		Vector vec = new Vector();
		// If the database cannot be reached, the error is logged and the responsible combo is
		// built with no entries.
		try {
			JPODataInterface db = JPOGetDBInterface.getDBInstance();
			vec.addAll(db.readResponsibleMap().values());
		} catch (Exception ex) {
			LOG.error(JPOMessages.getString("e_DB_Instanz_nicht_vorhanden"), ex);
		}

		// Called before any tab is laid out, because both panels are added to jTabbedPane1 further
		// down.
		jPanelResource = factoryPanelTaskRes();
		moPanelDates = factoryPanelDates();

		moComboPanel1 = new POComboPanel(new POIdentifier(Allgemein.getFullIdentifier(), "Verantwortlicher"), vec, 1, 2, 1, JPOMessages.getString("l_Verantwortlich"));
		titledBorder1 = new TitledBorder("");
		Allgemein.setLayout(gb);
		getContentPane().setLayout(new BorderLayout());
		setResizable(true);
		setTitle(JPOMessages.getString("l_Vorgangsdaten"));
        // On opening, the focus goes to the short-name field.
        addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				this_windowOpened(e);
			}
		});
        // Closing the window goes through abortWindow, so it counts as a cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        
    	// Also packs the dialog, so the hidden HFP row takes no space at the start.
    	setHFPStuffVisible(false);

		ButtonAbort.setDefaultCapable(false);
		ButtonAbort.setMinimumSize(new Dimension(100, 30));
		ButtonAbort.setPreferredSize(new Dimension(100, 30));
		ButtonAbort.setMaximumSize(new Dimension(100, 30));
		ButtonAbort.setText(JPOMessages.getString("b_Abbrechen"));
		ButtonAbort.setBounds(new Rectangle(281, 420, 100, 30));
		// Clicking Abort does not run the focused field's input verifier, so the user can cancel
		// while a field holds an invalid value, for example a percentage of 150.
		ButtonAbort.setVerifyInputWhenFocusTarget(false);
		ButtonAbort.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ButtonAbort_actionPerformed(e);
			}
		});
		ButtonOk.setDefaultCapable(true);
		ButtonOk.setMinimumSize(new Dimension(100, 30));
		ButtonOk.setPreferredSize(new Dimension(100, 30));
		ButtonOk.setMaximumSize(new Dimension(100, 30));
		ButtonOk.setText(JPOMessages.getString("b_OK"));
		ButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ButtonOk_actionPerformed(e);
			}
		});
		jTabbedPane1.setBounds(new Rectangle(9, 8, 400, 373));
		// The ID is shown as plain black text that cannot be edited.
		tID.setEnabled(false);
		tID.setBorder(null);
		tID.setDisabledTextColor(Color.black);
		tID.setEditable(false);
		jLabelStichwort.setText(JPOMessages.getString("l_ShortNameTask"));
		moLabelID.setText(JPOMessages.getString("l_ID"));
		tStart.setEnabled(true);
		tStart.setEditable(true);
		tEnd.setEnabled(true);
		tEnd.setEditable(true);
		jLabelStart.setText(JPOMessages.getString("l_StartDate_Task"));
		jLabelEnd.setText(JPOMessages.getString("l_EndDate_Task"));
		jLabel3.setText(JPOMessages.getString("l_Verantwortlich"));
		tResponsible.setEnabled(false);
		tResponsible.setBorder(null);
		tResponsible.setDisabledTextColor(Color.black);
		tResponsible.setEditable(false);
		klass1.setText(JPOMessages.getString("l_Klassifizierung_1"));
		tPrio.setEditable(false);
		tPrio.setDisabledTextColor(Color.black);
		tPrio.setEnabled(false);
		tPrio.setBorder(null);
		Prio.setText(JPOMessages.getString("l_Prioritaet"));
		tStatus = new POStatusSelect(JPOInterface.getAppExt().getStatusMapping(), new POIdentifier(Allgemein.getFullIdentifier(), "Status"));
		tStatus.setMinimumSize(new Dimension(110, 21));
		// A status change re-evaluates the date and duration fields, because isProcMovable and
		// isProcMutable compare the selected status with the started and completed thresholds.
		tStatus.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("prop_value_changed")) {
					disableStartEndDurationFields();
				}
			}

		});
		Status.setToolTipText("");
		Status.setText(JPOMessages.getString("l_Status"));
		jLabelInfo.setText(JPOMessages.getString("l_Vorgangsinfo"));
		jLabelEnd1.setText(JPOMessages.getString("l_Dauer"));
		jcheckFixed.setText(JPOMessages.getString("l_fixiert"));
		jcheckFixed.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkFixed_actionPerformed(e);
			}
		});

		tStichwort.addComponent(jLabelStichwort);
		moComboPanel1.addComponent(jLabel3);
		selectKennzeich.setComponents(new JComponent[] { moKennzeichenField, moKennzeichenLabel, deleteKennzeich });
		bDauerAw.addComponent(jLabelEnd1);
		tEnd.addComponent(jLabelEnd);
		tStart.addComponent(jLabelStart);
		tStatus.addComponent(Status);
		cbCompletionType.setComponents(new JComponent[] { lCompletionType, moCompletionManual });
		tPrio.addComponent(Prio);
		// Offers every completion type except SUBTASKS.
		Vector loCompletionTypes = PODegreeOfCompletionType.getAllValues();
		loCompletionTypes.remove(PODegreeOfCompletionType.SUBTASKS);
		cbCompletionType.setModel(new DefaultComboBoxModel<PODegreeOfCompletionType>(loCompletionTypes));
		cbCompletionType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbCompletionType_actionPerformed(e);
			}
		});
		lCompletionType.setText(JPOMessages.getString("l_degree_of_completion_type"));
		// Limits the manual completion input to values from 0 to 100 with a percent unit.
		moCompletionManual.setInputVerifier(new OCMeasureVerify("%", 0.0, 100.0, true, false, true));

		JPanel completionDegreeTypePanel = new JPanel(new GridBagLayout());
		completionDegreeTypePanel.add(lCompletionType, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
		completionDegreeTypePanel.add(cbCompletionType, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
		completionDegreeTypePanel.add(moCompletionManual, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

		jcheckDispatched.setText(JPOMessages.getString("l_eingelastet"));
		getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
		jPanelAllgemein.add(Allgemein, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jTabbedPane1.add(jPanelAllgemein, JPOMessages.getString("l_Allgemein"));
		jTabbedPane1.add(jPanelResource, JPOMessages.getString("l_Belegungseinheiten"));
		jTabbedPane1.add(moTextPanel, JPOMessages.getString("l_com_DV_texte"));
		jTabbedPane1.add(moExchange, "Exchange");
		jTabbedPane1.add(erpPanel, JPOMessages.getString("erp"));
		c4.fill = GridBagConstraints.BOTH;
		c4.insets = new Insets(5, 5, 5, 5);
		c4.weightx = 100;
		c4.weighty = 100;
		c4.gridx = 0;
		c4.gridy = 0;
		jTabbedPane1.add(moPanelDates, JPOMessages.getString("l_Termine"));
		jPButton.add(ButtonOk, null);
		jPButton.add(ButtonAbort, null);
		getContentPane().add(jPButton, BorderLayout.SOUTH);

		// c is reused for several rows and keeps its old values, so each row sets gridx, gridwidth
		// and insets again. The gridy values leave gaps and GridBagLayout collapses empty rows, so
		// only their order counts.
		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Row 1
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		c.insets = new Insets(2, 5, 2, 0);
		Allgemein.add(moLabelID, c);
		c.gridx = 2;
		c.insets = new Insets(2, 5, 2, 5);
		Allgemein.add(tID, c);

		// Row 2
		c.gridy = 10;
		c.gridx = 0;
		c.gridwidth = 2;
		c.insets = new Insets(2, 5, 2, 0);
		Allgemein.add(jLabelStichwort, c);
		Allgemein.add(tStichwort, new GridBagConstraints(2, 10, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

		// Row 3
		c.gridy = 20;
		c.gridx = 0;
		c.gridwidth = 2;
		c.insets = new Insets(2, 5, 2, 0);
		Allgemein.add(klass1, c);
		c.gridx = 2;
		c.gridwidth = 4;
		c.insets = new Insets(2, 5, 2, 5);
		Allgemein.add(tKlass1, c);

		// Row 4
		c.gridy = 30;
		c.gridx = 0;
		c.gridwidth = 2;
		c.insets = new Insets(2, 5, 2, 0);
		Allgemein.add(jLabel3, c);
		c.gridx = 2;
		c.gridwidth = 4;
		c.insets = new Insets(2, 5, 2, 5);
		Allgemein.add(moComboPanel1, c);

		// Row 5
		c.gridy = 40;
		c.gridx = 0;
		c.gridwidth = 2;
		c.insets = new Insets(2, 5, 2, 0);
		Allgemein.add(Prio, c);
		c.gridx = 2;
		c.gridwidth = 1;
		c.insets = new Insets(2, 5, 2, 0);
		Allgemein.add(tPrio, c);
		c.gridx = 3;
		c.gridwidth = 1;
		c.insets = new Insets(2, 5, 2, 0);
		Allgemein.add(Status, c);
		c.gridx = 4;
		c.gridwidth = 2;
		c.insets = new Insets(2, 5, 2, 5);
		Allgemein.add(tStatus, c);
		
		// Row 6
        Allgemein.add(moKennzeichenLabel, new GridBagConstraints(0, 16, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
		moKennzeichenField.setEditable(false);
		moKennzeichenField.setEnabled(false);
		Allgemein.add(moKennzeichenField, new GridBagConstraints(2, 16, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
		
		Allgemein.add(moHFPBillableDemandLabel, new GridBagConstraints(0, 17, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
		Allgemein.add(moHFPBillableDemandField, new GridBagConstraints(2, 17, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
		moButtonHFPSum.setPreferredSize(new Dimension(20, 20));
		moButtonHFPSum.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Needs m_proc, so it only works between initDialog and closing. It adds up the
				// billable demand of all process resources and divides the total by 3600000 as a
				// float: two resources of 1800000 each give 3600000, shown as 1.
				if (null != m_proc.getProcessResources())
				{
					long llSum = 0;
					for (Object loObj : m_proc.getProcessResources().values())
					{
						PCCProcessResource loProcRes = (PCCProcessResource) loObj;
						llSum += loProcRes.getBillableDemand();
					}
					moHFPBillableDemandField.setText(moHFPBillableDemandField.getFormat().format(llSum/3600000f));
				}
			}
		});
		Allgemein.add(moButtonHFPSum, new GridBagConstraints(4, 17, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));

		deleteKennzeich.setMinimumSize(new Dimension(45, 20));
		deleteKennzeich.setPreferredSize(new Dimension(45, 20));
		deleteKennzeich.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // Asks for confirmation only if a mark is set; after Yes the field is cleared, and
                // writeDataToProc then stores its empty text as task_mark.
                if (null != moKennzeichenField.getText() && moKennzeichenField.getText().length() > 0)
                {
					if (JOptionPane.showConfirmDialog(JPODialogVorgang.this,
													  JPOMessages.getString("msg_Kennz_loeschen_text"),
													  JPOMessages.getString("msg_Kennz_loeschen_titel"), JOptionPane.YES_NO_OPTION,
													  JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
						moKennzeichenField.setText(null);
                }
			}
		});
		Allgemein.add(deleteKennzeich, new GridBagConstraints(4, 16, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));

		selectKennzeich.setMinimumSize(new Dimension(50, 20));
		selectKennzeich.setPreferredSize(new Dimension(50, 20));
		selectKennzeich.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setKennzeichenField();
			}
		});
		Allgemein.add(selectKennzeich, new GridBagConstraints(5, 16, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));


		// The start and end fields sit in their own panel spanning grid rows 50 to 60, and the
		// fixed and dispatched boxes sit beside it from column 4, so both pairs line up.
		Allgemein.add(jLabelStart, new GridBagConstraints(0, 50, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 5, 2, 0), 0, 0));
		Allgemein.add(jLabelEnd, new GridBagConstraints(0, 60, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
		JPanel loPanelStartEnd = new JPanel(new GridBagLayout());
        loPanelStartEnd.add(tStart, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
        loPanelStartEnd.add(tEnd, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
        Allgemein.add(loPanelStartEnd, new GridBagConstraints(2, 50, 2, 11, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel loPanelFixDisp = new JPanel(new GridBagLayout());
        loPanelFixDisp.add(jcheckFixed, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 5), 0, 0));
        loPanelFixDisp.add(jcheckDispatched, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 5), 0, 0));
        Allgemein.add(loPanelFixDisp, new GridBagConstraints(4, 50, 3, 11, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		c.gridy = 70;
		c.gridx = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.insets = new Insets(2, 5, 2, 0);
		Allgemein.add(jLabelEnd1, c);
		c.gridx = 2;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.insets = new Insets(2, 5, 2, 5);
		Allgemein.add(bDauerAw, c);

		// The completion row uses gridy 82, below the duration row at 70, and spans all six
		// columns.
		Allgemein.add(completionDegreeTypePanel, new GridBagConstraints(0, 82, 6, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		jTabbedPane1.add(moPanelTI, JPOMessages.getString("str_Soll_Ist_Eingaben"));
		jTabbedPane1.add(moTemplateSchedRules, JPOMessages.getString("scheduling_by_template"));
		// Runs after every component exists, because it may hide the ID label and field. Making OK
		// the default button lets Enter trigger it.
		initDialogWithProps();
		getRootPane().setDefaultButton(ButtonOk);

	}
	
	protected void initDialogWithProps()
	{
		try
		{
			POAppProperty loProp = JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_DIALOGTASK_IDVISIBLE);
			// Only an explicit NO hides the ID; a missing property keeps it visible. Any exception
			// here shows an error dialog and is logged, and construction goes on.
			if (loProp != null && POApplicationProperties.PROPVAL_NO.equals(loProp.mstrValue))
			{
				tID.setVisible(false);
				moLabelID.setVisible(false);
			}
		}
		catch (Exception ex)
		{
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(),
					JPOMessages.getString("p_Fehler_Uebername_Standard"),
					JOptionPane.ERROR_MESSAGE);
			LOG.error(ex, ex);
		}
	}

	void ButtonOk_actionPerformed(ActionEvent e) {
		// In read-only mode OK only closes: isOK stays false and nothing is written.
		if (m_bDisableAll) {
			abortWindow();
			return;
		}

		// On invalid input the dialog stays open, and checkInput has already shown the reason.
		if (!checkInput())
			return;
		
		// Set before writing, so isOK is true even when writeDataToProc reports an error for part
		// of the data.
		m_bOK = true;
		writeDataToProc();
		m_proc = null;
		dispose();
	}

	void ButtonAbort_actionPerformed(ActionEvent e) {
		abortWindow();
	}

    void this_windowClosing(WindowEvent e)
    {
        abortWindow();
    }

    /**
     * Resets the OK flag, closes the window and drops the process reference. OK, Abort, the window
     * close button and dialogClosing all end here, except a successful OK.
     */
    private void abortWindow()
    {
        m_bOK = false;
        dispose();
        m_proc = null;
    }

	/**
	 * Checks in a fixed order and stops at the first failure: a non-empty short name, a
	 * non-negative duration (checked only while the duration panel is enabled), then the dates
	 * panel and the resource panel.
	 */
	protected boolean checkInput() {
		if (getStichwort().length() < 1) {
			JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_Bitte_geben_Sie_ein_stichwort_ein"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (bDauerAw.isEnabled() && bDauerAw.getDuration() < 0) {
			JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("mb_dauerNegativ"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (!moPanelDates.checkInput())
			return false;
		if (!jPanelResource.checkInput())
			return false;

		return true;
	}

	protected boolean getYesNo(String ps_property) {
		// Null counts as yes and only the exact string "0" counts as no, so "1", "no" or "" all
		// give true.
		return (ps_property == null ? true : !ps_property.equals("0"));
	}
	
	public void setHFPStuffVisible(boolean pbVis)
	{
    	moHFPBillableDemandField.setVisible(pbVis);
    	moHFPBillableDemandLabel.setVisible(pbVis);
    	moButtonHFPSum.setVisible(pbVis);
    	pack();
	}

	/**
	 * Fills every field and tab from proc and keeps it in m_proc. Sum-task detection comes first
	 * because the date handling further down depends on it.
	 */
	public void initDialog(JPOInterfaceProcess proc) throws Exception {
		mbInitialisationActive = true;
		try {
			Calendar.getInstance();
			Calendar l_start = Calendar.getInstance();
			Calendar l_end = Calendar.getInstance();

			m_proc = proc;

			mbIsSumProc = proc.isSumTask();
			setID(proc.getID());
			setStichwort(proc.getName());
			setText(proc.getProperty("up_Vorgangstext"));
			
			// The stored billable demand is divided by 3600000 for display; 5400000 is shown as
			// 1.5.
			moHFPBillableDemandField.setText(moHFPBillableDemandField.getFormat().format((proc.getBillableDemand()/3600000f)));

			setKlassifizierung1(proc.getProperty("up_klassifizierung1"));
			setKlassifizierung2(proc.getProperty("up_klassifizierung2"));
			setProzessInfo(proc.getProperty("up_Vorgangsinfo"));
			setProzessText(proc.getProperty("up_Vorgangstext"));

			// Start and end are read before calcDurationFromChilds runs for a sum task, and the
			// date fields show these values.
			long llStartDay = proc.getStartDateS();
			long llEndDay = proc.getEndDateS();

			if (mbIsSumProc)
				proc.calcDurationFromChilds();

			l_start.setTime(new Date(llStartDay));
			l_end.setTime(new Date(llEndDay));
			setStartAndEnd(l_start, l_end);
			JPOInterface inter = JPOInterface.getInstance();

			// Each duration unit is hidden only when its units property is exactly "0"; a missing
			// property keeps the unit available.
			boolean lb_showMinutes = getYesNo(inter.getProperty("units", "minutes"));
			boolean lb_showHours = getYesNo(inter.getProperty("units", "hours"));
			boolean lb_showBKT = getYesNo(inter.getProperty("units", "bkt"));
			boolean lb_showKT = getYesNo(inter.getProperty("units", "kt"));

			lb_showKT = true;
			
			bDauerAw.deactivateUnits(lb_showMinutes, lb_showHours, lb_showBKT, lb_showKT);
			bDauerAw.init(proc.getDurationType(), proc.getDurationUnit(), proc.getDuration(), proc);
			jPanelResource.writeDataToPanel(proc);

			// Klassifizierung1 setzen :
			tKlass1.setText(proc.getProperty("up_klassifizierung1"));
			moTextPanel.setKlassText(proc.getProperty("up_klassifizierung2"));
			moTextPanel.setProjectInfo(proc.getProperty("up_Vorgangsinfo"));
			tPrio.setText(Long.toString(proc.getPriority()));

			try {
				mnResponsibleID = proc.getVerantwortl();
				// Id 0 clears the combo selection. A failure here is logged, and initialisation
				// goes on with the remaining fields.
				if (mnResponsibleID != 0) {
					moComboPanel1.setSelectedID(mnResponsibleID);
				} else {
					moComboPanel1.moCombo.setSelectedIndex(-1);
				}
			} catch (Exception ex) {
				LOG.fatal(JPOMessages.getString("e_Verantwortlicher"), ex);
			}
			erpPanel.writeDataToPanel(proc);
			tStatus.setStatus((int) proc.getStatus());

			// For a process with no stored short name, when the reset property is on, the status
			// is set to not released and the planned capacity of every process resource is set to
			// 0 on the process right away, before the user confirms anything.
			if (JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_INITTASK_RESET_STATUS).getBoolValue() &&
					proc.getStichwort() == null)
			{
				tStatus.setStatus(JPOInterfaceObject.STATUS_NOT_RELEASED);
				m_proc.getProcessResources().values().forEach(procRes -> procRes.setPlankapazitaet(0L));
			}

			cbCompletionType.setSelectedItem(proc.getDegreeOfCompletionType());
			// The stored fraction is shown as a percentage, 0.25 as 25. It is set after the type
			// is selected, and cbCompletionType_actionPerformed writes 0 into this field for
			// non-manual types.
			moCompletionManual.setText(moNumberFormat.format(proc.getDegreeOfCompletion() * 100));
			moPanelDates.writeDataToPanel(proc);

			tStart.setEditable(true);
			tEnd.setEditable(true);
			bDauerAw.setEnabled(!m_bDisableAll);
			jcheckFixed.setSelected(m_proc.getFixed());
			jcheckDispatched.setSelected(m_proc.getUseCapacity());

			// Runs only after the fixed flag and the status are loaded, because the lock rules
			// read both.
			disableStartEndDurationFields();

			if (mbIsSumProc) {
				tStart.setEnabled(false);
				tEnd.setEnabled(false);
				disableDurationInput();
			}

			moPanelTI.writeDataToPanel(proc);

			// Passes this dialog as the IPOVerifierDurationDate callback for the duration, start
			// and end fields.
			new POVerifierDurationDate(bDauerAw, tStart, tEnd, this);
			
			moKennzeichenField.setText(proc.getProperty("task_mark"));
			// The Info tab exists only for processes that implement POInfoDialogInterface;
			// otherwise moInfoPanel stays null, and writeDataToProc checks for that.
			if (proc instanceof POInfoDialogInterface)
			{
				moInfoPanel = new POInfoPanel(new POIdentifier("Projektplanung.Dialoge.Vorgangsdialog", "Info"));
				jTabbedPane1.add(JPOMessages.getString("JPODialogVorgang.tabTitleInfo"), moInfoPanel);
				moInfoPanel.initialize((POInfoDialogInterface)proc); 
			}
			moTemplateSchedRules.setProcess(proc);
			moPrecisionPlanning.setProces(proc);
			moExchange.writeDataToPanel(proc);
			// Packs after the optional Info tab has been added, so the size fits all tabs.
			pack();
		} finally {
			mbInitialisationActive = false;
		}
	}

	protected void disableDurationInput() {
		bDauerAw.enableInput(false);
	}

	protected void enableDurationInput() {
		bDauerAw.enableInput(true);
	}

	/**
	 * Uses the current state of the dialog, not the stored process: a checked fixed box, a
	 * read-only process or a selected status at or beyond STARTED means the start date may not
	 * move. m_proc must be set.
	 */
	@Override
	public boolean isProcMovable() {
		// wird verschoben (PROZESS_MOVE_STATUS_WATERMARK erreicht oder überschritten)
		if ((jcheckFixed.isSelected()) || (m_proc.isReadOnly()))
			return (false);
		if (tStatus.getStatus() >= JPOInterfaceObject.STATUS_STARTED)
			return (false);
		return (true);
	}

	/**
	 * Same rule as isProcMovable with the COMPLETED threshold. A started but unfinished task
	 * therefore keeps its start locked while its end and duration stay editable.
	 */
	@Override
	public boolean isProcMutable() {
		// wird verändert (PROZESS_MUTATE_STATUS_WATERMARK erreicht oder überschritten)
		if ((jcheckFixed.isSelected()) || (m_proc.isReadOnly()))
			return (false);
		if (tStatus.getStatus() >= JPOInterfaceObject.STATUS_COMPLETED)
			return (false);
		return (true);
	}

	/**
	 * Rules in order of priority: read-only disables everything, including the completion
	 * percentage; a sum task locks start, end and duration input. Otherwise all are enabled first
	 * and then restricted, for example status started and not fixed leaves only end and duration
	 * open.
	 */
	public void disableStartEndDurationFields() {
		if (m_bDisableAll) {
			tStart.setEnabled(false);
			tEnd.setEnabled(false);
			bDauerAw.setEnabled(false);
			moCompletionManual.setEnabled(false);
			return;
		}

		if (mbIsSumProc) {
			tStart.setEnabled(false);
			tEnd.setEnabled(false);
			disableDurationInput();
			return;
		}
		// Sonst alles anschalten...
		tStart.setEnabled(true);
		tEnd.setEnabled(true);
		bDauerAw.setEnabled(true);
		enableDurationInput();
		if (!isProcMovable())
			tStart.setEnabled(false);
		if (!isProcMutable()) {
			tEnd.setEnabled(false);
			tStart.setEnabled(false);
			disableDurationInput();
		}
	}

	private void updateData() {
		if (m_proc == null) {
			return;
		}
	}

	/**
	 * Schreibt alle Eingaben in den Prozess
	 */
	public void writeDataToProc() {

		// For a sum task only a dispatch or status change triggers a recalculation. A changed
		// fixed flag is copied to every recursive sub-process, and later also set on the sum task
		// itself.
		if (mbIsSumProc) {
			if (m_proc.getUseCapacity() != jcheckDispatched.isSelected() || m_proc.getStatus() != tStatus.getStatus())
				mbRecalcBurdonsNeeded = true;

			if (m_proc.getFixed() != jcheckFixed.isSelected()) {
				for (Object o : m_proc.getProjectRef().getSubProcessesRecursive(m_proc.getID())) {
					JPOInterfaceProcess p = (JPOInterfaceProcess) o;
					p.setFixed(jcheckFixed.isSelected());

				}
			}
		} else {
			// For a normal task a change of start, end, duration, dispatch or status marks the
			// burdens for recalculation.
			if (m_proc.getStartDate() != tStart.getDate().getTime() || m_proc.getEndDate() != tEnd.getDate().getTime() || m_proc.getDuration() != bDauerAw.getDuration()
					|| m_proc.getUseCapacity() != jcheckDispatched.isSelected() || m_proc.getStatus() != tStatus.getStatus())
				mbRecalcBurdonsNeeded = true;
		}

		m_proc.setName(getStichwort());
		// An empty field leaves the stored billable demand as it is. Otherwise the number is
		// multiplied by 3600000 and truncated: 1.5 becomes 5400000. A parse error is logged and
		// the remaining data is still written.
		if (moHFPBillableDemandField.getText() != null && moHFPBillableDemandField.getText().length() > 0)
		{
			try
			{
				Number loVal = (Number) moHFPBillableDemandField.getFormat().parseObject(moHFPBillableDemandField.getText());
				long llDemand = (long) (loVal.floatValue()*3600000f); 
				m_proc.setBillableDemand(llDemand);
			}
			catch (ParseException e)
			{
				LOG.error(e, e);
			}
		}
		m_proc.setProperty("up_Vorgangstext", moTextPanel.getProjectText());
		m_proc.setProperty("up_Vorgangsinfo", moTextPanel.getProjectInfo());
		m_proc.setProperty("up_klassifizierung1", tKlass1.getText());
		m_proc.setProperty("up_klassifizierung2", moTextPanel.getKlassText());

		// Has its own try, so a failure in the resource assignment is reported and the dates and
		// other fields below are still written.
		try {
			mbRecalcBurdonsNeeded |= jPanelResource.writeDataToTask();
		} catch (Exception ex) {
			String strTemp = JPOMessages.getString("p_com_DV_errorreszuordnung");
			LOG.error(JPOMessages.getString("l_Vorgang") + tID.getText() + ": " + strTemp, ex);
			JOCErrorHandler.showMessageDialog(this, strTemp, JOptionPane.ERROR_MESSAGE);
		}

		// One try covers all remaining setters, so the first failure skips everything after it.
		// For example, an unparseable percentage leaves the responsible person, the target/actual
		// data, ERP, the mark, the template rules, precision planning and exchange unwritten.
		try {
			m_proc.setStartDate(tStart.getDate());
			m_proc.setEndDate(tEnd.getDate());
			// The duration is rounded to a whole number, 7.5 to 8.
			m_proc.setDuration(Math.round(bDauerAw.getDuration()));
			m_proc.setDurationUnit(bDauerAw.getDurationUnit());
			m_proc.setDurationType(bDauerAw.getDurationType());

			mbRecalcBurdonsNeeded |= moPanelDates.writeDataToTask();

			m_proc.setFixed(jcheckFixed.isSelected());

			m_proc.setUseCapacity(jcheckDispatched.isSelected(), true);
			// Runs after the dates panel has written its data and before the completion type is
			// stored; it also writes the actual dates.
			applyStatus();
			m_proc.setDegreeOfCompletionType((PODegreeOfCompletionType) cbCompletionType.getSelectedItem());
			// The percentage is parsed with the shared format and stored as a fraction, "25" as
			// 0.25.
			m_proc.setDegreeOfCompletion(moNumberFormat.parse(moCompletionManual.getText()).doubleValue() / 100, true);

			// No selection stores responsible id 0; otherwise the id of the selected entry is
			// stored.
			if ((OCBeleg) moComboPanel1.moCombo.getSelection() == null) {
				m_proc.setVerantwortl(0);
			} else {
				int id = ((OCBeleg) moComboPanel1.moCombo.getSelection()).id;
				m_proc.setVerantwortl(id);
			}

			moPanelTI.writeDataToTask();

			erpPanel.readDataFromPanel(m_proc);
			m_proc.setProperty("task_mark", moKennzeichenField.getText());
			moTemplateSchedRules.writeDataToProc(m_proc);
			moPrecisionPlanning.writeDataToProcess(m_proc);
			
			// the info panel only exists for processes implementing POInfoDialogInterface
			if (moInfoPanel != null) {
				m_proc.setExternalID(moInfoPanel.getExternalID());
				m_proc.setTaskTracking(moInfoPanel.isTaskTracking());
			}
			
			moExchange.readDataFromPanel(m_proc);
			
		} catch (Exception ex) {
			String strTemp = JPOMessages.getString("e_Fehler_beim_Setzen_start_end_termin");
			LOG.error(JPOMessages.getString("l_Vorgang") + tID.getText() + ": " + strTemp, ex);
			JOCErrorHandler.showMessageDialog(this, strTemp, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Applies the selected status. If the user left it unchanged and it is not CANCELED, it is
	 * derived from the actual dates: a new actual start raises it to at least STARTED, and a
	 * removed one drops a started or later status to RELEASED. The end rule runs afterwards and
	 * can raise the status to at least COMPLETED or drop it to STARTED. Clearing both dates of a
	 * completed task gives RELEASED, because after the start rule the status is below COMPLETED
	 * and the end rule leaves it alone.
	 */
	protected void applyStatus() {
		// zuerst Status holen
		long llStatus = tStatus.getStatus();
		// Status unverändert: aus den Ist-Terminen ableiten
		if (llStatus == m_proc.getStatus() && llStatus != JPOInterfaceObject.STATUS_CANCELED) {
			// Termine ermitteln
			Date loOldStart = null;
			Date loOldEnd = null;
			if (m_proc.getTiStartDate() != null)
				loOldStart = m_proc.getTiStartDate().getTime();
			if (m_proc.getTiEndDate() != null)
				loOldEnd = m_proc.getTiEndDate().getTime();
			Date loNewStart = moPanelDates.getTIStartDate();
			Date loNewEnd = moPanelDates.getTIEndDate();
			if (loOldStart == null && loNewStart != null) {
				if (llStatus < JPOInterfaceObject.STATUS_STARTED)
					llStatus = JPOInterfaceObject.STATUS_STARTED;
			} else if (loOldStart != null && loNewStart == null && llStatus >= JPOInterfaceObject.STATUS_STARTED)
				llStatus = JPOInterfaceObject.STATUS_RELEASED;
			if (loOldEnd == null && loNewEnd != null) {
				if (llStatus < JPOInterfaceObject.STATUS_COMPLETED)
					llStatus = JPOInterfaceObject.STATUS_COMPLETED;
			} else if (loOldEnd != null && loNewEnd == null && llStatus >= JPOInterfaceObject.STATUS_COMPLETED)
				llStatus = JPOInterfaceObject.STATUS_STARTED;
		}
		// The actual dates are written before the status is set, and mbRepaint is raised when the
		// process ends up with a different status than the one requested.
		moPanelDates.writeActualDatesToTask();
		m_proc.setStatus(llStatus, true);
		if (m_proc.getStatus() != llStatus)
			mbRepaint = true;
	}

	public void setID(long l) {
		Long lo = l;
		tID.setText(lo.toString());
	}

	public void setStichwort(String s) {
		tStichwort.setText(s);
	}

	public String getStichwort() {
		return (tStichwort.getText());
	}

	/**
	 * Rounds the panel's duration to a whole number.
	 */
	public long getDuration() {
		return Math.round(bDauerAw.getDuration());
	}

	public int getDurationType() {
		return (bDauerAw.getDurationType());
	}

	public void setText(String s) {
		moTextPanel.setProjectText(s);
	}

	public String getText() {
		return (moTextPanel.getProjectText());
	}

	/**
	 * A rejected date is logged, and the field keeps its previous value.
	 */
	private void setStartAndEnd(Calendar start, Calendar end) {
		try {
			tStart.setValue(start.getTime());
			tEnd.setValue(end.getTime());
		} catch (Exception ex) {
			LOG.error(null, ex);
		}
	}

	public boolean isOK() {
		return m_bOK;
	}

	/**
	 * Unchecking fixed sets the sticky mbWasUnfixed flag, and either way the lock rules for start,
	 * end and duration are applied again.
	 */
	void checkFixed_actionPerformed(ActionEvent e) {
		if (!jcheckFixed.isSelected())
			mbWasUnfixed = true;
		disableStartEndDurationFields();
	}

	void checkPreci_actionPerformed(ActionEvent e) {
	}

	public boolean needRecalcBurdons() {
		return mbRecalcBurdonsNeeded;
	}

	public void setKlassifizierung1(String psValue) {
		tKlass1.setText(psValue);
	}

	public void setKlassifizierung2(String psValue) {
		moTextPanel.setKlassText(psValue);
	}

	public void setProzessInfo(String psValue) {
		moTextPanel.setProjectInfo(psValue);
	}

	public void setProzessText(String psValue) {
		moTextPanel.setProjectText(psValue);
	}

	protected void this_windowOpened(WindowEvent e) {
		tStichwort.requestFocus();
	}

	@Override
	public void dialogClosing() {
		ButtonAbort_actionPerformed(null);
	}

	/**
	 * jbInit calls this before building the tabs and adds the result as the resource tab.
	 */
	protected POPanelTaskResource factoryPanelTaskRes(){
		return null;
	}

	/**
	 * jbInit calls this before building the tabs and adds the result as the dates tab.
	 */
	protected POPanelTaskDates factoryPanelDates(){
		return null;
	}

	public OCButton getOKButton() {
		return ButtonOk;
	}

	/**
	 * Opens a file chooser on the relative folder pics that offers only jpg, jpeg, gif and png
	 * files. The current mark is preselected only if that file exists under pics. Only the name of
	 * the chosen file is kept, and cancelling changes nothing.
	 */
	private void setKennzeichenField()
	{
        JFileChooser loFileChooser = new JFileChooser("pics"); //$NON-NLS-1$
        loFileChooser.setMultiSelectionEnabled(false);
        loFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Start with selected file
        if (null != moKennzeichenField.getText() && moKennzeichenField.getText().length() > 0)
        {
            File loCurr = new File("pics" + File.separator + moKennzeichenField.getText()); //$NON-NLS-1$
            if (loCurr.exists())
            	loFileChooser.setSelectedFile(loCurr);
        }

        loFileChooser.setAcceptAllFileFilterUsed(false); // Disable AllFiles
        loFileChooser.addChoosableFileFilter(new OCFileFilter(new String[] { "jpg", "jpeg", "gif", "png" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		JPOMessages.getString("JPODialogVorgang.Bilddateien"))); //$NON-NLS-1$
        loFileChooser.setApproveButtonToolTipText(JPOMessages.getString("JPODialogVorgang.Datei_waehlen")); //$NON-NLS-1$

		int returnVal = loFileChooser.showDialog(this, JPOMessages.getString("JPODialogVorgang.Auswaehlen")); // $NON-NLS-1$
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = loFileChooser.getSelectedFile();
			if (null != file && file.getName().length() > 0)
				moKennzeichenField.setText(file.getName());
		}
	}

	/**
	 * MANUAL enables the percentage field unless the dialog is read-only. Any other type sets the
	 * field to 0 and disables it, so writeDataToProc stores a completion of 0.
	 */
	void cbCompletionType_actionPerformed(ActionEvent e)
	{
		if (PODegreeOfCompletionType.MANUAL.equals(cbCompletionType.getSelectedItem()))
		{
			moCompletionManual.setEnabled(!m_bDisableAll);
		}
		else
		{
			moCompletionManual.setText("0");
			moCompletionManual.setEnabled(false);
		}
	}

	public boolean wasUnfixed()
	{
		return mbWasUnfixed;
	}

	/**
	 * Die Freitextmenge im QUANTITY_BASE.TASK_QUANTITY Modus.
	 */
	public double getQuantity()
	{
		// Returns zero in this class.
		return 0.0f;
	}

	/**
	 * Quantität, wahlweise in Stunden, Tagen oder innerhalb der Vorgangsmenge
	 */
	public double getQuantity(IPOTaskResQuantity.QUANTITY_BASE poWhich, PCCProcessResource poRes)
	{
		// Chooses the source by the requested base. TASK_QUANTITY uses getQuantity(). DAYS uses
		// the process's demand days, and an error is shown and gives 0. HOURS divides the rounded
		// duration by 60, so 90 gives 1.5. Every other base is handed to the script panel, and a
		// script error is logged and leaves 0.
		double ldQuantity = 0.0f;
		if (poWhich.equals(IPOTaskResQuantity.QUANTITY_BASE.TASK_QUANTITY))
		{
			ldQuantity = getQuantity();
		}
		else if (poWhich.equals(IPOTaskResQuantity.QUANTITY_BASE.DAYS))
		{
			try
			{
				ldQuantity = m_proc.getDemandDaysInt();
			}
			catch (Exception ex)
			{
				LOG.error(ex, ex);
				JOCErrorHandler.displayException(ex);
				ldQuantity = 0;
			}
		}
		else if (poWhich.equals(IPOTaskResQuantity.QUANTITY_BASE.HOURS))
		{
			ldQuantity = getDuration()/60.0;
		}
		else
		{
			try
			{
				ldQuantity = new TaskResCreateEditPanel().getQuantity(poWhich, jPanelResource, poRes);
			}
			catch (POScriptException ex)
			{
				LOG.error(ex, ex);
			}
		}
		return ldQuantity;
	}

	public POSelectDurationPanel getSelectDurationPanel() {
		return bDauerAw;
	}

}
