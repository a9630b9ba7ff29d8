/*
 * Collects the settings for a project scheduling run: the scheduling direction, start and end
 * dates, a start process for midpoint scheduling, a dispatch rule with an optional load ceiling,
 * and whether to follow multi-project links. The constructor stores the project, builds the
 * controls in jbInit and preselects forward scheduling. Callers may preset choices with
 * initTerminateArt and initDispatchType, then open the dialog with showit. OK writes the start or
 * end date back into the project and hides the dialog. Cancel and window closing set mb_abbruch
 * instead. After showit returns, callers read the other choices through the getters and
 * getSchedueParameters.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.util.OCBeleg;
import de.eltevio.common.util.OCComboPanel;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.visualModel.PODefaultComboboxModel;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.dataObject.IPOScheduleProcess;
import de.eltevio.planout.common.dataObject.JPOTermOptions;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POScheduleParameter;
import de.eltevio.planout.common.gui.PODialog;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.PORadioButton;
import de.eltevio.planout.common.gui.dialog.POEndDateInputField;
import de.eltevio.planout.common.gui.dialog.POStartDateInputField;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.po2.gui.renderer.PODefaultListCellRenderer;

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
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.mutable.MutableLong;
import org.apache.log4j.Category;

/**
 * This class shows a dialog to select the paramaters for a new project schedule run.
 */
public class JPODialogTermProject extends PODialog {
	private static Category LOG = OCLogCategory.getInstance( JPODialogTermProject.class );
	/**
	 * Project being scheduled. It supplies the initial dates and the process list, and the OK
	 * handler writes the chosen start or end date back into it.
	 */
	POProjectAdapter m_pProject;
	ButtonGroup buttonGroupTermArt = new ButtonGroup();
	JRadioButton jRadioButton1 = new JRadioButton();
	TitledBorder titledBorderTermArt;
	TitledBorder titledBorderVorgaben;
	Border border1;
	PORadioButton jrBwd = new PORadioButton(new POIdentifier(this, "Rückwärts"));
	PORadioButton jrMid = new PORadioButton(new POIdentifier(this, "Mittelpunkt"));
	PORadioButton jrFwd = new PORadioButton(new POIdentifier(this, "Vorwärts"));
	JPanel jpTermArt = new JPanel();
	PORadioButton jrFwdBwd = new PORadioButton(new POIdentifier(this, "Vorwärts/Rückwärts"));
	PORadioButton jrBwdFwd = new PORadioButton(new POIdentifier(this, "Rückwärts/Vorwärts"));
	JPanel jpVorgaben = new JPanel();
	JComboBox<IPOScheduleProcess> jcStartProc = new JComboBox<>();
	OCDateInputField jtStartDate = new POStartDateInputField();
	OCDateInputField jtEndDate = new POEndDateInputField();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel1 = new JLabel();
	JCheckBox moFollowMultiOProjectLinks = new JCheckBox();
	OCButton jcbOk = new OCButton();
	OCButton jcbCancel = new OCButton();
	/**
	 * Cancel flag. Only dialogClosing sets it, and showit reads it after show() returns.
	 */
	boolean mb_abbruch = false;
	ButtonGroup buttonGroupTermMethod = new ButtonGroup();
	JRadioButton jRBTermTime = new JRadioButton();
	JRadioButton jRBTermRes = new JRadioButton();
	GridBagLayout gb = new GridBagLayout();
	GridBagLayout gb1 = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	GridBagConstraints c1 = new GridBagConstraints();

	JPanel jPan = new JPanel(new BorderLayout());
	JPanel jPan1 = new JPanel(new BorderLayout());
	JPanel jPan2 = new JPanel(new FlowLayout());

	/**
	 * Process picker used for midpoint scheduling. It is created inside jbInit from getProcessVec,
	 * so it is null until jbInit has run.
	 */
	OCComboPanel moComboPanel;

