/*
 * Builds the menu bar of a frame that shows burden elements, with File, Edit, View, Insert, Window
 * and Help menus whose items are bound to action objects that mostly receive the owning
 * JPODjtFrame. The constructor stores the frame first. jbInit then creates every submenu, radio
 * group and action. After that, PlanningCreateMatrixViewMenu is executed with this bar and the
 * frame, and removeNotRequiredSeperators runs last. The frame-label submenu is built from
 * configurations that a Groovy script may supply, and falls back to eleven fixed label types.
 * Radio items that exclude each other share a ButtonGroup, and a few defaults are preselected, one
 * of them from the frame's current aggregation unit.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewChangeLabelTypeBehind;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewChangeLabelTypeInside;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewColorProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewColorRandom;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewColorResColor;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewColorStatus;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewColorTask;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVViewShowRelations;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeFrameLabel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeFrameLabel2;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeFrameLabelConfig;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResourceView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResourceViewMode;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeViewTimeLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseFrame;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExitApp;
import de.eltevio.planout.common.Visualisierung.Actions.POActionInsertResourceSplit;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLoadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewBurdonElementsView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewPlaningView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewResourceView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPrintView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPtTaskOverlay;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPtTaskOverlayUser;
import de.eltevio.planout.common.Visualisierung.Actions.POActionRedo;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReloadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionRemoveElement;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveViewAs;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowSplitBottomRes;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowTaskBounds;
import de.eltevio.planout.common.Visualisierung.Actions.POActionTimeLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionUndo;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorEndanger;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.gui.POCheckBoxMenuItem;
import de.eltevio.planout.common.gui.POMenuBar;
import de.eltevio.planout.common.gui.POMenuItem;
import de.eltevio.planout.common.gui.PORadioButtonMenuItem;
import de.eltevio.planout.common.gui.action.POActionShowAboutDialog;
import de.eltevio.planout.common.gui.action.POActionShowHelp;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POBarMenu;
import de.eltevio.planout.common.util.POMenu;
import de.eltevio.planout.common.util.POWindowMenu;
import de.eltevio.planout.groovy.POGroovyScriptEngine;
import de.eltevio.planout.python.userexit.PlanningCreateMatrixViewMenu;

import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * Each action created in jbInit holds the frame passed to the constructor, so an instance of this
 * bar is tied to that one frame.
 */
public class POBurdonElementsMenu extends POMenuBar {

	// Das Hauptfenster
	protected JPODjtFrame moFrame = null;

	// Logger
	private static Category LOG = OCLogCategory
			.getInstance(POBurdonElementsMenu.class);

	// Menu 1. Ebene
	protected JMenu moFile = new POMenu();
	/**
	 * The localized text given here is replaced when jbInit assigns POActionExitApp, because
	 * Swing's setAction copies the action's NAME into the item's text.
	 */
	protected POMenuItem moExitApplication = new POMenuItem(
			JPOMessages.getString("m_Beenden"));
	protected POMenuItem moSaveView = new POMenuItem(JPOMessages
			.getString("l_Ansicht_speichern"));
	/**
	 * Starts with the same text key as moSaveView; the text it shows comes from POActionSaveViewAs
	 * once jbInit calls setAction.
	 */
	protected POMenuItem moSaveViewAs = new POMenuItem(JPOMessages
			.getString("l_Ansicht_speichern"));

	/**
	 * Empty text until jbInit assigns POActionLoadView to this item.
	 */
	protected POMenuItem moOpenView = new POMenuItem("");

	/**
	 * Submenu inside File that holds the planning, resource and burden element view entries, in
	 * that order.
	 */
	protected JMenu moNew = new POMenu();

	protected POMenuItem moNewResView = new POMenuItem(JPOMessages
			.getString("m_Belegungseinheitenan"));
	protected POMenuItem moNewView = new POMenuItem(JPOMessages
			.getString("m_Planungsansicht1"));
	protected POMenuItem moNewBurdElmVie = new POMenuItem(JPOMessages
			.getString("m_com_USMB_Belastungsheinheiten"));
	protected POMenuItem moNewMatrixView = new POMenuItem();

