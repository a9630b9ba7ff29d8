/*
 * Swing panel for editing one resource assignment of a task (a PCCProcessResource): which resource
 * is used, its work units (intensity), how its demand is found and how it is dispatched. Demand is
 * either typed in as target hours on the "Simple" card, or computed on the "Auto" card from a
 * quantity base, a duration per element and element rates. The constructor builds the components
 * through jbInit. writeDataToPanel loads an assignment and then replays the action handlers so
 * that enabled states match the loaded values, and writeDataToTaskRes parses the fields back into
 * an assignment. The handlers share mbDisableAll, mbAllowDispAvailability, mdQuantity and
 * moTaskRes, so writeDataToPanel must run before handlers that read moTaskRes.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.gui.OCTextfield;
import de.eltevio.common.util.OCBeleg;
import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.common.util.OCComboPanel;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.PORenderMatcherResourcesLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesNonLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesRole;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadResource;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.beans.BDauerAuswahl;
import de.eltevio.planout.common.dataObject.IPOTaskResQuantity.QUANTITY_BASE;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.POIdentifiedFormattedTextField;
import de.eltevio.planout.common.gui.POIdentifiedFreeFieldComboBox;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.PODispatchModeType;
import de.eltevio.planout.common.util.POTimeUnit;
import de.eltevio.planout.common.util.POUnitDay;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.TaskResCreateEditPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Category;

/**
 * Applikationsinternes Dialogaufbaumodul.
 */
public class POPanelEditTaskRes extends POPanel {

	/**
	 * One logger shared by all instances; jbInit failures and parse errors in the handlers are
	 * only logged here, not shown.
	 */
	private static Category LOG = OCLogCategory.getInstance(POPanelEditTaskRes.class);

	/**
	 * Dialog type given to moResID at creation and restored by checkResources when the
	 * free-resource filter is switched off.
	 */
	private final int RESID_DIALOG_DEFAULT_TYPE = 1;

	/**
	 * Both formats are static and use the default locale, so every panel instance shares them;
	 * each constructor call sets INT_FORMAT to integer-only parsing, which also affects any other
	 * user of INT_FORMAT.
	 */
	public static final NumberFormat INT_FORMAT = NumberFormat.getNumberInstance();
	public static final NumberFormat FLOAT_FORMAT = NumberFormat.getNumberInstance();

	private BorderLayout borderLayout1 = new BorderLayout();

	protected JLabel moLabelResource = new JLabel();
	// Dies muß mit einem Identifier dermaßen versehen sein, daß man bei
	// irgendeinem Auftreten der POPanelEditTaskRes es unterscheiden kann.
	// Entsprechend: für alle anderen Components, Listeners usw. in dieser Klasse!!!
	protected POCheckBox moMainResource = new POCheckBox(new POIdentifier(this, "Hauptressource"));

	private JLabel taskResKeyLabel = new JLabel(JPOMessages.getString("erp_task_res_key"));
	/**
	 * Free-entry combo for the task resource key; enableAll always enables it, whatever flag it is
	 * given.
	 */
	private POIdentifiedFreeFieldComboBox taskResKey = new POIdentifiedFreeFieldComboBox(
			JPODataInterface.T_TASK_RES_ERP_KEY, new POIdentifier(this, "erp key"), new POGUIComponentProperties(),
			new JComponent[] { taskResKeyLabel });
	/**
	 * Main grid panel in the CENTER of the border layout; every row of the editor is placed here
	 * by grid y index.
	 */
	protected POPanel moPanelData = new POPanel();
	/**
	 * Created in jbInit rather than here because its content list comes from the resource query
	 * and the role filter.
	 */
	protected OCComboPanel moResID;
	protected JLabel moLabelIntensity = new JLabel();
	/**
	 * Work units of the assignment; the element rate conversions and the auto target hours all
	 * multiply or divide by this value.
	 */
	protected POIdentifiedFormattedTextField moIntensity = new POIdentifiedFormattedTextField(
			new POIdentifier(this, "Anzahl  Arbeitseinheiten"), FLOAT_FORMAT, null, new JComponent[] { moLabelIntensity });
			
	/**
	 * Holds the "Auto" and "Simple" cards; moDemandAuto decides which card is shown.
	 */
	protected POPanel moPanelDemand = new POPanel();
	protected CardLayout moDemandCard = new CardLayout();
	protected POPanel moPanelDemandAuto = new POPanel();
	protected POPanel moPanelDemandSimple = new POPanel();
	protected POCheckBox moDemandAuto = new POCheckBox(new POIdentifier(this, "Automatische Bedarfsberechnung"));
	/**
	 * Hidden at startup; only setRedurceParentVisible shows it, and only when its GUI properties
	 * allow that.
	 */
	protected POCheckBox moRedPar = new POCheckBox(new POIdentifier(this,
			"Bedarf \u00ef\u00bf\u00bdbergeordneter Resssource reduzieren"));

	// Simple:
	private GridBagLayout moGridDemandSimple = new GridBagLayout();
	protected JLabel moLabelCapPlan = new JLabel();
	/**
	 * Target hours typed by the user on the simple card; writeDataToTaskRes stores them as
	 * thousandths of a minute.
	 */
	protected OCFormattedTextField moCapTarget = new OCFormattedTextField(FLOAT_FORMAT);
	/**
	 * Read-only result of calcQuantityAuto: the hours needed for mdQuantity elements.
	 */
	protected JTextField moCapTargetAuto = new OCTextfield();
	protected JLabel moLabelCapTarget = new JLabel();
	protected JLabel moLabelCapTargetAuto = new JLabel();
	/**
	 * Plan capacity, shown disabled for display only; writeDataToTaskRes never reads it back.
	 */
	protected POIdentifiedFormattedTextField moCapPlan = new POIdentifiedFormattedTextField(new POIdentifier(this,
			"Planbedarf"), FLOAT_FORMAT, null, new JComponent[] { moLabelCapPlan });