	POPanel moPanelDispatch = new POPanel(new POIdentifier(this, "Einlastungsvorgabe"));
	GridBagLayout moGridDispatch = new GridBagLayout();
	ButtonGroup moDispatchMode = new ButtonGroup();
	JRadioButton moDispatchModeAvailability = new JRadioButton();
	JRadioButton moDispatchModeEqual = new JRadioButton();
	JRadioButton moDispatchModeDefault = new JRadioButton();
	JCheckBox moDispatchUseLoadMax = new JCheckBox();
	JCheckBox moIgnoreCurrentBurdons = new JCheckBox();
	/**
	 * Shared by moDispatchLoadMax and getSchedueParameters. The constructor switches it to
	 * integer-only parsing.
	 */
	NumberFormat moIntFormat = NumberFormat.getNumberInstance();
	OCFormattedTextField moDispatchLoadMax = new OCFormattedTextField(moIntFormat);
	JCheckBox moDispatchLoadMaxRes = new JCheckBox();

	/**
	 * Constructor
	 * @param parent the parent frame
	 * @param project the project which needs to be scheduled
	 */
	public JPODialogTermProject(Frame parent, POProjectAdapter project) {
		// The last argument is passed through to PODialog. showit reads the outcome straight after
		// show(), which assumes show() returns only once the dialog is hidden.
		super(new POIdentifier("Projektplanung.Dialoge", "Terminierung"), parent, JPOMessages.getString("str_Terminierung"), true);
		moIntFormat.setParseIntegerOnly(true);
		// Must come before jbInit, because jbInit builds moComboPanel from getProcessVec, which
		// reads the project's processes.
		m_pProject = project;

		try {
			jbInit();
			moveCenterOnParent();
			// Sets the same enabled state that jrFwd_actionPerformed would produce, so the date
			// fields match the preselected direction before any event fires.
			jrFwd.setSelected(true);
			jtStartDate.setEnabled(true);
			jtEndDate.setEnabled(false);
			jcStartProc.setEnabled(false);
			moComboPanel.setEnabled(false);
			// The project's start and end values are millisecond times, wrapped in Date for the
			// input fields. getNewStartDate and getNewEndDate return them unchanged if the user
			// edits nothing.
			jtStartDate.setValue(new Date(project.getStartDate()));
			jtEndDate.setValue(new Date(project.getEndDate()));
			// jRBTermRes is preselected, so getTermMethod returns 1 by default.
			jRBTermRes.setSelected(true);

			pack();
		} catch (Exception e) {
			// Any failure while building is only logged, so the dialog can still be shown,
			// possibly with some controls missing.
			LOG.error(e, e);
		}
	}

	/**
	 * Maps the selected direction radio button to its JPOTermOptions code. All five buttons share
	 * buttonGroupTermArt and forward is preselected, so the -1 fallback only occurs if the
	 * selection is cleared.
	 */
	private long getTerminateArt() {
		if (jrFwd.isSelected()) {
			return JPOTermOptions.TERM_FORWARD;
		}
		if (jrBwd.isSelected()) {
			return JPOTermOptions.TERM_BACKWARD;
		}
		if (jrFwdBwd.isSelected()) {
			return JPOTermOptions.TERM_FORWARD_BACKWARD;
		}
		if (jrBwdFwd.isSelected()) {
			return JPOTermOptions.TERM_BACKWARD_FORWARD;
		}
		if (jrMid.isSelected()) {
			return JPOTermOptions.TERM_MIDPOINT;
		}
		return -1;
	}

	/**
	 * Sets the termination option
	 * @param pl_termOption the termination option to be set
	 */
	public void initTerminateArt(long pl_termOption) {
		// setSelected does not fire an ActionEvent in Swing, so each branch calls the matching
		// handler directly to enable the right date fields. There is no midpoint branch:
		// TERM_MIDPOINT and any unknown value leave the current selection unchanged.
		if (pl_termOption == JPOTermOptions.TERM_FORWARD) {
			jrFwd.setSelected(true);
			jrFwd_actionPerformed(null);
		}
		if (pl_termOption == JPOTermOptions.TERM_BACKWARD) {
			jrBwd.setSelected(true);
			jrBwd_actionPerformed(null);
		}
		if (pl_termOption == JPOTermOptions.TERM_FORWARD_BACKWARD) {
			jrFwdBwd.setSelected(true);
			jrFwdBwd_actionPerformed(null);
		}
		if (pl_termOption == JPOTermOptions.TERM_BACKWARD_FORWARD) {
			jrBwdFwd.setSelected(true);
			jrBwdFwd_actionPerformed(null);
		}
	}