	/**
	 * Placeholder only: jbInit replaces moEdit with a POBarMenu before any item is added, so text
	 * set on this first instance goes away with it.
	 */
	protected JMenu moEdit = new JMenu();
	/**
	 * Replaced by a POBarMenu in jbInit before anything is added to it or the menu is attached to
	 * the bar.
	 */
	protected JMenu moViewMenu = new JMenu();

	/**
	 * Time-level submenu; its label comes from the POActionTimeLevel that is set on the menu
	 * itself at the end of jbInit.
	 */
	protected JMenu moViewTimeLevel = new POMenu();
	/**
	 * Groups the four time-level radio items, so selecting one deselects the others.
	 */
	protected ButtonGroup moViewTimeGrp = new ButtonGroup();
	protected PORadioButtonMenuItem moViewTimeLevelDay = new PORadioButtonMenuItem(
			JPOMessages.getString("l_Tag"));
	protected PORadioButtonMenuItem moViewTimeLevelWeek = new PORadioButtonMenuItem(
			JPOMessages.getString("l_Woche"));
	protected PORadioButtonMenuItem moViewTimeLevelMonth = new PORadioButtonMenuItem(
			JPOMessages.getString("l_Monat"));
	protected PORadioButtonMenuItem moViewTimeLevelYear = new PORadioButtonMenuItem(
			JPOMessages.getString("l_Jahr"));
	/**
	 * Belongs to no ButtonGroup, so it toggles on and off like a check box; jbInit starts it
	 * unselected.
	 */
	protected PORadioButtonMenuItem moViewMenuShorRelations = new PORadioButtonMenuItem(
			"Relationen anzeigen");

	/**
	 * Holds the two label-position items, driven by the ...LabelTypeInside and ...LabelTypeBehind
	 * actions; jbInit preselects the first.
	 */
	POMenu moMenuLabelSort = new POMenu(
			JPOMessages.getString("POBurdonElementsMenu.labelType"));
	ButtonGroup moGroupLabelSort = new ButtonGroup();
	protected PORadioButtonMenuItem moLabelSortInTask = new PORadioButtonMenuItem(
			"");
	protected PORadioButtonMenuItem moLabelBehindTask = new PORadioButtonMenuItem(
			"");

	/**
	 * Makes the frame-label entries exclusive; it receives either the eleven standard items or Off
	 * plus one item per script configuration.
	 */
	protected ButtonGroup moFrameLabelButtGroup = new ButtonGroup();
	// important for labels in frame view
	protected POMenu moFrameLabelType = new POMenu(
			JPOMessages.getString("POUniSheetMenuBase.label"));
	/**
	 * Off is the only standard label item that is used in both branches of the label menu build.
	 */
	protected PORadioButtonMenuItem moFrameLabelTypeOff = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeProjectTask = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeProjectTaskResource = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeTaskResource = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeProjectTaskStatus = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeIdNoProjectTask = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeIdNoProjectTaskResource = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeIdNoTaskResource = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeIdNoProjectTaskStatus = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeTaskStatus = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moFrameLabelTypeIdNoTaskStatus = new PORadioButtonMenuItem();

	/**
	 * Colour submenu with six exclusive options, which share moGroupViewColor.
	 */
	protected POMenu moViewColor = new POMenu(JPOMessages
			.getString("m_com_BEM_Farbdarstellung"));
	protected ButtonGroup moGroupViewColor = new ButtonGroup();

	/**
	 * Check box bound to POActionShowSplitBottomRes; it is independent of every radio group.
	 */
	protected POCheckBoxMenuItem moShowSplitRes = new POCheckBoxMenuItem(
			JPOMessages.getString("str_Belegungseinheiten"));

