/*
 * Builds the menu bar for a planning frame's matrix view. The constructor stores the frame and
 * calls jbInit, which creates the File, Edit, View, Extras, Window and "?" menus and gives each
 * item an action object bound to that same frame. Afterwards it runs a
 * PlanningCreateMatrixViewMenu with this bar and the frame, and then removeNotRequiredSeperators.
 * The radio selections for view color and resource aggregation are read from the frame once, while
 * the bar is built. Items are kept in fields, some protected, so subclasses can reach them after
 * construction.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionAddProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionCalcEndangerment;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionCloseAllElements;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionInsertProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionOpenAllElements;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAddProjectToView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResources;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeViewTimeLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseFrame;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseSubElements;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionColorView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyClipboard;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateEmptyProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCutClipboard;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteElement;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDispatchProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExitApp;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExport;
import de.eltevio.planout.common.Visualisierung.Actions.POActionFixProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionInsertClipboard;
import de.eltevio.planout.common.Visualisierung.Actions.POActionInsertResourceSplit;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLoadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewMatrixView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewPlaningView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewProjectFromPattern;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewResourceView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenSubElements;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPrintView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionRedo;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReleaseProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReload;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReloadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionRemoveElement;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveViewAs;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveViewContent;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowMatrix;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowMultiprojectLinks;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowOptionDialog;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowPlaningTable;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowSplitBottomRes;
import de.eltevio.planout.common.Visualisierung.Actions.POActionTimeLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionUndo;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorEndanger;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorForecast;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorStatus;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorUser;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POEnumViewColor;
import de.eltevio.planout.common.dataObject.POIdentifier;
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
import de.eltevio.planout.python.userexit.PlanningCreateMatrixViewMenu;

import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * Menus are added to this bar itself, and the Alt+F4 binding is registered on it as well.
 */
public class POMatrixSheetMenu extends POMenuBar {
	/**
	 * Used only to record an exception thrown while the constructor builds the menus.
	 */
	private static Category LOG = OCLogCategory.getInstance(POMatrixSheetMenu.class);

	/**
	 * Assigned in the constructor before jbInit runs. This order matters because jbInit and
	 * createDefaultItems pass this frame to every action constructor and read its view color and
	 * resource unit.
	 */
	protected JPODjtFrame moFrame = null;

	JPOInterface myInterface = JPOInterface.getInstance();

	/**
	 * Starts as a plain POMenu. jbInit replaces it with a POBarMenu before adding it to the bar,
	 * and does the same with moEdit and moWindow.
	 */
	JMenu moFile = new POMenu();
	/**
	 * Field initializers run after the super call and before the constructor body, so every label
	 * is looked up through JPOMessages at that point.
	 */
	POMenuItem moSaveViewContent = new POMenuItem(JPOMessages.getString("m_Planungsdaten"));
	POMenuItem moOpenProject = new POMenuItem(JPOMessages.getString("m_com_MSM_openProjekt"));
	POMenuItem moSaveProject = new POMenuItem(JPOMessages.getString("m_Projekt_speichern"));
	POMenuItem moPrint = new POMenuItem(JPOMessages.getString("i_Drucken_"));
	POMenuItem moExitApplication = new POMenuItem(JPOMessages.getString("m_Beenden"));
	JMenu moEdit = new JMenu();
	POMenuItem moCopy = new POMenuItem(JPOMessages.getString("m_Kopieren"));
	POMenuItem moInsert = new POMenuItem(JPOMessages.getString("m_Einfuegen"));