	/**
	 * Sets the dispatch rule
	 * @param pl_DispatchType the dispatch rule (0 = process settings, 1 = availability, 2 = equal distribution)
	 */
	public void initDispatchType(long pl_DispatchType) {
		// As with the direction, each branch calls the handler by hand because setSelected fires
		// no action. Values other than 0, 1 and 2 leave the current dispatch rule unchanged.
		if (pl_DispatchType == 2) {
			moDispatchModeEqual.setSelected(true);
			moDispatchModeEqual_actionPerformed(null);
		}
		if (pl_DispatchType == 0) {
			moDispatchModeDefault.setSelected(true);
			moDispatchModeDefault_actionPerformed(null);
		}
		if (pl_DispatchType == 1) {
			moDispatchModeAvailability.setSelected(true);
			moDispatchModeAvailability_actionPerformed(null);
		}
	}

	/**
	 * Returns the selection of the start process id
	 * @return The process id or 0 if midpoint scheduling is not selected
	 */
	public long getMidProzess() {
		if (jrMid.isSelected()) {
			// Reads the selection from moComboPanel, not from jcStartProc. The selection is cast
			// to OCBeleg, which matches the items built by getProcessVec.
			long ll_processID = ((OCBeleg) moComboPanel.getSelection()).getID();
			return ll_processID;
		}
		return 0;
	}

	/**
	 * Returns the selected termination method
	 * @return The termination method
	 */
	public long getTermMethod() {
		// jRBTermTime is never added to a panel in this class. jRBTermRes is added but hidden, and
		// it is preselected, so the result is 1 unless code selects jRBTermTime directly.
		if (jRBTermTime.isSelected()) {
			return 0;
		} else if (jRBTermRes.isSelected()) {
			return 1;
		}
		return 1;
	}

	/**
	 * Shows the dialog
	 * @param al_selection receives the selected termination type, or -1 if the dialog was canceled
	 * @return true if the dialog was canceled
	 */
	public boolean showit(MutableLong al_selection) {
		// A new model is built on each call, so opening the dialog twice does not duplicate the
		// processes in jcStartProc.
		PODefaultComboboxModel<IPOScheduleProcess> model = new PODefaultComboboxModel<>();
		for (int i = 0; i < m_pProject.getProcessSize(); i++) {
			model.add(m_pProject.getSchedProcessAtIndex(i));
		}
		jcStartProc.setModel(model);
		jrFwd.requestDefaultFocus();

		show();
		// On cancel the caller receives -1. Otherwise it receives the direction code from
		// getTerminateArt, so the return value and al_selection both report the outcome.
		if (mb_abbruch) {
			al_selection.setValue(-1);
		} else
			al_selection.setValue(getTerminateArt());
		return mb_abbruch;
	}