	// Auto:
	private Border border1;

	protected JLabel moLabelElementsPerDay = new JLabel();
	protected JLabel moLabelElementsPerHour = new JLabel();
	protected JLabel moLabelDemandQuantity = new JLabel();
	protected JLabel moLabelBase = new JLabel();
	protected JComboBox moQuantityBase = new JComboBox();
	/**
	 * Duration per reference element; the element math in this class treats its value as minutes
	 * per element.
	 */
	protected BDauerAuswahl moDemandPerQuantity = new BDauerAuswahl(8.0f, false, false);
	/**
	 * Elements per hour and per day are kept in step with a fixed factor of 8 hours per day.
	 */
	protected OCFormattedTextField moElementsPerHour = new OCFormattedTextField(FLOAT_FORMAT, true);
	protected OCFormattedTextField moElementsPerDay = new OCFormattedTextField(FLOAT_FORMAT, true);
											
	// Mode
	private GridBagLayout moGridDispatchMode = new GridBagLayout();
	protected ButtonGroup moDispatchModeGroup = new ButtonGroup();
	protected JRadioButton moModeEquals = new JRadioButton();
	protected JRadioButton moModeAvailability = new JRadioButton();
	protected JCheckBox moLoadMax = new JCheckBox();
	protected JCheckBox moContinuous = new JCheckBox();
	protected JCheckBox moExclusive = new JCheckBox();
	protected OCFormattedTextField moLoadMaxValue = new OCFormattedTextField(INT_FORMAT);
	protected JCheckBox moLoadMaxRes = new JCheckBox();
	protected JLabel moLabelCount = new JLabel();

	/**
	 * Set by enableAll(false); handlers that re-enable controls check it so that a state change
	 * cannot reactivate a disabled panel.
	 */
	protected boolean mbDisableAll = false;
	/**
	 * Taken from writeDataToPanel; when false the availability radio button stays disabled.
	 */
	protected boolean mbAllowDispAvailability = true;

	/**
	 * Assignment last loaded by writeDataToPanel; checkResources and the quantity fallback read
	 * its process, so they need a prior load.
	 */
	protected PCCProcessResource moTaskRes;
	/**
	 * Number of reference elements for the current quantity base; it is reset to 0 on each base
	 * change, and 0 makes the auto target "0".
	 */
	protected double mdQuantity;

	protected POPanel moPanelDispachMode = new POPanel(new POIdentifier(this, "Einlastungsvorgabe"));
	/**
	 * Hidden at startup; checkResources only filters while this box is visible.
	 */
	protected JCheckBox moResCheckBox = new JCheckBox(JPOMessages.getString("l_freie_Res"));
	protected JCheckBox ignoreCurrentBurdons = new JCheckBox(JPOMessages.getString(
			"JPODialogTermProject.ignorOverload"));

	/**
	 * Konstruktor.
	 * 
	 * @param poIdentifier unique identifier of caller of this methode
	 */
	public POPanelEditTaskRes(POIdentifier poIdentifier) {
		// A jbInit failure is logged and the constructor goes on, so the panel may be only partly
		// built.
		super(poIdentifier);
		INT_FORMAT.setParseIntegerOnly(true);
		try {
			jbInit();
		} catch (Exception e) {
			LOG.error(e, e);
		}
		// Komponenten der Einlastungsvorgabe explizit am Panel registrieren
		moPanelDispachMode.setComponents(new JComponent[] { moModeEquals, moModeAvailability, moLoadMax, moContinuous,
				moExclusive, moLoadMaxValue, moLoadMaxRes });
	}

	/**
	 * Panelinitialisierung.
	 */
	private void jbInit() throws Exception {

		// jbInit leaves the auto card empty; fillPanelDemandAuto adds its components.
		border1 = BorderFactory.createEtchedBorder();
		setLayout(borderLayout1);
		moLabelResource.setText(JPOMessages.getString("l_Ressource"));
		moMainResource.setActionCommand("Hauptressource");
		moMainResource.setText(JPOMessages.getString("l_Hauptressource"));
		moPanelData.setLayout(new GridBagLayout());

		// Role entries are gathered first and removed after the loop, because removing them while
		// iterating the list would throw a ConcurrentModificationException.
		List<POResourceShortInfo> loVec2 = JPODispLoadResource.selectResourceParent(null, false);
		List<POResourceShortInfo> loToRemo = new Vector<POResourceShortInfo>();
		if (JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_ALLOW_RESROLE_ASSIGN,
				POApplicationProperties.PROPVAL_NO)) {
			for (POResourceShortInfo loInfo : loVec2) {
				if (loInfo.isResRole()) {
					loToRemo.add(loInfo);
				}
			}
		}
		loVec2.removeAll(loToRemo);

		// The combo starts with the filtered list; checkResources later replaces this content with
		// the unfiltered query result or a free-capacity subset.
		moResID = new OCComboPanel(loVec2, RESID_DIALOG_DEFAULT_TYPE, 1, 1,
				JPOMessages.getString("str_Ressourcenauswahl"));
		moResID.setResourceTreeRestore(true);
		// When the selection changes, the hour default of the duration field follows the chosen
		// resource, or is cleared when nothing is selected.
		moResID.addComboValueChangeListener(new OCComboPanel.ComboValueChangeListener() {

			@Override
			public void onComboChange() {
				OCComboBoxElement loElm = moResID.getSelection();
				if (null != loElm) {
					moDemandPerQuantity.overrideHoursByRes(JPOInterface.getInstance().getResource(loElm.getID()));
				} else {
					moDemandPerQuantity.overrideHoursByRes(null);
				}
			}
		});
		moResID.addRendererMatcherForTreeDialog(new PORenderMatcherResourcesLeaf());
		moResID.addRendererMatcherForTreeDialog(new PORenderMatcherResourcesNonLeaf());
		moResID.addRendererMatcherForTreeDialog(new PORenderMatcherResourcesRole());
		moResID.useSameIconsInList(true);
		// Stays disabled until enableResourceField or enableAll switches it on.
		moResID.setEnabled(false);