	/**
	 * Aggregation submenu: Day, Week, Month, Quarter and Year as exclusive radio items, then a
	 * separator and the Auto check box.
	 */
	protected JMenu moViewResAggregation = new POMenu();
	protected ButtonGroup moResGrp = new ButtonGroup();
	PORadioButtonMenuItem moResDay = new PORadioButtonMenuItem(
			JPOMessages.getString("l_Tag"));
	PORadioButtonMenuItem moResWeek = new PORadioButtonMenuItem(
			JPOMessages.getString("l_Woche"));
	PORadioButtonMenuItem moResMonth = new PORadioButtonMenuItem(
			JPOMessages.getString("l_Monat"));
	PORadioButtonMenuItem moResYear = new PORadioButtonMenuItem(
			JPOMessages.getString("l_Jahr"));
	/**
	 * Auto is not in moResGrp, so its checked state is kept apart from the unit radio items.
	 */
	protected POCheckBoxMenuItem moResAuto = new POCheckBoxMenuItem("Auto");
	/**
	 * Quarter item; its empty text is filled from the QUARTER aggregation action that jbInit
	 * assigns.
	 */
	PORadioButtonMenuItem moResQuar = new PORadioButtonMenuItem("");

	/**
	 * Help menu; jbInit gives it the title '?'.
	 */
	protected JMenu moHelpMenu = new POMenu();
	protected POMenuItem moInfo = new POMenuItem(JPOMessages
			.getString("mb_Info"));
	protected POMenuItem moHelp = new POMenuItem();

	protected JMenu moWindow = new JMenu();

	protected POMenuItem moCloseWindow = new POMenuItem(JPOMessages
			.getString("b_close"));

	/**
	 * Insert menu with a single entry, which runs POActionInsertResourceSplit.
	 */
	protected JMenu moInsertMenu = new POMenu();
	protected POMenuItem moInsertResource = new POMenuItem(JPOMessages
			.getString("m_Belegungseinheit"));

	// Default ist relativ
	protected JMenu moMenuAbsRel = new POMenu(new POActionChangeResView(
			moFrame));
	/**
	 * Keeps Relativ, Absolut and Tabelle exclusive; jbInit picks the initial choice through this
	 * group's model.
	 */
	protected ButtonGroup moResAbsRel = new ButtonGroup();

	protected PORadioButtonMenuItem moResRelativ = new PORadioButtonMenuItem(
			"Relativ");
	protected PORadioButtonMenuItem moResAbsolut = new PORadioButtonMenuItem(
			"Absolut");
	/**
	 * Third view option; jbInit gives it POActionChangeResourceView with code 3, after Absolut (2)
	 * and Relativ (1).
	 */
	PORadioButtonMenuItem moResTable = new PORadioButtonMenuItem("Tabelle");

	/**
	 * Colour options, each given one action in jbInit; the menu lists them in the order Project,
	 * Task, Random, Status, Endanger, ResColor.
	 */
	PORadioButtonMenuItem loProjItem = new PORadioButtonMenuItem();
	PORadioButtonMenuItem loProcItem = new PORadioButtonMenuItem();
	PORadioButtonMenuItem loRandItem = new PORadioButtonMenuItem();
	PORadioButtonMenuItem loRes = new PORadioButtonMenuItem();
	PORadioButtonMenuItem loEnd = new PORadioButtonMenuItem();
	PORadioButtonMenuItem loStatus = new PORadioButtonMenuItem();

	/**
	 * Resource view mode submenu with Auto and then Manual, each passing its JPODjtFrame mode
	 * constant to POActionChangeResourceViewMode.
	 */
	protected POMenu moResViewType = new POMenu(JPOMessages
			.getString("POUniSheetMenuBase.menuResviewMode"));

	protected PORadioButtonMenuItem moResViewTypeManual = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moResViewTypeAuto = new PORadioButtonMenuItem();

	/**
	 * Created during field initialisation; jbInit only attaches these overlay and bounds items to
	 * the View menu.
	 */
	protected POCheckBoxMenuItem showTaskBounds = new POCheckBoxMenuItem(
			new POActionShowTaskBounds());

	protected POCheckBoxMenuItem ptTaskOverlay = new POCheckBoxMenuItem(
			new POActionPtTaskOverlay());
	protected POMenuItem ptTaskOverlayUser = new POMenuItem(
			new POActionPtTaskOverlayUser());

	/**
	 * jbInit fills this only when the TextBehindTask script adds configurations, with one
	 * POActionChangeFrameLabel2 per configuration in list order; otherwise it stays empty.
	 */
	public List<POActionChangeFrameLabel2> frameLabelActions = new ArrayList<POActionChangeFrameLabel2>();