	/**
	 * Builds every control, wires its listener and places it in the nested panels. It must run
	 * after m_pProject is set, because it reads the project's processes.
	 */
	private void jbInit() throws Exception {
		titledBorderVorgaben = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), JPOMessages.getString("l_Vorgaben"));
		titledBorderTermArt = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), JPOMessages.getString("l_Terminierungsart"));
		jpTermArt.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), JPOMessages.getString("l_Terminierungsart")));
		jpTermArt.setBounds(new Rectangle(7, 8, 335, 167));
		jpTermArt.setLayout(gb);

		jrFwd.setText(JPOMessages.getString("l_vorwaerts"));
		jrFwd.setBounds(new Rectangle(13, 22, 88, 25));
		jrFwd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jrFwd_actionPerformed(e);
			}
		});
		jrMid.setText(JPOMessages.getString("l_Mittelpunkt"));
		jrMid.setBounds(new Rectangle(13, 134, 83, 25));
		jrMid.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jrMid_actionPerformed(e);
			}
		});
		jrBwd.setText(JPOMessages.getString("l_rckwaerts"));
		jrBwd.setBounds(new Rectangle(13, 51, 88, 25));
		jrBwd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jrBwd_actionPerformed(e);
			}
		});
		getContentPane().setLayout(new BorderLayout());
		border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), JPOMessages.getString("l_Terminierungsart"));
		jRadioButton1.setText(JPOMessages.getString("l_jRadioButton1"));
		jrFwdBwd.setText(JPOMessages.getString("l_vorwaerts_rueckwaerts"));
		jrFwdBwd.setBounds(new Rectangle(13, 79, 142, 24));
		jrFwdBwd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jrFwdBwd_actionPerformed(e);
			}
		});
		jrBwdFwd.setText(JPOMessages.getString("l_rueckwaerts_vorwaerts"));
		jrBwdFwd.setBounds(new Rectangle(13, 107, 140, 24));
		jrBwdFwd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jrBwdFwd_actionPerformed(e);
			}
		});
		jpVorgaben.setLayout(gb1);
		jpVorgaben.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), JPOMessages.getString("l_Vorgaben")));
		jpVorgaben.setBounds(new Rectangle(7, 178, 335, 138));
		jLabel3.setText(JPOMessages.getString("l_Startvorgang"));
		jLabel3.setBounds(new Rectangle(15, 79, 97, 17));
		jLabel2.setText(JPOMessages.getString("l_Enddatum"));
		jLabel2.setBounds(new Rectangle(148, 28, 72, 17));
		jLabel1.setText(JPOMessages.getString("l_Startdatum"));
		jLabel1.setBounds(new Rectangle(15, 28, 72, 17));
		moFollowMultiOProjectLinks.setText(JPOMessages.getString("str_com_DTP_terminierung"));
		moFollowMultiOProjectLinks.setBounds(new Rectangle(15, 28, 72, 17));
		jcbOk.setToolTipText(JPOMessages.getString("l_Startet_die_terminierung"));
		jcbOk.setText(JPOMessages.getString("b_OK"));
		jcbOk.setBounds(new Rectangle(71, 325, 100, 29));
		jcbOk.setDefaultCapable(true);
		jcbOk.setPreferredSize(new Dimension(100, 30));
		jcbOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jcbOk_actionPerformed(e);
			}
		});
		jcbCancel.setToolTipText(JPOMessages.getString("l_Terminierung_wird_abgebrochen"));
		jcbCancel.setText(JPOMessages.getString("b_Abbrechen"));
		jcbCancel.setBounds(new Rectangle(181, 325, 100, 29));
		jcbCancel.setPreferredSize(new Dimension(100, 30));
		jcbCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jcbCancel_actionPerformed(e);
			}
		});
		jcStartProc.setToolTipText(JPOMessages.getString("l_Auswahl_des_Prozesses_fuer_mittelpunktsterminierung"));
		jcStartProc.setBounds(new Rectangle(15, 98, 179, 21));
		// The renderer casts each item to JPOInterfaceProcess. Every schedule process of the
		// project must therefore be of that type, or rendering throws a ClassCastException.
		jcStartProc.setRenderer(new PODefaultListCellRenderer<>(ipoScheduleProcess -> {
			return ((JPOInterfaceProcess) ipoScheduleProcess).getShortName();
		}));
		jtEndDate.setToolTipText(JPOMessages.getString("l_Endtermin_fuer_die_R"));
		jtStartDate.setToolTipText(JPOMessages.getString("l_Starttermin_fuer_die"));
		setResizable(false);
		setSize(new Dimension(355, 388));

		// Closing the window counts as cancel, through dialogClosing. When the window opens, focus
		// goes to the forward button.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dialogClosing();
			}

			@Override
			public void windowOpened(WindowEvent e) {
				jrFwd.requestFocus();
			}
		});

		jRBTermTime.setToolTipText(JPOMessages.getString("l_Terminierung_OHNE_Ber"));
		jRBTermTime.setActionCommand("jRBtime");
		jRBTermTime.setText(JPOMessages.getString("l_Zeitterminierung"));
		jRBTermTime.setBounds(new Rectangle(162, 22, 131, 25));
		jRBTermRes.setToolTipText(JPOMessages.getString("l_Terminierung_mit_Ber"));
		jRBTermRes.setText(JPOMessages.getString("l_Ressourcenterminieru"));
		jRBTermRes.setBounds(new Rectangle(162, 51, 164, 24));

		// The single constraints object c is reused for every cell. This works because
		// GridBagLayout.setConstraints stores a copy of the constraints. Column 0, rows 0 to 4,
		// holds forward, backward, forward/backward, backward/forward and midpoint. The hidden
		// jRBTermRes sits at column 1, row 1.
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 2, 5);
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		gb.setConstraints(jrFwd, c);
		moPanelDispatch.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), JPOMessages.getString("l_com_DTP_einlastungsvorgaben")));
		moPanelDispatch.setLayout(moGridDispatch);
		moDispatchModeAvailability.setText(JPOMessages.getString("l_com_DTP_resverg"));
		moDispatchModeEqual.setText(JPOMessages.getString("l_com_DTP_gleichverteilt"));
		moDispatchModeEqual.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				moDispatchModeEqual_actionPerformed(e);
			}
		});
		moDispatchUseLoadMax.setText(JPOMessages.getString("l_com_DTP_einlastungbiszu"));
		moDispatchLoadMaxRes.setText(JPOMessages.getString("l_com_DTP_vorgabe"));
		moDispatchLoadMaxRes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				moDispatchLoadMaxRes_actionPerformed(e);
			}
		});
		// 100 is the default load ceiling in percent. getSchedueParameters divides it by 100,
		// giving 1.0.
		moDispatchLoadMax.setText("100");
		moDispatchLoadMax.setColumns(3);
		moDispatchUseLoadMax.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				moDispatchUseLoadMax_actionPerformed(e);
			}
		});
		moIgnoreCurrentBurdons.setText(JPOMessages.getString("JPODialogTermProject.ignorOverload"));
		moIgnoreCurrentBurdons.setSelected(false);
		moDispatchModeDefault.setText(JPOMessages.getString("l_com_DTP_vorgangseinstellungen"));
		moDispatchModeDefault.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				moDispatchModeDefault_actionPerformed(e);
			}
		});
		moDispatchModeAvailability.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				moDispatchModeAvailability_actionPerformed(e);
			}
		});
		// The load-ceiling checkbox starts disabled. It is enabled only while the availability
		// dispatch rule is selected.
		moDispatchUseLoadMax.setEnabled(false);
		jpTermArt.add(jrFwd);
		c.gridx = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.insets = new Insets(0, 5, 2, 5);
		c.gridy = 1;
		c.gridx = 0;
		gb.setConstraints(jrBwd, c);
		jpTermArt.add(jrBwd);
		c.gridx = 1;
		c.gridwidth = 1;
		gb.setConstraints(jRBTermRes, c);
		jpTermArt.add(jRBTermRes);
		jRBTermRes.setVisible(false);
		c.gridy = 2;
		c.gridx = 0;
		gb.setConstraints(jrFwdBwd, c);
		jpTermArt.add(jrFwdBwd);
		c.gridy = 3;
		gb.setConstraints(jrBwdFwd, c);
		jpTermArt.add(jrBwdFwd);
		c.insets = new Insets(0, 5, 5, 5);
		c.gridy = 4;
		gb.setConstraints(jrMid, c);
		jpTermArt.add(jrMid, null);

		// Grid of the settings panel: row 0 holds the date labels, row 1 the start and end fields,
		// row 2 the start-process label, row 3 moComboPanel spanning two columns, and row 4 the
		// multi-project checkbox spanning three columns.
		c1.weightx = 1.0;
		c1.weighty = 0;
		c1.anchor = GridBagConstraints.NORTHWEST;
		c1.insets = new Insets(5, 5, 5, 5);
		c1.fill = GridBagConstraints.HORIZONTAL;

		c1.gridy = 0;
		c1.gridx = 0;
		c1.gridwidth = 1;
		gb1.setConstraints(jLabel1, c1);
		jpVorgaben.add(jLabel1);

		c1.gridx = 1;
		gb1.setConstraints(jLabel2, c1);
		jpVorgaben.add(jLabel2);

		c1.weightx = 1.0;
		c1.gridy = 1;
		c1.gridx = 0;
		jtStartDate.setMinimumSize(new Dimension(100, 20));
		gb1.setConstraints(jtStartDate, c1);
		jpVorgaben.add(jtStartDate);

		c1.gridx = 1;
		jtEndDate.setMinimumSize(new Dimension(100, 20));
		gb1.setConstraints(jtEndDate, c1);
		jpVorgaben.add(jtEndDate);

		c1.gridy = 2;
		c1.gridx = 0;
		gb1.setConstraints(jLabel3, c1);
		jpVorgaben.add(jLabel3);

		c1.gridy = 3;
		c1.gridwidth = 2;
		moComboPanel = new OCComboPanel(getProcessVec(), 1, 1, 1, JPOMessages.getString("str_Startvorgang_w_hlen"));
		gb1.setConstraints(moComboPanel, c1);
		jpVorgaben.add(moComboPanel);

		c1.gridy = 4;
		c1.gridwidth = 1;
		c1.gridwidth = 3;
		c1.gridx = 0;
		gb1.setConstraints(moFollowMultiOProjectLinks, c1);
		jpVorgaben.add(moFollowMultiOProjectLinks);
		// Checked when the follow-links application property is yes. Visible only when the
		// allow-links property is yes. Even when hidden, its checked state still reaches
		// getSchedueParameters.
		moFollowMultiOProjectLinks.setSelected(JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_INITAPP_FOLLOW_MULTIPROJECTLINKS, POApplicationProperties.PROPVAL_YES));
		moFollowMultiOProjectLinks.setVisible(JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_INITAPP_ALLOW_MULTIPROJECTLINKS, POApplicationProperties.PROPVAL_YES));

		// Panels
		jPan1.add(moPanelDispatch, BorderLayout.SOUTH);
		jPan1.add(jpTermArt, BorderLayout.NORTH);
		jPan1.add(jpVorgaben, BorderLayout.CENTER);

		jPan2.add(jcbOk);
		jPan2.add(jcbCancel);

		jPan.add(jPan2, BorderLayout.SOUTH);
		jPan.add(jPan1, BorderLayout.CENTER);

		getContentPane().add(jPan, BorderLayout.CENTER);

		buttonGroupTermArt.add(jrFwd);
		buttonGroupTermArt.add(jrBwd);
		buttonGroupTermArt.add(jrMid);
		buttonGroupTermArt.add(jrBwdFwd);
		buttonGroupTermArt.add(jrFwdBwd);

		buttonGroupTermMethod.add(jRBTermTime);
		buttonGroupTermMethod.add(jRBTermRes);

		// Dispatch grid: default rule in row 0, equal distribution in row 1 and availability in
		// row 3. Row 4 holds the load-ceiling checkbox, the percent field and the resource option.
		// The ignore-burdens box is in row 5.
		moPanelDispatch.add(moDispatchModeEqual, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		moPanelDispatch.add(moDispatchModeAvailability, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		moDispatchMode.add(moDispatchModeAvailability);
		moDispatchMode.add(moDispatchModeEqual);
		moDispatchMode.add(moDispatchModeDefault);
		moDispatchModeDefault.setSelected(true);
		moPanelDispatch.add(moDispatchLoadMax, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		moPanelDispatch.add(moDispatchUseLoadMax, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDispatch.add(moDispatchLoadMaxRes, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		moPanelDispatch.add(moDispatchModeDefault, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		moPanelDispatch.add(moIgnoreCurrentBurdons, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// Default is selected, not availability, so this call disables and clears the load-ceiling
		// and ignore-burdens boxes. Through its cascade it also resets the percent field to 100
		// and disables the resource option.
		moDispatchModeAvailability_actionPerformed(null);

		moPanelDispatch.setComponents(new JComponent[] { moDispatchModeAvailability, moDispatchModeDefault, moDispatchModeEqual, moDispatchUseLoadMax, moDispatchLoadMax, moDispatchLoadMaxRes });
	}

	void jcbOk_actionPerformed(ActionEvent e) {
		try {
			// Codes 0 or 2 write the start date field into the project, and codes 1 or 3 write the
			// end date field. Any other code writes no date.
			long li_termArt = getTerminateArt();
			if (((li_termArt == 0) || (li_termArt == 2))) {
				m_pProject.setStartDate(jtStartDate.getDate().getTime());
			} else if (((li_termArt == 1) || (li_termArt == 3))) {
				m_pProject.setEndDate(jtEndDate.getDate().getTime());
			}
			// The dialog hides only when writing the date succeeds. If reading a date throws, a
			// warning is shown and the dialog stays open with mb_abbruch still false.
			hide();
		} catch (Exception ex) {
			JOCErrorHandler.showMessageDialog(this, JPOMessages.getString("e_Fehler_beim_Setzen_der_start_endtermine"), JOCErrorHandler.WARNING_MESSAGE);
		}
	}

	/**
	 * Returns the new start date
	 * @return the start date set by the user
	 */
	public long getNewStartDate() {
		// Reads the field whether or not it is enabled, so it also returns the project's original
		// start date when the direction kept this field disabled.
		return jtStartDate.getDate().getTime();
	}

	/**
	 * Returns the new end date
	 * @return the end date set by the user
	 */
	public long getNewEndDate() {
		return jtEndDate.getDate().getTime();
	}

	void jcbCancel_actionPerformed(ActionEvent e) {
		dialogClosing();
	}

	/**
	 * Forward: only the start date is editable, and the process pickers are disabled. The guard
	 * means the start field is enabled only when this button is actually selected.
	 */
	void jrFwd_actionPerformed(ActionEvent e) {
		if (jrFwd.isSelected()) {
			jtStartDate.setEnabled(true);
		}
		jtEndDate.setEnabled(false);
		jcStartProc.setEnabled(false);
		moComboPanel.setEnabled(false);
	}

	/**
	 * Backward: only the end date is editable.
	 */
	void jrBwd_actionPerformed(ActionEvent e) {
		if (jrBwd.isSelected()) {
			jtStartDate.setEnabled(false);
		}
		jtEndDate.setEnabled(true);
		jcStartProc.setEnabled(false);
		moComboPanel.setEnabled(false);
	}

	/**
	 * Midpoint: both date fields are disabled and the process pickers are enabled. getMidProzess
	 * then returns the chosen process id.
	 */
	void jrMid_actionPerformed(ActionEvent e) {
		if (jrMid.isSelected()) {
			jtEndDate.setEnabled(false);
		}
		jtStartDate.setEnabled(false);
		jcStartProc.setEnabled(true);
		moComboPanel.setEnabled(true);
	}

	/**
	 * Same field states as forward: the start date is editable and the end date is not.
	 */
	void jrFwdBwd_actionPerformed(ActionEvent e) {
		if (jrFwdBwd.isSelected()) {
			jtStartDate.setEnabled(true);
		}
		jtEndDate.setEnabled(false);
		jcStartProc.setEnabled(false);
		moComboPanel.setEnabled(false);
	}

	/**
	 * Same field states as backward: the end date is editable and the start date is not.
	 */
	void jrBwdFwd_actionPerformed(ActionEvent e) {
		if (jrBwdFwd.isSelected()) {
			jtStartDate.setEnabled(false);
		}
		jtEndDate.setEnabled(true);
		jcStartProc.setEnabled(false);
		moComboPanel.setEnabled(false);
	}

	/**
	 * Returns all processes of the project as combo items
	 * @return the processes as combo items
	 */
	public Vector getProcessVec() {
		// Builds one OCBeleg per project process, in project order, with id, name and parent id.
		// The long ids are narrowed to int. Each process is cast to JPOInterfaceProcess, so
		// another process type would throw a ClassCastException.
		Vector loProcVec = new Vector();
		JPOInterfaceProcess loProc = new JPOInterfaceProcess();
		new String();
		for (int i = 0; i < m_pProject.getProcessSize(); i++) {
			loProc = (JPOInterfaceProcess) m_pProject.getSchedProcessAtIndex(i);
			OCBeleg loBeleg = new OCBeleg();
			loBeleg.id = (int) loProc.getID();
			loBeleg.name = loProc.getName();
			loBeleg.parent = (int) loProc.getParentProcessID();
			loProcVec.add(loBeleg);
		}
		return loProcVec;
	}

	void moDispatchUseLoadMax_actionPerformed(ActionEvent e) {
		// When checked, the percent field and the resource option become editable. When unchecked,
		// both are disabled and reset to the defaults: 100 percent with the resource option
		// cleared.
		if (moDispatchUseLoadMax.isSelected()) {
			moDispatchLoadMax.setEnabled(true);
			moDispatchLoadMaxRes.setEnabled(true);
		} else {
			moDispatchLoadMax.setEnabled(false);
			moDispatchLoadMax.setText("100");
			moDispatchLoadMaxRes.setEnabled(false);
			moDispatchLoadMaxRes.setSelected(false);
		}
	}

	/**
	 * Shared by all three dispatch radio buttons. Only the availability rule allows the load
	 * ceiling and the ignore-burdens option; leaving it clears both boxes. The final call keeps
	 * the percent field and resource option consistent with the load-ceiling box.
	 */
	void moDispatchModeAvailability_actionPerformed(ActionEvent e) {
		if (moDispatchModeAvailability.isSelected()) {
			moDispatchUseLoadMax.setEnabled(true);
			moIgnoreCurrentBurdons.setEnabled(true);
		} else {
			moDispatchUseLoadMax.setEnabled(false);
			moDispatchUseLoadMax.setSelected(false);
			moIgnoreCurrentBurdons.setEnabled(false);
			moIgnoreCurrentBurdons.setSelected(false);
		}
		moDispatchUseLoadMax_actionPerformed(null);
	}

	/**
	 * Returns set schedule parameters
	 * @param poParams the schedule parameters to be filled by the dialog information
	 */
	public void getSchedueParameters(POScheduleParameter poParams) {
		// Dispatch rule codes: 0 is the process settings (default), 1 is availability and 2 is
		// equal distribution. These are the same codes initDispatchType accepts.
		poParams.miDispatchRule = 0;
		if (moDispatchModeAvailability.isSelected()) {
			poParams.miDispatchRule = 1;
		}
		if (moDispatchModeEqual.isSelected()) {
			poParams.miDispatchRule = 2;
		}
		poParams.mbUseLoadMax = moDispatchUseLoadMax.isSelected();
		poParams.mbIgnoreCurrentBurdons = moIgnoreCurrentBurdons.isSelected();
		// mbUseResLoadMax and mfLoadMax are written only when the load ceiling is checked.
		// Otherwise poParams keeps its previous values for them.
		if (moDispatchUseLoadMax.isSelected()) {
			poParams.mbUseResLoadMax = moDispatchLoadMaxRes.isSelected();
			Object loTemp = null;
			try {
				// Parses the percent text as an integer. For example, "85" gives 0.85. Empty text,
				// which is left after the resource option was checked, makes parse throw a
				// ParseException. The exception is logged and the ceiling falls back to 1.0.
				loTemp = moIntFormat.parse(moDispatchLoadMax.getText());
			} catch (ParseException ex) {
				LOG.error(ex, ex);
			}
			if (loTemp != null) {
				poParams.mfLoadMax = ((Number) loTemp).floatValue() / 100.0f;
			} else {
				poParams.mfLoadMax = 1.0f;
			}
		}
		poParams.mbFollowMultiProjectLinks = moFollowMultiOProjectLinks.isSelected();
	}

	/**
	 * Selecting the default rule only needs the shared availability handler, which disables the
	 * load-ceiling options.
	 */
	void moDispatchModeDefault_actionPerformed(ActionEvent e) {
		moDispatchModeAvailability_actionPerformed(null);
	}

	void moDispatchModeEqual_actionPerformed(ActionEvent e) {
		moDispatchModeAvailability_actionPerformed(null);
	}

	/**
	 * Checking the resource option disables and empties the percent field. Unchecking it
	 * re-enables the field but keeps the text empty, so unless the user types a value,
	 * getSchedueParameters falls back to 1.0.
	 */
	void moDispatchLoadMaxRes_actionPerformed(ActionEvent e) {
		if (moDispatchLoadMaxRes.isSelected()) {
			moDispatchLoadMax.setEnabled(false);
			moDispatchLoadMax.setText("");
		} else {
			moDispatchLoadMax.setEnabled(true);
		}
	}

	@Override
	public void dialogClosing() {
		mb_abbruch = true;
		hide();
	}
}