	POMenuItem moDelete = new POMenuItem(JPOMessages.getString("mb_Loeschen"));
	POMenuItem moProperties = new POMenuItem(JPOMessages.getString("l_Eigenschaften"));
	/**
	 * Stays null until jbInit builds it as a POBarMenu.
	 */
	JMenu moViewMenu;
	JMenu moViewTimeLevel = new POMenu();
	/**
	 * Makes the four time-level radio items mutually exclusive. jbInit does not select any of them
	 * at the start.
	 */
	ButtonGroup moViewTimeGrp = new ButtonGroup();
	PORadioButtonMenuItem moViewTimeLevelDay = new PORadioButtonMenuItem(JPOMessages.getString("l_Tag"));
	PORadioButtonMenuItem moViewTimeLevelWeek = new PORadioButtonMenuItem(JPOMessages.getString("l_Woche"));
	PORadioButtonMenuItem moViewTimeLevelMonth = new PORadioButtonMenuItem(JPOMessages.getString("l_Monat"));
	PORadioButtonMenuItem moViewTimeLevelYear = new PORadioButtonMenuItem(JPOMessages.getString("l_Jahr"));
	POMenuItem moViewShowMulitprojectLiks = new POMenuItem(JPOMessages.getString("m_com_MSM_linksAnzeigen"));
	/**
	 * Created without a label. jbInit sets its text and then attaches its action.
	 */
	POMenuItem moReload = new POMenuItem();
	POMenuItem moOpenAllElements = new POMenuItem(JPOMessages.getString("m_Teilvorgaenge"));
	POMenuItem moCloseAllElements = new POMenuItem(JPOMessages.getString("str_Ausblenden"));
	POMenuItem moOpenElement = new POMenuItem(JPOMessages.getString("m_TeilvorgEinbl"));
	POMenuItem moCloseElement = new POMenuItem(JPOMessages.getString("m_TeilvorgAusbl"));
	JMenu moViewColor = new POMenu();
	/**
	 * Holds the four view-color radio items. jbInit selects at most one of them, based on the
	 * frame's current color.
	 */
	ButtonGroup moGroupViewColor = new ButtonGroup();
	PORadioButtonMenuItem moViewColorStatus = new PORadioButtonMenuItem();
	PORadioButtonMenuItem moViewColorEndanger = new PORadioButtonMenuItem();
	/**
	 * The actions for these two color items are attached in createDefaultItems, not in jbInit.
	 */
	protected PORadioButtonMenuItem moViewColorUser = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moViewColorForecast = new PORadioButtonMenuItem();
	/**
	 * Stays null until jbInit builds it as a POBarMenu.
	 */
	protected JMenu moExtra;
	POMenuItem moAnalyse = new POMenuItem();
	POMenuItem moOptions = new POMenuItem(JPOMessages.getString("l_Optionen"));
	POMenuItem moExport = new POMenuItem(JPOMessages.getString("m_Exportieren"));

	POMenuItem moCalcEndanger = new POMenuItem();
	protected POMenuItem moTerminate = new POMenuItem();

	protected POMenuItem moChangeResources = new POMenuItem();
	JMenu moHelpMenu = new POMenu();
	POMenuItem moInfo = new POMenuItem(JPOMessages.getString("mb_Info"));
	POMenuItem moHelp = new POMenuItem(JPOMessages.getString("mb_Hilfe"));

	JMenu moWindow = new JMenu();
	POMenuItem moCloseWindow = new POMenuItem(JPOMessages.getString("b_close"));

	JMenuItem moRemove = new POMenuItem(JPOMessages.getString("m_Entfernen"));

	protected POMenuItem moInsertProjectFromPattern = new POMenuItem(JPOMessages
			.getString("m_Projekt_aus"));
	/**
	 * Both items are built in jbInit directly from their actions, so they are null before that.
	 */
	POCheckBoxMenuItem moFix, moDispatch;
	POMenuItem moRelease = new POMenuItem(JPOMessages.getString("m_Projekt_freigeben"));
	POCheckBoxMenuItem moShowSplitRes = new POCheckBoxMenuItem(JPOMessages
			.getString("str_Belegungseinheiten"));
	POMenuItem moInsertProcess = new POMenuItem(JPOMessages.getString("l_Vorgang_einfuegen"));
	POMenuItem moAddProcess = new POMenuItem(JPOMessages.getString("l_Vorgang_anfuegen"));
	POMenuItem moDeleteView = new POMenuItem();
	POMenuItem moSave = new POMenuItem(JPOMessages.getString("m_Speichern"));

	/**
	 * Both connect items are added to the File menu and then hidden at the end of jbInit. The
	 * separator in front of them is added without being hidden.
	 */
	protected POMenuItem moConnect = new POMenuItem();
	protected POMenuItem moDisconnect = new POMenuItem();
	protected JComponent moConnectSeparator = new JPopupMenu.Separator();