	/**
	 * Order matters: the frame is stored before jbInit because the actions built there receive
	 * moFrame, PlanningCreateMatrixViewMenu gets the finished bar, and separator cleanup runs only
	 * after all items exist. Any exception, such as an empty mnemonic string hitting charAt(0), is
	 * logged and skips every remaining step, which leaves a partly built bar.
	 */
	public POBurdonElementsMenu(JPODjtFrame a_frame) {
		// POMenuBar receives null; the frame is kept only in this subclass's moFrame.
		super(null);
		this.moFrame = a_frame;
		try {
			this.jbInit();

			// Runs with the fully built bar and the frame, so it sees the menus that jbInit
			// attached.
			new PlanningCreateMatrixViewMenu(this, a_frame).execute();

			// Last step, so it sees the separators added by jbInit and by the step above.
			removeNotRequiredSeperators();
		} catch (Exception e) {
			LOG.error(e, e);
		}
	}

	/**
	 * Builds the whole menu tree. Menus are reassigned to POBarMenu or POWindowMenu instances
	 * before any item is added or the menu is attached with this.add, so the bar holds the
	 * populated instances. The frame-label submenu depends on what the Groovy script returns.
	 */
	protected void jbInit() throws Exception {
		// This text goes to the instance that the next statement replaces; the POBarMenu gets its
		// text from its constructor.
		moFile.setText(JPOMessages.getString("m_Datei"));
		moFile = new POBarMenu(JPOMessages.getString("m_Datei"), this.moFrame);
		// charAt(0) needs a non-empty message; an empty one throws
		// StringIndexOutOfBoundsException, which ends jbInit.
		moFile.setMnemonic(JPOMessages.getString("a_Menu_Datei").charAt(0));
		moEdit.setText(JPOMessages.getString("l_Bearbeiten"));
		moEdit = new POBarMenu(JPOMessages.getString("l_Bearbeiten"),
				this.moFrame);
		moEdit.setMnemonic(JPOMessages.getString("single_char_3").charAt(0));
		moWindow.setText(JPOMessages.getString("str_Fenster"));
		moWindow = new POWindowMenu(JPOMessages.getString("m_Fenster"),
				this.moFrame);
		moNewView.setAction(new POActionNewPlaningView(this.moFrame));
		moNewBurdElmVie
				.setAction(new POActionNewBurdonElementsView(this.moFrame));

		moViewColor.setEnabled(true);

		// Each colour item gets its own action; the order of the add calls below, not the order of
		// setAction, fixes the menu order.
		loProjItem.setAction(new POActionBVViewColorProject(moFrame));
		loProcItem.setAction(new POActionBVViewColorTask(moFrame));
		loRandItem.setAction(new POActionBVViewColorRandom(moFrame));
		loEnd.setAction(new POActionViewColorEndanger(moFrame));
		loRes.setAction(new POActionBVViewColorResColor(moFrame));
		loStatus.setAction(new POActionBVViewColorStatus(moFrame));

		loProjItem.setEnabled(true);
		loProcItem.setEnabled(true);
		loRandItem.setEnabled(true);
		loRes.setEnabled(true);
		loStatus.setEnabled(true);
		loEnd.setEnabled(true);

		moViewColor.add(loProjItem);
		moViewColor.add(loProcItem);
		moViewColor.add(loRandItem);
		moViewColor.add(loStatus);
		moViewColor.add(loEnd);
		moViewColor.add(loRes);

		// Adding the items to moGroupViewColor makes the six colour modes exclusive; none is
		// preselected here.
		moGroupViewColor.add(loProjItem);
		moGroupViewColor.add(loProcItem);
		moGroupViewColor.add(loRandItem);
		moGroupViewColor.add(loStatus);
		moGroupViewColor.add(loEnd);
		moGroupViewColor.add(loRes);

		moLabelSortInTask.setAction(new POActionBVViewChangeLabelTypeInside(
				this.moFrame));
		moLabelBehindTask.setAction(new POActionBVViewChangeLabelTypeBehind(
				this.moFrame));

		moGroupLabelSort.add(moLabelSortInTask);
		moGroupLabelSort.add(moLabelBehindTask);
		moMenuLabelSort.add(moLabelSortInTask);
		moMenuLabelSort.add(moLabelBehindTask);

		// Sets the inside position as the initial choice; the button's model updates the group's
		// selection as well.
		moLabelSortInTask.setSelected(true);

		// Each standard label item pairs a JPODjtFrame LABEL_TYPE constant with its localized
		// text; all eleven are built even when script configurations replace them in the menu.
		moFrameLabelTypeOff
				.setAction(new POActionChangeFrameLabel(this.moFrame,
						JPODjtFrame.LABEL_TYPE_OFF, JPOMessages
								.getString("POUniSheetMenuBase.off")));
		moFrameLabelTypeProjectTask
				.setAction(new POActionChangeFrameLabel(this.moFrame,
						JPODjtFrame.LABEL_TYPE_PROJECT_TASK,
						JPOMessages
								.getString("POUniSheetMenuBase.projectTask")));
		moFrameLabelTypeProjectTaskResource.setAction(new POActionChangeFrameLabel(
				this.moFrame,
				JPODjtFrame.LABEL_TYPE_PROJECT_TASK_RES,
				JPOMessages
						.getString("POUniSheetMenuBase.projectTaskResource")));
		moFrameLabelTypeTaskResource.setAction(new POActionChangeFrameLabel(
				this.moFrame,
				JPODjtFrame.LABEL_TYPE_TASK_RES,
				JPOMessages.getString("POUniSheetMenuBase.taskResourc")));
		moFrameLabelTypeProjectTaskStatus.setAction(new POActionChangeFrameLabel(
				this.moFrame,
				JPODjtFrame.LABEL_TYPE_PROJECT_TASK_STATUS,
				JPOMessages.getString("POUniSheetMenuBase.projectTaskStatus")));
		moFrameLabelTypeIdNoProjectTask.setAction(new POActionChangeFrameLabel(
				this.moFrame,
				JPODjtFrame.LABEL_TYPE_IDNO_PROJECT_TASK,
				JPOMessages.getString("POUniSheetMenuBase.idNoprojectTask")));
		moFrameLabelTypeIdNoProjectTaskResource.setAction(new POActionChangeFrameLabel(
				this.moFrame,
				JPODjtFrame.LABEL_TYPE_IDNO_PROJECT_TASK_RES,
				JPOMessages.getString("POUniSheetMenuBase.idNoprojectTaskRes")));
		moFrameLabelTypeIdNoTaskResource
				.setAction(new POActionChangeFrameLabel(
						this.moFrame,
						JPODjtFrame.LABEL_TYPE_IDNO_TASK_RES,
						JPOMessages.getString("POUniSheetMenuBase.idNoTaskRes")));
		moFrameLabelTypeIdNoProjectTaskStatus
				.setAction(new POActionChangeFrameLabel(
						this.moFrame,
						JPODjtFrame.LABEL_TYPE_IDNO_PROJECT_TASK_STATUS,
						JPOMessages
								.getString("POUniSheetMenuBase.idNoProjectTaskStatus")));
		moFrameLabelTypeTaskStatus
				.setAction(new POActionChangeFrameLabel(
						this.moFrame,
						JPODjtFrame.LABEL_TYPE_TASK_STATUS,
						JPOMessages.getString("POUniSheetMenuBase.taskStatus")));
		moFrameLabelTypeIdNoTaskStatus
				.setAction(new POActionChangeFrameLabel(
						this.moFrame,
						JPODjtFrame.LABEL_TYPE_IDNO_TASK_STATUS,
						JPOMessages.getString("POUniSheetMenuBase.idNoTaskStatus")));

		// The script sees this list under the binding name actionConfigurations; only the entries
		// it adds there reach the menu.
		Map<String, Object> loBindings = new HashMap<String, Object>();
		List<POActionChangeFrameLabelConfig> configs = new Vector<POActionChangeFrameLabelConfig>();

		loBindings.put("actionConfigurations", configs);

		// the script may fill configs with custom label actions
		POGroovyScriptEngine.executeScript("TextBehindTask", loBindings);

		// Any configuration switches to script mode, where the menu shows Off followed by one
		// radio item per config. Example: two configs give three entries, Off plus two
		// POActionChangeFrameLabel2 items, and frameLabelActions then holds two actions.
		if (configs.size() > 0) {
			moFrameLabelButtGroup.add(moFrameLabelTypeOff);
			moFrameLabelType.add(moFrameLabelTypeOff);

			for (POActionChangeFrameLabelConfig conf : configs) {
				POActionChangeFrameLabel2 action = new POActionChangeFrameLabel2(
						moFrame, conf);

				frameLabelActions.add(action);

				PORadioButtonMenuItem radioItem = new PORadioButtonMenuItem(
						action);

				moFrameLabelButtGroup.add(radioItem);
				moFrameLabelType.add(radioItem);
			}
		} else {
			// standard labels
			moFrameLabelButtGroup.add(moFrameLabelTypeOff);
			moFrameLabelButtGroup.add(moFrameLabelTypeProjectTask);
			moFrameLabelButtGroup.add(moFrameLabelTypeIdNoProjectTask);
			moFrameLabelButtGroup.add(moFrameLabelTypeProjectTaskResource);
			moFrameLabelButtGroup.add(moFrameLabelTypeTaskResource);
			moFrameLabelButtGroup.add(moFrameLabelTypeProjectTaskStatus);
			moFrameLabelButtGroup.add(moFrameLabelTypeIdNoProjectTaskResource);
			moFrameLabelButtGroup.add(moFrameLabelTypeIdNoTaskResource);
			moFrameLabelButtGroup.add(moFrameLabelTypeIdNoProjectTaskStatus);
			moFrameLabelButtGroup.add(moFrameLabelTypeTaskStatus);
			moFrameLabelButtGroup.add(moFrameLabelTypeIdNoTaskStatus);

			// The menu order pairs each plain label type with its IdNo variant; the group order
			// above differs, but the group only controls exclusivity, not display.
			moFrameLabelType.add(moFrameLabelTypeOff);
			moFrameLabelType.add(moFrameLabelTypeProjectTask);
			moFrameLabelType.add(moFrameLabelTypeIdNoProjectTask);
			moFrameLabelType.add(moFrameLabelTypeProjectTaskResource);
			moFrameLabelType.add(moFrameLabelTypeIdNoProjectTaskResource);
			moFrameLabelType.add(moFrameLabelTypeTaskResource);
			moFrameLabelType.add(moFrameLabelTypeIdNoTaskResource);
			moFrameLabelType.add(moFrameLabelTypeProjectTaskStatus);
			moFrameLabelType.add(moFrameLabelTypeIdNoProjectTaskStatus);
			moFrameLabelType.add(moFrameLabelTypeTaskStatus);
			moFrameLabelType.add(moFrameLabelTypeIdNoTaskStatus);
		}

		// Quarter sits between Month and Year, both in the group and in the menu.
		moResGrp.add(moResDay);
		moResGrp.add(moResWeek);
		moResGrp.add(moResMonth);
		moResGrp.add(moResQuar);
		moResGrp.add(moResYear);

		moViewResAggregation.add(moResDay);
		moViewResAggregation.add(moResWeek);
		moViewResAggregation.add(moResMonth);
		moViewResAggregation.add(moResQuar);
		moViewResAggregation.add(moResYear);
		// The separator divides the exclusive units from the Auto check box.
		moViewResAggregation.add(new JSeparator());
		moViewResAggregation.add(moResAuto);

		// Both modes are only added to moResViewType; neither is preselected here.
		moResViewTypeAuto
				.setAction(new POActionChangeResourceViewMode(
						this.moFrame,
						JPODjtFrame.RESOURCE_VIEW_MODE_AUTO,
						JPOMessages
								.getString("POUniSheetMenuBase.menuResviewModeAuto")));
		moResViewTypeManual
				.setAction(new POActionChangeResourceViewMode(
						this.moFrame,
						JPODjtFrame.RESOURCE_VIEW_MODE_MANUAL,
						JPOMessages
								.getString("POUniSheetMenuBase.menuResviewModeManual")));

		moResViewType.add(moResViewTypeAuto);
		moResViewType.add(moResViewTypeManual);

		// Preselects the unit the frame currently uses, but only DAY and WEEK are mapped, so any
		// other value leaves no unit selected here. Example: RESUNIT_WEEK selects moResWeek.
		if (this.moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_DAY)
			moResDay.setSelected(true);
		else if (this.moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_WEEK)
			moResWeek.setSelected(true);

		// moNewView joins the New submenu before moViewMenu is recreated by the next statement.
		moNew.add(moNewView);
		// Replaces the placeholder JMenu before any item is added and before the menu joins the
		// bar through this.add below.
		moViewMenu = new POBarMenu(JPOMessages.getString("m_Ansicht"),
				this.moFrame);
		moNewView
				.setToolTipText(JPOMessages.getString("str_Neue_Planungsansicht"));

		moNewResView.setAction(new POActionNewResourceView(this.moFrame));
		moNew.add(moNewResView);
		moNew.add(moNewBurdElmVie);

		moViewMenu.setMnemonic(JPOMessages.getString("a_Ansicht").charAt(0));
		moHelpMenu.setText("?");
		moWindow.setMnemonic(JPOMessages.getString("a_Neues_Fenster")
				.charAt(0));
		moInsertMenu.setMnemonic(JPOMessages.getString("m_Einfuegen")
				.charAt(0));
		moInsertMenu.setText(JPOMessages.getString("m_Einfuegen"));

		moNew.setText(JPOMessages.getString("Neu"));
		moNew.setMnemonic(JPOMessages.getString("a_Neu").charAt(0));
		// Sets the frame's foreground, not this bar's, to the system's inactive caption colour.
		moFrame.setForeground(SystemColor.inactiveCaption);

		moCloseWindow.setAction(new POActionCloseView(moFrame));

		// Top-level order on the bar is File, Edit, View, Insert, Window, Help; these calls must
		// follow the reassignments above, or the bar would hold the discarded placeholder menus.
		this.add(moFile);
		this.add(moEdit);
		this.add(moViewMenu);
		this.add(moInsertMenu);
		this.add(moWindow);
		this.add(this.moHelpMenu);

		moFile.add(moNew);
		// Open is added before its action is assigned later in jbInit; the item text updates when
		// setAction runs.
		moFile.add(moOpenView);
		moSaveView.setAction(new POActionSaveView(this.moFrame));
		moSaveViewAs.setAction(new POActionSaveViewAs(this.moFrame));
		moOpenView.setAction(new POActionLoadView(this.moFrame));
		moFile.add(moSaveView);
		moFile.add(moSaveViewAs);
		moFile.add(moCloseWindow);
		
		// JMenu.add(Action) builds the print item from the action, placed between separators.
		moFile.addSeparator();
		moFile.add(new POActionPrintView(this.moFrame));
		moFile.addSeparator();
		moExitApplication.setAction(new POActionExitApp(this.moFrame));
		moFile.addSeparator();
		moFile.add(moExitApplication);
		// Edit holds Undo, Redo and Remove, each added as an action so that JMenu creates the
		// items.
		moEdit.add(new POActionUndo(this.moFrame));

		moEdit.add(new POActionRedo(this.moFrame));
		moEdit.add(new POActionRemoveElement(this.moFrame));

		moViewMenu.add(moViewTimeLevel);

		moViewMenu.add(moViewColor);

		moShowSplitRes.setAction(new POActionShowSplitBottomRes(this.moFrame));
		moViewMenu.add(moShowSplitRes);

		moViewMenu.add(moViewResAggregation);
		moViewMenu.add(moMenuLabelSort);

		moViewMenu.add(moFrameLabelType);

		moViewMenu.add(moResViewType);

		// The integer given to POActionChangeResourceView tells the three views apart: Absolut 2,
		// Relativ 1, Tabelle 3, while the menu lists Absolut, Relativ, Tabelle.
		moResAbsolut.setAction(new POActionChangeResourceView(this.moFrame,
				2));

		moResRelativ.setAction(new POActionChangeResourceView(this.moFrame,
				1));

		moResTable.setAction(new POActionChangeResourceView(this.moFrame,
				3));

		moMenuAbsRel.add(moResAbsolut);
		moMenuAbsRel.add(moResRelativ);
		moMenuAbsRel.add(moResTable);

		moResAbsRel.add(moResAbsolut);
		moResAbsRel.add(moResRelativ);
		moResAbsRel.add(moResTable);

		// Selecting through the group's model fires no action event, so POActionChangeResourceView
		// does not run for this default.
		moResAbsRel.setSelected(moResRelativ.getModel(), true);

		moViewMenu.add(moMenuAbsRel);

		moViewMenuShorRelations.setAction(new POActionBVViewShowRelations(null));
		moViewMenu.add(moViewMenuShorRelations);

		moViewMenuShorRelations.setSelected(false);

		// Attaches the items created in the field initialisers, after the relations item.
		moViewMenu.add(showTaskBounds);
		moViewMenu.add(ptTaskOverlay);
		moViewMenu.add(ptTaskOverlayUser);

		// Reload is the last View entry, set off by a separator.
		moViewMenu.addSeparator();
		moViewMenu.add(new POActionReloadView(this.moFrame));

		// Day, Week, Month and Year become exclusive; none is preselected here.
		moViewTimeGrp.add(moViewTimeLevelDay);
		moViewTimeGrp.add(moViewTimeLevelWeek);
		moViewTimeGrp.add(moViewTimeLevelMonth);
		moViewTimeGrp.add(moViewTimeLevelYear);

		moViewTimeLevel.add(moViewTimeLevelDay);
		moViewTimeLevel.add(moViewTimeLevelWeek);
		moViewTimeLevel.add(moViewTimeLevelMonth);

		moViewTimeLevel.add(moViewTimeLevelYear);

		// The separator is added before Info and Help, so at this point it is the first entry of
		// the help menu.
		moHelpMenu.addSeparator();

		moInfo.setAction(new POActionShowAboutDialog(this.moFrame));
		moHelp.setAction(new POActionShowHelp(this.moFrame));
		moHelpMenu.add(moInfo);
		moHelpMenu.add(moHelp);

		// The insert action gets the same localized text key as the item's initial label.
		moInsertResource.setAction(new POActionInsertResourceSplit(moFrame,
				JPOMessages.getString("m_Belegungseinheit")));
		moInsertMenu.add(moInsertResource);

		// Each unit item gets its POActionChangeResAggregation constant; these actions are set
		// after the day or week preselection above.
		moResWeek.setAction(new POActionChangeResAggregation(moFrame,
				POActionChangeResAggregation.WEEK));

		moResDay.setAction(new POActionChangeResAggregation(moFrame,
				POActionChangeResAggregation.DAY));

		moResMonth.setAction(new POActionChangeResAggregation(moFrame,
				POActionChangeResAggregation.MONTH));

		moResQuar.setAction(new POActionChangeResAggregation(moFrame,
				POActionChangeResAggregation.QUARTER));

		moResYear.setAction(new POActionChangeResAggregation(moFrame,
				POActionChangeResAggregation.YEAR));

		// Auto uses the same action class with AUTO, although it is a check box outside moResGrp.
		moResAuto.setAction(new POActionChangeResAggregation(moFrame,
				POActionChangeResAggregation.AUTO));

		// Swing takes the submenu's own text from this action's NAME.
		moViewTimeLevel.setAction(new POActionTimeLevel(moFrame));
		// Time-level codes run opposite to the menu order: Year 0, Month 1, Week 2, Day 3, while
		// the menu lists Day, Week, Month, Year.
		moViewTimeLevelYear.setAction(new POActionChangeViewTimeLevel(moFrame,
				0));
		moViewTimeLevelMonth.setAction(new POActionChangeViewTimeLevel(moFrame,
				1));
		moViewTimeLevelWeek.setAction(new POActionChangeViewTimeLevel(moFrame,
				2));
		moViewTimeLevelDay.setAction(new POActionChangeViewTimeLevel(moFrame,
				3));
		// Like the time-level submenu, the aggregation submenu gets its label from an action set
		// on the menu itself. The Alt+F4 binding below uses WHEN_IN_FOCUSED_WINDOW, so it fires
		// whenever focus is anywhere in the window that holds this bar.
		moViewResAggregation.setAction(new POActionAggregation(moFrame));

		// Alt+F4 closes the frame
		registerKeyboardAction(new POActionCloseFrame(moFrame), KeyStroke.getKeyStroke(KeyEvent.VK_F4
				, KeyEvent.ALT_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