		moLabelIntensity.setText(JPOMessages.getString("l_com_PETR_anzahlarbeit"));

		moPanelDemand.setLayout(moDemandCard);

		moDemandAuto.setText(JPOMessages.getString("l_com_PETR_autombedarf"));
		moDemandAuto.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moDemandAuto_actionPerformed(e);
			}
		});

		moRedPar.setVisible(false);
		moRedPar.setText(JPOMessages.getString("l_reduce_demand_of_super_res"));
		// Simple:
		moPanelDemandSimple.setLayout(moGridDemandSimple);
		moLabelCapPlan.setText(JPOMessages.getString("l_Plankapazitaet"));
		moLabelCapTarget.setText(JPOMessages.getString("l_Sollkapazitaet"));
		moLabelCapTargetAuto.setText(JPOMessages.getString("l_Sollkapazitaet"));
		// Plan capacity is display only.
		moCapPlan.setEnabled(false);

		moPanelDemand.setBorder(border1);

		moLabelElementsPerDay.setText(JPOMessages.getString("str_com_PETR_elemtag"));
		moLabelElementsPerHour.setText(JPOMessages.getString("str_com_PETR_elemstd"));
		moLabelDemandQuantity.setText(JPOMessages.getString("str_com_PETR_bedarf"));
		moLabelBase.setText(JPOMessages.getString("str_com_PETR_bezugselement"));

		moPanelDispachMode.setLayout(moGridDispatchMode);

		moPanelDispachMode.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				JPOMessages.getString("l_com_DTP_einlastungsvorgaben")));
		moModeEquals.setText(JPOMessages.getString("str_com_PETR_gleichverteilung"));
		moModeEquals.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moModeEquals_actionPerformed(e);
			}
		});
		moModeAvailability.setText(JPOMessages.getString("str_com_PETR_resverfueg"));
		moModeAvailability.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moModeAvailability_actionPerformed(e);
			}
		});
		moLoadMax.setText(JPOMessages.getString("str_com_PETR_einlastenbiszu"));
		moLoadMax.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moLoadMax_actionPerformed(e);
			}
		});
		moLoadMaxValue.setColumns(5);
		moLoadMaxValue.setText("0");
		moContinuous.setText(JPOMessages.getString("str_com_PETR_einlastenZusammen"));
		moExclusive.setText(JPOMessages.getString("str_com_PETR_einlastenExclusive"));
		moLoadMaxRes.setText(JPOMessages.getString("str_com_PETR_resWert"));
		moLoadMaxRes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moLoadMaxRes_actionPerformed(e);
			}
		});
		// The list offers every QUANTITY_BASE value; a change reruns the quantity and target
		// calculation.
		moQuantityBase.setModel(new DefaultComboBoxModel(QUANTITY_BASE.getAllElements()));
		moQuantityBase.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moQuantityBase_actionPerformed(e);
			}
		});

		moDemandPerQuantity.deactivateUnits(true, true, false, false);
		// On focus loss of each rate or duration field, the other fields are derived from the
		// value just entered.
		moDemandPerQuantity.addDataFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				moDemandPerQuantity_focusLost(e);
			}
		});
		moElementsPerHour.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				moElementsPerHour_focusLost(e);
			}
		});
		moElementsPerDay.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				moElementsPerDay_focusLost(e);
			}
		});
		moIntensity.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				moIntensity_focusLost(e);
			}
		});

		// Toggling the free-resource box rebuilds the combo content through checkResources.
		moResCheckBox.setVisible(false);
		moResCheckBox.setSelected(false);
		moResCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent pstrE) {
				checkResources();
			}
		});
		// Rows use sparse grid y values; GridBagLayout only uses their order, so the gaps add no
		// space.
		add(moPanelData, BorderLayout.CENTER);
		moPanelData
				.add(moResCheckBox, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));
		moPanelData.add(moResID, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		moPanelData.add(moLabelResource, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelData.add(moIntensity, new GridBagConstraints(1, 11, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		moPanelData.add(moLabelIntensity, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelData.add(moPanelDemand, new GridBagConstraints(0, 20, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		// These card names must match the strings passed to moDemandCard.show in
		// moDemandAuto_actionPerformed.
		moPanelDemand.add(moPanelDemandAuto, "Auto");
		moPanelDemand.add(moPanelDemandSimple, "Simple");
		moPanelData.add(moDemandAuto, new GridBagConstraints(0, 18, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelData.add(moRedPar, new GridBagConstraints(0, 17, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		moPanelData.add(moMainResource, new GridBagConstraints(0, 23, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		moPanelData.add(taskResKeyLabel, new GridBagConstraints(0, 24, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelData.add(taskResKey, new GridBagConstraints(1, 24, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		moPanelData.add(moPanelDispachMode, new GridBagConstraints(0, 22, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		moPanelDemandSimple.add(moLabelCapTarget, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 5, 5, 0), 0, 0));
		moPanelDemandSimple.add(moCapTarget, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDemandSimple.add(moLabelCapPlan, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(7, 5, 5, 0), 0, 0));
		moPanelDemandSimple.add(moCapPlan, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		moPanelDispachMode.add(moModeEquals, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		moPanelDispachMode.add(moModeAvailability, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		moPanelDispachMode.add(moLoadMax, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
		moPanelDispachMode.add(moContinuous, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
		moPanelDispachMode.add(moExclusive, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
		moPanelDispachMode.add(moLoadMaxValue, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDispachMode.add(moLoadMaxRes, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		moPanelDispachMode.add(ignoreCurrentBurdons, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// The group makes the two dispatch modes exclusive.
		moDispatchModeGroup.add(moModeEquals);
		moDispatchModeGroup.add(moModeAvailability);

		// A second listener on the inner combo box also passes the selected resource, or null, to
		// overrideHoursByRes.
		moResID.moCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				OCComboBoxElement loSel = moResID.getSelection();
				JPOInterfaceResource loRes = null;
				if (null != loSel) {
					loRes = JPOInterface.getInstance().getResource(loSel.getID());
				}
				moDemandPerQuantity.overrideHoursByRes(loRes);
			}
		});

	}

	/**
	 * Setzt Sichtbarkeit und Auswahl der Checkbox "Bedarf übergeordneter
	 * Ressource reduzieren".
	 * 
	 * @param pbVis sichtbarkeit der checkbox
	 * @param pbSelect auswahl der checkbox
	 */
	public void setRedurceParentVisible(boolean pbVis, boolean pbSelect) {
		// The call has no effect unless the checkbox's GUI properties mark it enabled and visible.
		if (moRedPar.getGuiElementProperties().isEnabled() && moRedPar.getGuiElementProperties().isVisible()) {
			moRedPar.setVisible(pbVis);
			moRedPar.setSelected(pbSelect);
		}
	}

	/**
	 * Setzt checkbox Einlastung, Quantität Basiert auf selektion.
	 */
	public void selectAutoDemand() {
		// doClick fires the action listeners, so the card switch and the quantity calculation run;
		// setSelected alone would skip them.
		moDemandAuto.doClick();
	}

	/**
	 * Reports the checkbox state even while the box is hidden.
	 */
	public boolean isReduceParentSelected() {
		return moRedPar.isSelected();
	}

	/**
	 * Beschränkt die Ressourcenauswahl auf noch nicht zugeordnete Ressourcen
	 * mit freier Kapazität im Vorgangszeitraum, falls die Checkbox gewählt ist.
	 */
	private void checkResources() {
		// While the box is hidden, the combo keeps its content.
		if (moResCheckBox.isVisible()) {
			List<POResourceShortInfo> loShownRes = new Vector<POResourceShortInfo>();
			if (moResCheckBox.isSelected()) {
				// The task's start and end timestamps bound the capacity check.
				POProcessAdapter loProc = moTaskRes.getProcess();
				Date loStart = new Date(loProc.getStartDateS());
				Date loEnd = new Date(loProc.getEndDateS());
				Map<Long, POResourceShortInfo> loAllRes = new HashMap<Long, POResourceShortInfo>();
				// Keying by ID lets resources already assigned to this task's process be removed
				// before the free-capacity check.
				for (POResourceShortInfo loRes : JPODispLoadResource.selectResourceParent(null, false)) {
					loAllRes.put(loRes.getID(), loRes);
				}
				for (Long loResIDsUsed : moTaskRes.getProcess().getProcessResources().keySet()) {
					loAllRes.remove(loResIDsUsed);
				}
				for (Long loResID : loAllRes.keySet()) {
					checkThisRes(loShownRes, loAllRes, loResID, loStart, loEnd);
				}
			} else {
				loShownRes = JPODispLoadResource.selectResourceParent(null, false);
			}
			// Both branches must produce a Vector for this cast to succeed.
			moResID.setContentVector((Vector) loShownRes);
			if (moResCheckBox.isSelected()) {
				moResID.setDialogType(2);
			} else {
				moResID.setDialogType(RESID_DIALOG_DEFAULT_TYPE);
			}
		}
	}

	/**
	 * Prüft, ob die Ressource im Zeitraum an einem Tag freie Kapazität hat, und
	 * fügt sie in diesem Fall der anzuzeigenden Liste hinzu.
	 * 
	 * @param poShownRes anzuzeigende Ressourcen
	 * @param poAllRes alle in Frage kommenden Ressourcen nach ID
	 * @param plID ID der zu prüfenden Ressource
	 * @param poStart Beginn des Zeitraums
	 * @param poEnd Ende des Zeitraums
	 */
	private void checkThisRes(List<POResourceShortInfo> poShownRes, Map<Long, POResourceShortInfo> poAllRes,
			long plID, Date poStart, Date poEnd) {
		// Walks the period day by day and stops at the first day with free capacity. Example:
		// start Monday 08:00 and end Wednesday 08:00 check Monday and Tuesday only, because the
		// loop runs while the time is before the end.
		boolean lbResHasFreeCap;
		JPOInterfaceResource loRes;
		long llDayCap;
		long llDayBur;
		try {

			lbResHasFreeCap = false;
			loRes = JPOInterface.getInstance().getResource(plID, true);
			POTimeUnit loDay;
			GregorianCalendar loCalendar = new GregorianCalendar();
			loCalendar.setTime(poStart);
			POWorkCalendar loWorkCalendar = new POWorkCalendar();
			while (loCalendar.getTimeInMillis() < poEnd.getTime()) {
				// The day index is the number of whole 86,400,000 ms days since the epoch.
				loDay = new POUnitDay(loCalendar.getTimeInMillis() / 86400000L);
				// On a work day any capacity above burden counts as free; on other days only
				// capacity set explicitly for that day (above 0) is considered.
				if (loWorkCalendar.isWorkDay(loCalendar.getTime())) {
					llDayCap = loRes.getCapacity(loDay);
					llDayBur = loRes.getBurdon(loDay);
					if ((llDayCap - llDayBur) > 0) {
						lbResHasFreeCap = true;
						break;
					}
				} else {
					// check if is it capacities defined for the specific day
					llDayCap = loRes.getCapacity(loDay);
					if (llDayCap > 0) {
						llDayBur = loRes.getBurdon(loDay);
						if ((llDayCap - llDayBur) > 0) {
							lbResHasFreeCap = true;
							break;
						}
					}
				}
				loCalendar.add(Calendar.DATE, 1);
			}
			if (lbResHasFreeCap) {
				// The entry is taken from the map, so the list reuses the same info objects as the
				// query result.
				poShownRes.add(poAllRes.get(loRes.getID()));
			}
		} catch (POException e) {
			// If the lookup fails, that resource is left out of the list.
			LOG.error(e);
		}
	}

	/**
	 * Builds the auto card; the constructor does not call it. Each call also adds another pair of
	 * caret listeners to the rate fields.
	 */
	protected void fillPanelDemandAuto() {
		moPanelDemandAuto.setLayout(new GridBagLayout());
		moLabelCount.setMinimumSize(new Dimension(50, 0));
		moCapTargetAuto.setEnabled(false);

		moPanelDemandAuto.add(moLabelBase, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDemandAuto.add(moLabelDemandQuantity, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDemandAuto.add(moLabelElementsPerHour, new GridBagConstraints(0, 20, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDemandAuto.add(moLabelElementsPerDay, new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		moPanelDemandAuto.add(moQuantityBase, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDemandAuto.add(moLabelCount, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		moPanelDemandAuto.add(moDemandPerQuantity, new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		moPanelDemandAuto.add(moElementsPerHour, new GridBagConstraints(1, 20, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDemandAuto.add(moElementsPerDay, new GridBagConstraints(1, 30, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		moPanelDemandAuto.add(moLabelCapTargetAuto, new GridBagConstraints(0, 100, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDemandAuto.add(moCapTargetAuto, new GridBagConstraints(1, 100, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		moElementsPerHour.addCaretListener(new RefreshTextFieldListener());
		moElementsPerDay.addCaretListener(new RefreshTextFieldListener());
	}

	/**
	 * moCapTargetAuto always stays disabled because it only shows a computed value.
	 */
	public void enableAll(boolean pbEnable) {
		mbDisableAll = !pbEnable;
		moResID.setEnabled(pbEnable);
		moIntensity.setEnabled(pbEnable);
		moCapTarget.setEnabled(pbEnable);
		moCapTargetAuto.setEnabled(false);

		moContinuous.setEnabled(pbEnable);
		moDemandAuto.setEnabled(pbEnable);
		moDemandPerQuantity.setEnabled(pbEnable);
		moElementsPerDay.setEnabled(pbEnable);
		moElementsPerHour.setEnabled(pbEnable);
		moExclusive.setEnabled(pbEnable);
		moLoadMax.setEnabled(pbEnable);
		moLoadMaxRes.setEnabled(pbEnable);
		moLoadMaxValue.setEnabled(pbEnable);
		moMainResource.setEnabled(pbEnable);
		taskResKey.setEnabled(true);
		moModeAvailability.setEnabled(pbEnable);
		moModeEquals.setEnabled(pbEnable);
		moQuantityBase.setEnabled(pbEnable);
	}

	/**
	 * Accepts only a selection that is an OCBeleg with an ID above 0. Example: no selection leaves
	 * nBE at 0 and shows the error, and a selection of another type throws a ClassCastException,
	 * which also gives the error.
	 */
	protected boolean checkInput() {
		String error = null;
		long nBE = 0;

		// Ressource Auswahl
		try {
			OCBeleg loTemp = (OCBeleg) moResID.getSelection();
			if (loTemp != null) {
				nBE = loTemp.getID();
			}
		} catch (Exception ex1) {
			LOG.debug(ex1, ex1);
			error = JPOMessages.getString("e_Ungueltige_Ressource");
		}

		if (nBE <= 0) {
			error = JPOMessages.getString("e_Ungueltige_Ressource");
		}
		if (error != null) {
			JOptionPane.showMessageDialog(this, error, JPOMessages.getString("mb_Eingabefehler"),
					JOptionPane.ERROR_MESSAGE);
		}
		return error == null;
	}

	/**
	 * Even with pbEnabled true, the field stays disabled after enableAll(false).
	 */
	public void enableResourceField(boolean pbEnabled) {
		moResID.setEnabled(pbEnabled && !mbDisableAll);
	}

	/**
	 * A main-resource value of 2 is reset to 0 on the object passed in, so loading changes the
	 * caller's object.
	 */
	public void writeDataToPanel(PCCProcessResource poTaskRes, boolean pbAllowDispAvailability) {
		moTaskRes = poTaskRes;
		if (poTaskRes.getIstHauptressource() == 2) {
			poTaskRes.setIstHauptressource(0L);
		}
		moMainResource.setSelected(poTaskRes.getIstHauptressource() > 0);
		taskResKey.setSelectedItem(poTaskRes.getTaskResKey());
		// Stored capacities are thousandths of a minute, shown as hours, e.g. 480000 shows as 8.
		moCapPlan.setText(FLOAT_FORMAT.format(convertMinKToHour(poTaskRes.getPlankapazitaet())).toString());
		moCapTarget.setText(FLOAT_FORMAT.format(convertMinKToHour(poTaskRes.getSollkapazitaet())).toString());
		// A positive resource ID is selected; 0 or below clears the selection.
		if (poTaskRes.getResource_id_fk() > 0) {
			moResID.setSelectedID(poTaskRes.getResource_id_fk());
		} else {
			moResID.setSelectedIndex(-1);
		}
		if (poTaskRes.getResource_id_fk() != 0) {
			moDemandPerQuantity
					.overrideHoursByRes(JPOInterface.getInstance().getResource(poTaskRes.getResource_id_fk()));
		}

		moIntensity.setText(FLOAT_FORMAT.format(poTaskRes.getIntensity()));
		moDemandAuto.setSelected(poTaskRes.getDispatchUseQuantity());
		moQuantityBase.setSelectedItem(poTaskRes.getQuantityBase());
		// The stored quantity capacity is divided by 60000; writeDataToTaskRes multiplies by the
		// same factor.
		moDemandPerQuantity.init(0, poTaskRes.getQuantityCapacityUnit(), poTaskRes
				.getQuantityCapacity()
				/ 60000.0);
		if (poTaskRes.getDispatchMode().equals(PODispatchModeType.AVAILABILITY)) {
			moModeAvailability.setSelected(true);
		} else {
			moModeEquals.setSelected(true);
		}
		moExclusive.setSelected(poTaskRes.getDispatchExclusive());
		moContinuous.setSelected(poTaskRes.getDispatchContinuous());
		moLoadMax.setSelected(poTaskRes.getDispatchUseLoadFactor());
		// The load factor is a fraction shown as a percentage, e.g. 0.75 shows as "75".
		moLoadMaxValue.setText(INT_FORMAT.format(poTaskRes.getDispatchLoadFactor() * 100.0f));
		moLoadMaxRes.setSelected(poTaskRes.getDispatchLoadFactorRes());
		// The handlers are replayed in this order because the availability handler may clear
		// moLoadMax, which the load-max handlers then read.
		moDemandAuto_actionPerformed(null);
		moModeAvailability_actionPerformed(null);
		moLoadMax_actionPerformed(null);
		moLoadMaxRes_actionPerformed(null);
		// Set after the replay so that the handlers cannot overwrite the loaded value.
		ignoreCurrentBurdons.setSelected(poTaskRes.getIgnoreCurrentBurdens());
		mbAllowDispAvailability = pbAllowDispAvailability;
		if (!pbAllowDispAvailability) {
			moModeAvailability.setSelected(false);
			moModeAvailability.setEnabled(false);
			// Falls flag in einem Schritt gesetzt wird und vorher availbility
			// gesetzt war.
			moModeAvailability_actionPerformed(null);
		}
	}

	/**
	 * convert minutes/1000 to hours
	 * 
	 * @param mins is the number of minutes/1000 to convert (long)
	 * @return result is the number of hours (float)
	 */
	protected float convertMinKToHour(long mins) {
		// Example: 480000 / 1000 / 60 = 8.0 hours.
		return ((float) mins / 1000.0f / (float) 60);
	}

	/**
	 * convert hours to minutes/1000
	 * 
	 * @param hour is the number of hours to convert (float)
	 * @return result is the number of minutes/1000 (long)
	 */
	protected long convertHourToMinK(float hour) {

		// Example: 8.0 hours gives 480000; the long cast cuts off any fraction toward zero.
		hour *= (float) (60 * 1000);
		return (long) (hour);
	}

	/**
	 * Fields are written in order; on a parse error, values written before it stay on poTaskRes
	 * and a POUnexpectedException is thrown.
	 */
	public void writeDataToTaskRes(PCCProcessResource poTaskRes) throws POException {
		try {

			OCComboBoxElement loTemp = moResID.getSelection();
			// With no selection, the resource ID is cleared to 0 before the expected exception,
			// and the later fields are left unchanged.
			if (null == loTemp) {
				poTaskRes.setResource_id_fk(0L);
				throw new POExpectedException(-1L, "Keine Ressource ausgew\u00ef\u00bf\u00bdhlt");
			}
			poTaskRes.setResource_id_fk(((OCBeleg) loTemp).getID());
			poTaskRes.setIstHauptressource(moMainResource.isSelected() ? 1L : 0L);
			poTaskRes.setTaskResKey(taskResKey.getSelectedItem() != null ? String.valueOf(taskResKey.getSelectedItem())
					: null);

			// Hours per day
			poTaskRes.setSollkapazitaet(convertHourToMinK(FLOAT_FORMAT.parse(moCapTarget.getText()).floatValue()));
			// Intensity
			poTaskRes.setIntensity(FLOAT_FORMAT.parse(moIntensity.getText()).floatValue());
			// Dispatch mode

			poTaskRes.setDispatchUseQuantity(moDemandAuto.isSelected());
			poTaskRes.setQuantityBase((QUANTITY_BASE) moQuantityBase.getSelectedItem());
			// Inverse of the division by 60000 in writeDataToPanel.
			poTaskRes.setQuantityCapacity(moDemandPerQuantity.getDuration() * 60000.0);
			poTaskRes.setQuantityCapacityUnit(moDemandPerQuantity.getDurationUnit());

			if (moModeAvailability.isSelected()) {
				poTaskRes.setDispatchMode(PODispatchModeType.AVAILABILITY);
			} else {
				poTaskRes.setDispatchMode(PODispatchModeType.EQUAL);
			}

			poTaskRes.setDispatchExclusive(moExclusive.isSelected());
			poTaskRes.setDispatchContinuous(moContinuous.isSelected());
			poTaskRes.setDispatchUseLoadFactor(moLoadMax.isSelected());
			// The percentage field becomes a fraction, e.g. "75" gives 0.75.
			poTaskRes.setDispatchLoadFactor(INT_FORMAT.parse(moLoadMaxValue.getText()).floatValue() / 100.0f);
			poTaskRes.setDispatchLoadFactorRes(moLoadMaxRes.isSelected());

			poTaskRes.setIgnoreCurrentBurdens(ignoreCurrentBurdons.isSelected());
		} catch (ParseException ex) {
			LOG.error(ex, ex);
			throw new POUnexpectedException(-1L, "Fehler bei der \u00ef\u00bf\u00bdbernahme der Ressourcenzuordnung",
					ex);
		}
	}

	/**
	 * Besides switching cards, it recomputes the quantity and the target through
	 * moQuantityBase_actionPerformed.
	 */
	protected void moDemandAuto_actionPerformed(ActionEvent e) {
		if (moDemandAuto.isSelected()) {
			moDemandCard.show(moPanelDemand, "Auto");
		} else {
			moDemandCard.show(moPanelDemand, "Simple");
		}
		moQuantityBase_actionPerformed(null);
	}

	/**
	 * In auto mode, TASK_QUANTITY and script-based bases keep the rate fields editable, while DAYS
	 * and HOURS clear them and force equal distribution. A base must be selected, because the
	 * selection is compared with equals.
	 */
	protected void moQuantityBase_actionPerformed(ActionEvent e) {
		if (moDemandAuto.isSelected()) {
			mdQuantity = 0.0;
			Object loSelection = moQuantityBase.getSelectedItem();
			if (loSelection.equals(QUANTITY_BASE.TASK_QUANTITY)) {

				moElementsPerDay.setEnabled(!mbDisableAll);
				moElementsPerHour.setEnabled(!mbDisableAll);
				moDemandPerQuantity_focusLost(null);
				moModeAvailability.setEnabled(mbAllowDispAvailability);
			} else if (loSelection.equals(QUANTITY_BASE.DAYS) || loSelection.equals(QUANTITY_BASE.HOURS)) {

				moElementsPerDay.setEnabled(false);
				moElementsPerDay.setText("");
				moElementsPerHour.setEnabled(false);
				moElementsPerHour.setText("");
				moModeEquals.setSelected(true);
				moModeAvailability.setEnabled(false);
				moModeAvailability_actionPerformed(null);
			}
			else {
				moElementsPerDay.setEnabled(!mbDisableAll);
				moElementsPerHour.setEnabled(!mbDisableAll);
				moDemandPerQuantity_focusLost(null);
				moModeAvailability.setEnabled(mbAllowDispAvailability);
			}

			// An enclosing task dialog supplies the quantity; otherwise it is taken from the
			// loaded assignment's process.
			JPODialogVorgang loW = (JPODialogVorgang) SwingUtilities.getAncestorOfClass(JPODialogVorgang.class, this);
			if (null != loW) {
				mdQuantity = loW.getQuantity((QUANTITY_BASE) loSelection, null);
			}
			else {
				double ldQuantity = 0;
				if (loSelection.equals(QUANTITY_BASE.TASK_QUANTITY)) {
					// Task quantity is read only from a JPOInterfaceProcess; for other processes
					// it stays 0.
					if (moTaskRes.getProcess() instanceof JPOInterfaceProcess) {
						ldQuantity = ((JPOInterfaceProcess) moTaskRes.getProcess()).getQuantity();
					}
				} else if (loSelection.equals(QUANTITY_BASE.DAYS)) {
					try {
						ldQuantity = moTaskRes.getProcess().getDemandDaysInt();
					} catch (Exception ex) {
						LOG.error(ex, ex);
						JOCErrorHandler.displayException(ex);
						ldQuantity = 0;
					}
				} else if (loSelection.equals(QUANTITY_BASE.HOURS)) {
					// The process duration divided by 60, e.g. 480 gives 8.0.
					ldQuantity = moTaskRes.getProcess().getDuration() / 60d;
				} else {
					// Weitere Bezugselemente werden per Skript ermittelt
					try {
						// Other bases are computed by the script user exit; if the script fails,
						// the quantity stays 0.
						ldQuantity = new TaskResCreateEditPanel().getQuantity((QUANTITY_BASE) loSelection, this,
								moTaskRes);
					} catch (POScriptException ex) {
						LOG.error(ex, ex);
					}
				}
				mdQuantity = ldQuantity;
			}
			// Shows the quantity next to the base, e.g. "= 120".
			moLabelCount.setText("= " + FLOAT_FORMAT.format(mdQuantity));
		} else {
			// Outside auto mode, availability is re-enabled according to the allow flag only while
			// the dispatch panel is enabled.
			if (moPanelDispachMode.isEnabled()) {
				moModeAvailability.setEnabled(mbAllowDispAvailability);
			}
		}
		// Runs in both modes so the auto target field is refreshed, or cleared when auto is off.
		calcQuantityAuto();
	}

	/**
	 * Leaving availability mode clears every dependent option and resets the load value to "0", so
	 * no hidden setting is written back.
	 */
	protected void moModeAvailability_actionPerformed(ActionEvent e) {
		if (moModeAvailability.isSelected()) {
			moExclusive.setEnabled(!mbDisableAll);
			moContinuous.setEnabled(!mbDisableAll);
			moLoadMax.setEnabled(!mbDisableAll);
			ignoreCurrentBurdons.setEnabled(!mbDisableAll);
		} else {
			moExclusive.setEnabled(false);
			moExclusive.setSelected(false);
			moContinuous.setEnabled(false);
			moContinuous.setSelected(false);
			moLoadMax.setEnabled(false);
			moLoadMax.setSelected(false);
			moLoadMaxValue.setEnabled(false);
			moLoadMaxValue.setText("0");
			moLoadMaxRes.setEnabled(false);
			moLoadMaxRes.setSelected(false);
			ignoreCurrentBurdons.setSelected(false);
			ignoreCurrentBurdons.setEnabled(false);
		}
	}

	/**
	 * Does nothing unless load-max is checked. With the resource option on, the field shows the
	 * resource's own load max as a percentage (0.8 gives "80") and is locked; an error, such as no
	 * selection, is only logged.
	 */
	protected void moLoadMaxRes_actionPerformed(ActionEvent e) {
		if (!moLoadMax.isSelected()) {
			return;
		}

		try {
			if (moLoadMaxRes.isSelected()) {
				long llResID = ((OCBeleg) moResID.getSelection()).getID();
				JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(llResID, true);
				moLoadMaxValue.setText(INT_FORMAT.format(loRes.getLoadMax() * 100.0));
				moLoadMaxValue.setEnabled(false);
			} else {
				moLoadMaxValue.setEnabled(!mbDisableAll);
			}
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	/**
	 * Derives the element rates from the newly entered duration.
	 */
	protected void moDemandPerQuantity_focusLost(FocusEvent e) {
		calcElementCountFields();
	}

	/**
	 * Example: intensity 1 and 12 elements per hour give 60*1/12 = 5 minutes per element and 12*8
	 * = 96 per day; a rate of 0 gives a duration of 0.
	 */
	protected void moElementsPerHour_focusLost(FocusEvent e) {
		try {
			float lfIntensity = FLOAT_FORMAT.parse(moIntensity.getText()).floatValue();
			double ldElemPerH = FLOAT_FORMAT.parse(moElementsPerHour.getText()).doubleValue(); // Elemente/h
			double llDemadPerElem = 0;
			if (ldElemPerH > 0.0) {
				llDemadPerElem = (60 * lfIntensity) / ldElemPerH; // Dauer je
				// Element
			}
			double ldElemPerD = ldElemPerH * 8; // Elemente/tag
			moDemandPerQuantity.setDuration(llDemadPerElem);
			moElementsPerDay.setText(FLOAT_FORMAT.format(ldElemPerD));
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}

		calcQuantityAuto();
	}

	/**
	 * Rounds the duration to whole minutes. Example: 100 per day gives 12.5 per hour and 60/12.5 =
	 * 4.8, rounded to 5.
	 */
	protected void moElementsPerDay_focusLost(FocusEvent e) {
		try {
			long llDemandPerElem;
			float lfIntensity = FLOAT_FORMAT.parse(moIntensity.getText()).floatValue();
			double ldElemPerD = FLOAT_FORMAT.parse(moElementsPerDay.getText()).doubleValue(); // Elemente/Tag
			double ldElemPerH = ldElemPerD / 8; // Elemente/h
			if (ldElemPerH > 0.0) {
				llDemandPerElem = Math.round((60 * lfIntensity) / ldElemPerH); // Dauer je
				// Element
			} else {
				llDemandPerElem = 0;
			}
			moDemandPerQuantity.setDuration(llDemandPerElem);
			moElementsPerHour.setText(FLOAT_FORMAT.format(ldElemPerH));
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
		calcQuantityAuto();
	}

	/**
	 * If the entered units exceed the selected resource's intensity, an error dialog is shown but
	 * the value is kept; the rates are then recomputed.
	 */
	protected void moIntensity_focusLost(FocusEvent e) {
		try {
			float lfIntensity = FLOAT_FORMAT.parse(moIntensity.getText()).floatValue();
			Object loObj = moResID.getSelection();
			if (loObj instanceof POResourceShortInfo) {
				POResourceShortInfo loRes = (POResourceShortInfo) loObj;
				if (loRes.getIntensity() < lfIntensity) {
					String lstrTemp = Printf.format(JPOMessages.getString("p_com_PETR_zahleingeben"), new String[] {
							Float.toString(loRes.getIntensity()), Float.toString(loRes.getIntensity()) });
					JOCErrorHandler.showMessageDialog(this, lstrTemp, JPOMessages
							.getString("p_com_PETR_arbeitseinheitenfestl"), JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (ParseException ex) {
			LOG.error(ex, ex);
		}

		calcElementCountFields();
	}

	/**
	 * Inverse of the rate handlers: 5 minutes per element at intensity 1 gives (60/5)*1 = 12 per
	 * hour and 96 per day. It skips this while the rate fields are disabled, and parse errors are
	 * ignored.
	 */
	protected void calcElementCountFields() {
		try {
			if (moElementsPerHour.isEnabled()) {
				float lfIntensity = FLOAT_FORMAT.parse(moIntensity.getText()).floatValue();
				double llDemadPerElem = moDemandPerQuantity.getDuration(); // Dauer je
				// Element
				double ldElemPerH = 0.0;
				if (llDemadPerElem > 0) {
					ldElemPerH = (60 / llDemadPerElem) * lfIntensity; // Elemente/h
				}
				double ldElemPerD = ldElemPerH * 8; // Elemente/tag
				moElementsPerHour.setText(FLOAT_FORMAT.format(ldElemPerH));
				moElementsPerDay.setText(FLOAT_FORMAT.format(ldElemPerD));
			}
		} catch (Exception ex) {
		}
		calcQuantityAuto();
	}

	/**
	 * Target hours = quantity / elements per hour * intensity, e.g. 120 / 12 * 1 = 10. If parsing
	 * fails, the defaults (0 per hour, intensity 1) give "0".
	 */
	protected void calcQuantityAuto() {
		if (moDemandAuto.isSelected()) {
			if (0.0 == mdQuantity) {
				moCapTargetAuto.setText("0");
			} else {
				double ldElemPerHour = 0.0;
				float lfIntensity = 1.0f;
				try {
					ldElemPerHour = FLOAT_FORMAT.parse(moElementsPerHour.getText()).doubleValue();
					lfIntensity = FLOAT_FORMAT.parse(moIntensity.getText()).floatValue();
				} catch (ParseException e) {
				}
				// Hours needed for quantity
				moCapTargetAuto.setText(ldElemPerHour > 0.0
						? FLOAT_FORMAT.format((mdQuantity / ldElemPerHour) * (double) lfIntensity).toString() : "0");
			}
		} else {
			moCapTargetAuto.setText("");
		}
	}

	/**
	 * Unchecking resets the value to "0" and clears the resource option, so nothing from it is
	 * written back.
	 */
	protected void moLoadMax_actionPerformed(ActionEvent e) {
		if (moLoadMax.isSelected()) {
			moLoadMaxValue.setEnabled(!mbDisableAll);
			moLoadMaxRes.setEnabled(!mbDisableAll);

		} else {
			moLoadMaxValue.setEnabled(false);
			moLoadMaxValue.setText("0");
			moLoadMaxRes.setEnabled(false);
			moLoadMaxRes.setSelected(false);
		}
	}

	/**
	 * A click on equal mode reaches the availability handler, which sees availability unselected
	 * and clears the dependent options.
	 */
	protected void moModeEquals_actionPerformed(ActionEvent e) {
		moModeAvailability_actionPerformed(null);
	}

	/**
	 * hides the intensity fields and labels.
	 */
	public void hideIntensity() {
		// Only hides the intensity controls; its value is still parsed and saved.
		moIntensity.setVisible(false);
		moLabelIntensity.setVisible(false);
	}

	/**
	 * Berechnet den Sollbedarf bei jeder Cursoränderung neu.
	 */
	protected class RefreshTextFieldListener implements CaretListener {

		/**
		 * Konstruktor.
		 */
		public RefreshTextFieldListener() {
		}

		/**
		 * Reacts to every caret move in a rate field, so the auto target updates while the user
		 * types, before focus is lost.
		 */
		@Override
		public void caretUpdate(CaretEvent e) {
			calcQuantityAuto();
		}
	}
}