	/**
	 * jbInit gives this menu its label and mnemonic and adds the resource item to it.
	 */
	protected JMenu moInsertMenu = new POMenu();
	POMenuItem moInsertNewProject = new POMenuItem(JPOMessages.getString("m_Neues_Projekt"));
	POMenuItem moAddProject = new POMenuItem(JPOMessages.getString("m_Bestehendes_Projekt"));
	POMenuItem moInsertResource = new POMenuItem(JPOMessages.getString("m_Belegungseinheit"));
	POMenuItem moOpen = new POMenuItem();
	POMenuItem moSaveViewAs = new POMenuItem();
	POMenuItem moCloseView = new POMenuItem();
	JMenu moNew = new POMenu();
	POMenuItem moNewResView = new POMenuItem(JPOMessages.getString("m_Belegungseinheitenan"));
	POMenuItem moNewView = new POMenuItem(JPOMessages.getString("m_Planungsansicht1"));
	POMenuItem moNewMatrixView = new POMenuItem();

	POMenuItem moCut = new POMenuItem(JPOMessages.getString("m_Ausschneiden"));
	JMenu moViewResAggregation = new POMenu();

	/**
	 * Makes the day and week aggregation items mutually exclusive.
	 */
	ButtonGroup moResGrp = new ButtonGroup();

	PORadioButtonMenuItem moResDay = new PORadioButtonMenuItem(JPOMessages.getString("l_Tag"));
	PORadioButtonMenuItem moResWeek = new PORadioButtonMenuItem(JPOMessages.getString("l_Woche"));
	POMenuItem moCalendar = new POMenuItem();
	POMenuItem moDebug = new POMenuItem();
	private POCheckBoxMenuItem moShowPlaningTable = new POCheckBoxMenuItem(JPOMessages
			.getString("b_com_MSM_plantafel"));
	/**
	 * Checked in createDefaultItems once its action is attached.
	 */
	protected POCheckBoxMenuItem moShowMatrixView = new POCheckBoxMenuItem();

	// Menü der MatrixView
	public POMatrixSheetMenu(JPODjtFrame aoFrame) {
		super(null);
		moFrame = aoFrame;
		// All three steps share one try block. If jbInit throws, for example from charAt(0) on an
		// empty message, the next two steps are skipped. The error is only logged, and the
		// constructor returns a partly built bar.
		try {
			jbInit();
			// Runs after jbInit, so it receives a bar whose menus and fields are already filled.
			new PlanningCreateMatrixViewMenu(this, aoFrame).execute();
			// Runs last, so it works on the menus as left by the previous step.
			removeNotRequiredSeperators();
		} catch (Exception loExc) {
			LOG.error((Object) loExc, loExc);
		}
	}

	/**
	 * Call order matters here. createDefaultItems runs first. The menu fields are replaced before
	 * they are added to the bar. Any exception propagates to the constructor.
	 */
	protected void jbInit() throws Exception {
		createDefaultItems();
		// This text is set on the initial POMenu, which the next line replaces. The POBarMenu
		// takes its label from its own constructor argument.
		moFile.setText(JPOMessages.getString("m_Datei"));
		moFile = new POBarMenu(JPOMessages.getString("m_Datei"), moFrame);
		// The mnemonic is the first character of a localized string. An empty string would throw
		// StringIndexOutOfBoundsException here and end jbInit.
		moFile.setMnemonic(JPOMessages.getString("a_Menu_Datei").charAt(0));
		moEdit.setText(JPOMessages.getString("l_Bearbeiten"));
		moEdit = new POBarMenu(JPOMessages.getString("l_Bearbeiten"), moFrame);
		moEdit.setMnemonic(JPOMessages.getString("single_char_3").charAt(0));
		moWindow.setText(JPOMessages.getString("str_Fenster"));
		// The field is replaced with a POWindowMenu bound to the frame. This happens before the
		// field is added to the bar and filled.
		moWindow = new POWindowMenu(JPOMessages.getString("m_Fenster"), moFrame);
		moNewView.setAction(new POActionNewPlaningView(moFrame));
		moViewColor.setEnabled(true);
		moViewColor.setDoubleBuffered(false);
		moViewColorStatus.setEnabled(true);
		moViewColorEndanger.setEnabled(true);
		moViewColorForecast.setEnabled(true);
		moViewColorUser.setEnabled(true);
		// Selects the radio item that matches the frame's current color. equals is called on the
		// constant, so a null color does not throw; it simply selects nothing, as does any color
		// other than the four listed.
		POEnumViewColor loViewColor = moFrame.getViewColor();
		if (POEnumViewColor.STATUS.equals(loViewColor))
			moViewColorStatus.setSelected(true);
		else if (POEnumViewColor.ENDANGERMENT.equals(loViewColor))
			moViewColorEndanger.setSelected(true);
		else if (POEnumViewColor.FORECAST.equals(loViewColor))
			moViewColorForecast.setSelected(true);
		else if (POEnumViewColor.USER.equals(loViewColor))
			moViewColorUser.setSelected(true);

		// The items are grouped before the selection below, so one selection clears the other.
		moResGrp.add(moResDay);
		moResGrp.add(moResWeek);
		moViewResAggregation.add(moResDay);
		moViewResAggregation.add(moResWeek);
		// aggregation unit: 1 = day, 2 = week
		if (moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_DAY)
			moResDay.setSelected(true);
		else if (moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_WEEK)
			moResWeek.setSelected(true);

		moNew.add(moNewView);
		// The View and Extras menus are created here, before anything is added to them.
		moViewMenu = new POBarMenu(JPOMessages.getString("m_Ansicht"), moFrame);
		moExtra = new POBarMenu(JPOMessages.getString("m_Extras"), moFrame);
		moNewView.setToolTipText(JPOMessages.getString("str_Neue_Planungsansicht"));
		moNewResView.setAction(new POActionNewResourceView(moFrame));
		moNew.add(moNewResView);
		moViewMenu.setMnemonic(JPOMessages.getString("a_Ansicht").charAt(0));
		moReload.setText(JPOMessages.getString("l_Aktualisieren"));
		moViewColorStatus.setText(JPOMessages.getString("l_Status"));
		moViewColorEndanger.setText(JPOMessages.getString("str_Gef_hrdung"));
		moExtra.setMnemonic(JPOMessages.getString("a_Extra").charAt(0));
		moAnalyse.setText(JPOMessages.getString("m_Projektanalyse"));
		moCalcEndanger.setText(JPOMessages.getString("m_Gefaehrdung_berechnen"));
		moHelpMenu.setText("?");
		moWindow.setMnemonic(JPOMessages.getString("a_Neues_Fenster").charAt(0));
		moInsertMenu.setMnemonic(JPOMessages.getString("m_Einfuegen").charAt(0));
		moInsertMenu.setText(JPOMessages.getString("m_Einfuegen"));
		moNew.setText(JPOMessages.getString("Neu"));
		moNew.setMnemonic(JPOMessages.getString("a_Neu").charAt(0));
		// This sets the foreground color of the frame, not of this bar.
		moFrame.setForeground(SystemColor.inactiveCaption);

		// The order of these add calls gives the left-to-right order in the bar. moFile, moEdit
		// and moWindow must already hold their replacement menus here, or the discarded POMenu
		// instances would be shown instead.
		add(moFile);
		add(moEdit);
		add(moViewMenu);
		add(moExtra);
		add(moWindow);
		add(moHelpMenu);

		// Within each menu, items and separators appear in the order they are added below.
		moFile.add(moNew);
		moOpen.setAction(new POActionLoadView(moFrame));
		moSave.setAction(new POActionSaveView(moFrame));
		moFile.add(moSave);
		moSaveViewAs.setAction(new POActionSaveViewAs(moFrame));
		moFile.add(moSaveViewAs);
		moDeleteView.setAction(new POActionDeleteView(moFrame));
		moCloseView.setAction(new POActionCloseView(moFrame));
		moFile.add(moCloseView);
		moFile.addSeparator();

		moOpenProject.setAction(new POActionOpenProject(moFrame));
		moFile.add(moOpenProject);

		moSaveProject.setAction(new JPODjtActionSaveProject(moFrame));

		moFile.add(moSaveProject);

		moSaveViewContent.setAction(new POActionSaveViewContent(moFrame));

		moExport.setAction(new POActionExport(moFrame));
		moFile.add(moExport);

		// The separator and the two connect items take their place in the File menu here. The
		// setVisible(false) calls at the end of jbInit hide the two items.
		moFile.add(moConnectSeparator);
		moFile.add(moConnect);

		moFile.add(moDisconnect);
		moFile.addSeparator();

		moPrint.setAction(new POActionPrintView(moFrame));
		moFile.add(moPrint);
		moFile.addSeparator();

		moExitApplication.setAction(new POActionExitApp(moFrame));
		moFile.add(moExitApplication);

		moCut.setAction(new POActionCutClipboard(moFrame));
		moCopy.setAction(new POActionCopyClipboard(moFrame));
		moInsert.setAction(new POActionInsertClipboard(moFrame));
		moDelete.setAction(new POActionDeleteElement(null, moFrame));
		moProperties.setAction(new POActionShowProperties(moFrame));
		// JMenu.add(Action) builds a new menu item from the action, so undo and redo have no field
		// of their own.
		moEdit.add(new POActionUndo(moFrame));
		moEdit.add(new POActionRedo(moFrame));
		moEdit.addSeparator();
		moEdit.add(moProperties);

		moViewMenu.add(moViewTimeLevel);
		moViewMenu.add(moViewColor);
		moShowSplitRes.setAction(new POActionShowSplitBottomRes(moFrame));
		moViewMenu.add(moShowSplitRes);
		moViewMenu.add(moViewResAggregation);
		moShowPlaningTable.setAction(new POActionShowPlaningTable(moFrame));
		// The matrix-view checkbox, set up and checked in createDefaultItems, is placed in the
		// View menu here.
		moViewMenu.add(moShowMatrixView);
		moViewShowMulitprojectLiks.setAction(new POActionShowMultiprojectLinks(moFrame));
		moViewMenu.add(moViewShowMulitprojectLiks);

		moViewMenu.addSeparator();
		// This reload-view entry is built from the action like undo and redo. moReload below is a
		// separate item with its own action.
		moViewMenu.add(new POActionReloadView(moFrame));
		moReload.setAction(new POActionReload(moFrame));
		moViewMenu.add(moReload);

		moRemove.setAction(new POActionRemoveElement(moFrame));

		moViewMenu.addSeparator();
		moCloseElement.setAction(new POActionCloseSubElements(moFrame));
		moViewMenu.add(moCloseElement);

		moOpenElement.setAction(new POActionOpenSubElements(moFrame));

		moViewMenu.add(moOpenElement);

		moOpenAllElements.setAction(new JPOActionOpenAllElements(moFrame));

		moViewMenu.add(moOpenAllElements);

		moCloseAllElements.setAction(new JPOActionCloseAllElements(moFrame));
		moViewMenu.add(moCloseAllElements);

		// Each time-level item joins the group before the submenu, so the group and the menu list
		// the items in the same order.
		moViewTimeGrp.add(moViewTimeLevelDay);
		moViewTimeGrp.add(moViewTimeLevelWeek);
		moViewTimeGrp.add(moViewTimeLevelMonth);
		moViewTimeGrp.add(moViewTimeLevelYear);

		moViewTimeLevel.add(moViewTimeLevelDay);
		moViewTimeLevel.add(moViewTimeLevelWeek);
		moViewTimeLevel.add(moViewTimeLevelMonth);
		moViewTimeLevel.add(moViewTimeLevelYear);

		// Status and endangerment join the group before the submenu's own action is set, and
		// forecast and user join after it. All four end up in one group, listed as status,
		// endangerment, forecast, user.
		moGroupViewColor.add(moViewColorStatus);
		moGroupViewColor.add(moViewColorEndanger);
		moViewColor.add(moViewColorStatus);
		moViewColor.add(moViewColorEndanger);
		// The submenu itself also carries an action, separate from the actions of the four items
		// inside it.
		moViewColor.setAction(new POActionColorView(moFrame));
		moGroupViewColor.add(moViewColorForecast);
		moViewColor.add(moViewColorForecast);
		moGroupViewColor.add(moViewColorUser);
		moViewColor.add(moViewColorUser);

		moCalcEndanger.setAction(new JPOActionCalcEndangerment(moFrame));

		moChangeResources.setAction(new POActionChangeResources(moFrame));

		moExtra.add(moAnalyse);
		moExtra.addSeparator();
		// These checkbox items are built straight from their actions. They exist only from this
		// point on.
		moFix = new POCheckBoxMenuItem(new POActionFixProject(moFrame));
		moDispatch = new POCheckBoxMenuItem(new POActionDispatchProject(moFrame));
		moRelease.setAction(new POActionReleaseProject(moFrame));

		moOptions.setAction(new POActionShowOptionDialog(moFrame));
		moExtra.add(moOptions);
		moInfo.setAction(new POActionShowAboutDialog(moFrame));

		moHelp.setAction(new POActionShowHelp(moFrame));
		moHelpMenu.add(moInfo);
		moHelpMenu.add(moHelp);
		// Uses the same action class as the File menu's close-view item, but a separate instance.
		moCloseWindow.setAction(new POActionCloseView(moFrame));
		moWindow.add(moCloseWindow);
		moWindow.addSeparator();

		moAddProject.setAction(new POActionAddProjectToView(moFrame));

		// The action receives the frame together with a two-part POIdentifier.
		moInsertNewProject.setAction(
				new POActionCreateEmptyProject(
						moFrame,
						new POIdentifier("Projektplanung.Aktionen", "Neues Projekt erstellen")));

		moInsertProjectFromPattern.setAction(new POActionNewProjectFromPattern(moFrame));

		moInsertProcess.setAction(new JPOActionInsertProcess(moFrame));

		moAddProcess.setAction(new JPOActionAddProcess(moFrame));

		// The same message key serves as both this item's label and the second argument to the
		// action.
		moInsertResource.setAction(
				new POActionInsertResourceSplit(moFrame, JPOMessages.getString("m_Belegungseinheit")));
		moInsertMenu.add(moInsertResource);

		// The constants from POActionChangeResAggregation decide which unit each radio item
		// applies.
		moResWeek.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.WEEK));
		moResDay.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.DAY));
		moViewColorStatus.setAction(new POActionViewColorStatus(moFrame));
		moViewColorEndanger.setAction(new POActionViewColorEndanger(moFrame));
		// The time-level submenu gets its own action, in addition to the action on each of its
		// items.
		moViewTimeLevel.setAction(new POActionTimeLevel(moFrame));
		// time levels: 0 = year, 1 = month, 2 = week, 3 = day
		moViewTimeLevelYear.setAction(
				new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.YEAR));
		moViewTimeLevelMonth.setAction(
				new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.MONTH));
		moViewTimeLevelWeek.setAction(
				new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.WEEK));
		moViewTimeLevelDay.setAction(
				new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.DAY));
		// The aggregation submenu gets its own action, separate from those of its day and week
		// items.
		moViewResAggregation.setAction(new POActionAggregation(moFrame));

		// closing the frame with keyboard action (Alt+F4)
		this.registerKeyboardAction(
				new POActionCloseFrame(moFrame),
				KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK),
				WHEN_IN_FOCUSED_WINDOW);
		// Hidden after all menus are built. They stay hidden unless something later calls
		// setVisible(true) on these protected fields.
		moConnect.setVisible(false);
		moDisconnect.setVisible(false);
	}
	   /**
	    * Attaches actions to the forecast and user color items and to the two matrix-view items,
	    * then checks the matrix-view box. jbInit calls this before anything else, so moFrame is
	    * already set but no menu has been built yet. An override therefore runs at that same
	    * point. The new-matrix-view action is created without the frame.
	    */
	   protected void createDefaultItems() {
	      moViewColorForecast.setAction(new POActionViewColorForecast(moFrame));
	      moViewColorUser.setAction(new POActionViewColorUser(moFrame));
	      moNewMatrixView.setAction(new POActionNewMatrixView());
	      moShowMatrixView.setAction(new POActionShowMatrix(moFrame));
	      // The checkbox is selected after its action has been attached.
	      moShowMatrixView.setSelected(true);
	   }

}
