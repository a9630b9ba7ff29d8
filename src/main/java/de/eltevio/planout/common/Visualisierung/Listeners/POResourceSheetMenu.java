/*
 * Builds the menu bar for a resource sheet frame and binds every entry to an action that works on
 * that frame. The constructor stores the frame, lets jbInit assemble the File, View, Resources,
 * Window and ? menus, hands the finished bar to the user exit PlanningCreateResourceViewMenu, and
 * finally calls removeNotRequiredSeperators. Radio items sit in ButtonGroups, so only one
 * aggregation unit, one time level and one display mode can be selected at a time. Subclasses can
 * contribute entries through createDefaultItems, which jbInit calls before building anything else.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionReloadResSheet;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResourceView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeViewTimeLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseFrame;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExitApp;
import de.eltevio.planout.common.Visualisierung.Actions.POActionInsertResourceSplit;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewBurdonElementsView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewPlaningView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewResourceView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionRemoveResFromView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionTimeLevel;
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
import de.eltevio.planout.python.userexit.PlanningCreateResourceViewMenu;

import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * Menüdefinition für das Ressourcensheet. Verwendet wird diese von der
 * JPODjtFrame Klasse.
 */
public class POResourceSheetMenu extends POMenuBar
{

	// Logger
	private static Category LOG = OCLogCategory.getInstance(POResourceSheetMenu.class);

	/**
	 * Referenz auf Frame der Menüleiste
	 */
	protected JPODjtFrame moFrame = null;

	/**
	 * Datei-Menü
	 */
	protected JMenu moFile = new POMenu();

	/**
	 * Vorgang Beenden
	 */
	protected POMenuItem moExitApplication = new POMenuItem(JPOMessages.getString("m_Beenden"));

	/**
	 * Drucken
	 */
	protected POMenuItem moPrintAction = new POMenuItem(JPOMessages.getString("i_Drucken_"));

	/**
	 * Menü Ansicht
	 */
	protected JMenu moViewMenu = new POMenu();

	/**
	 * Menü Zeiteinheit
	 */
	protected JMenu moViewTimeLevel = new POMenu();

	/**
	 * RadioButtonGruppe für die Zeiteinheit
	 */
	protected ButtonGroup moViewTimeGrp = new ButtonGroup();

	/**
	 * RadioButton Tag
	 */
	protected PORadioButtonMenuItem moViewTimeLevelDay = new PORadioButtonMenuItem(JPOMessages.getString("l_Tag"));

	/**
	 * RadioButton Woche
	 */
	protected PORadioButtonMenuItem moViewTimeLevelWeek = new PORadioButtonMenuItem(JPOMessages.getString("l_Woche"));

	/**
	 * RadioButton Monat
	 */
	protected PORadioButtonMenuItem moViewTimeLevelMonth = new PORadioButtonMenuItem(JPOMessages.getString("l_Monat"));

	/**
	 * RadioButton Jahr
	 */
	protected PORadioButtonMenuItem moViewTimeLevelYear = new PORadioButtonMenuItem(JPOMessages.getString("l_Jahr"));

	/**
	 * Menü Ansicht Ressourcenzusammenfassung
	 */
	protected JMenu moViewResAggregation = new POMenu();

	/**
	 * RadioButtonGruppe für die Ressourcenzusammenfassung
	 */
	protected ButtonGroup moResGrp = new ButtonGroup();

	/**
	 * RadioButton Tag
	 */
	protected PORadioButtonMenuItem moResDay = new PORadioButtonMenuItem(JPOMessages.getString("l_Tag"));

	/**
	 * RadioButton Woche
	 */
	protected PORadioButtonMenuItem moResWeek = new PORadioButtonMenuItem(JPOMessages.getString("l_Woche"));

	/**
	 * RadioButton Monat
	 */
	protected PORadioButtonMenuItem moResMonth = new PORadioButtonMenuItem(JPOMessages.getString("l_Monat"));

	/**
	 * Quartal
	 */
	protected PORadioButtonMenuItem moResQuar = new PORadioButtonMenuItem("");

	/**
	 * RadioButton Jahr
	 */
	protected PORadioButtonMenuItem moResYear = new PORadioButtonMenuItem(JPOMessages.getString("l_Jahr"));

	/**
	 * CheckBox Auto
	 */
	protected POCheckBoxMenuItem moResAuto = new POCheckBoxMenuItem("Auto");

	/**
	 * Menü ?
	 */
	protected JMenu moHelpMenu = new POMenu();

	/**
	 * Info
	 */
	protected POMenuItem moInfo = new POMenuItem(JPOMessages.getString("mb_Info"));

	/**
	 * Hilfe
	 */
	protected POMenuItem moHelp = new POMenuItem(JPOMessages.getString("mb_Hilfe"));

	/**
	 * Menü Fenster
	 */
	protected JMenu moWindow = new JMenu();

	/**
	 * Fenster Schließen
	 */
	protected POMenuItem moCloseWindow = new POMenuItem(JPOMessages.getString("b_close"));

	/**
	 * Menü Ressourcen
	 */
	protected JMenu moResourcesMenu = new POMenu();

	/**
	 * Ressource einfügen
	 */
	protected POMenuItem moInsertResource = new POMenuItem(JPOMessages.getString("m_Einfuegen"));

	/**
	 * Ressource entfernen
	 */
	protected POMenuItem moRemoveResource = new POMenuItem(JPOMessages.getString("b_Entfernen"));

	/**
	 * Menü absolute/relative Auslastung
	 */
	protected JMenu moMenuAbsRel = new POMenu(new POActionChangeResView(moFrame));

	/**
	 * RadioButtonGruppe für absolute/relative Auslastung
	 */
	protected ButtonGroup moResAbsRel = new ButtonGroup();

	/**
	 * Relativ
	 */
	protected PORadioButtonMenuItem moResRelativ = new PORadioButtonMenuItem(JPOMessages.getString("l_relative"));

	/**
	 * Absolut
	 */
	protected PORadioButtonMenuItem moResAbsolut = new PORadioButtonMenuItem(JPOMessages.getString("l_absolute"));

	/**
	 * Tabelle
	 */
	protected PORadioButtonMenuItem moResTable = new PORadioButtonMenuItem("Tabelle");

	/**
	 * Menü New
	 */
	JMenu moNew = new POMenu(JPOMessages.getString("b_com_USMB_neueAnsicht"));

	/**
	 * Ressourceneinheit Ansicht Eintrag
	 */
	POMenuItem moNewResView = new POMenuItem(JPOMessages.getString("m_Belegungseinheitenan"));

	/**
	 * Belastungseinheiten Ansicht Eintrag
	 */
	POMenuItem moNewBurdElmVie = new POMenuItem(JPOMessages.getString("m_com_USMB_Belastungsheinheiten"));

	/**
	 * Planungansicht Eintrag
	 */
	POMenuItem moNewView = new POMenuItem(JPOMessages.getString("m_Planungsansicht1"));

	/**
	 * Konstruktor für die Menüleiste
	 */
	public POResourceSheetMenu(JPODjtFrame poFrame)
	{
		// Framereferenz setzen
		super(null);
		// The frame must be stored before jbInit, because every action and the aggregation
		// preselection read moFrame. A null frame fails no later than the
		// getResourceAggregationUnit check, and that exception is caught and logged below.
		moFrame = poFrame;

		// The order matters: the user exit runs only after jbInit, so it sees the complete menu.
		// Separator cleanup runs last, so it also covers entries the exit added or removed.
		try
		{
			// Menü zusammenbauen
			jbInit();

			// Benutzerexits
			PlanningCreateResourceViewMenu loUserExit = new PlanningCreateResourceViewMenu(this, poFrame);
			// The exit receives this menu bar and the frame, so it can change the menus before the
			// separators are cleaned up.
			loUserExit.execute();

			// Nicht gebrauchte Seperatoren Löschen
			removeNotRequiredSeperators();

		}
		catch (Exception e)
		{
			// An exception from any step skips the steps after it. The constructor then finishes
			// normally with a partly built menu bar, and the failure shows only in the log.
			LOG.error(e, e);
		}
	}

	/**
	 * Einhängepunkt für Standardeinträge; hier leer
	 */
	protected void createDefaultItems()
	{

		// This is intentional
	}

	/**
	 * Erstellt das Menü
	 */
	protected void jbInit() throws Exception
	{
		// Standard-Items erzeugen
		createDefaultItems();

		moFile.setText(JPOMessages.getString("m_Datei"));
		// moFile is replaced by a frame-bound POBarMenu before any item is added, so every later
		// moFile call goes to this new instance.
		moFile = new POBarMenu(JPOMessages.getString("m_Datei"), moFrame);
		// The mnemonic is the first character of the localized string. An empty message would
		// throw here, which ends jbInit.
		moFile.setMnemonic(JPOMessages.getString("a_Menu_Datei").charAt(0));

		// Action Listener und Menüeintrag für das öffnen des Ressourcenfensters
		moNewResView.addActionListener(new POActionNewResourceView(moFrame));

		// Action Listener und Menüeintrag für das öffnen der Belastungseinheitenfenster
		moNewBurdElmVie.addActionListener(new POActionNewBurdonElementsView(moFrame));

		// Action Listener und Menüeintrag für das öffnen der Planungansichten
		moNewView.addActionListener(new POActionNewPlaningView(moFrame));

		// Menüeinträge anhängen
		moNew.add(moNewResView);
		moNew.add(moNewBurdElmVie);
		moNew.add(moNewView);
		// The New submenu is added before the separator, Close and Exit, so it becomes the top
		// entry of the File menu.
		moFile.add(moNew);

		// Fenster -> Standardmenüeintrag
		moWindow.setText(JPOMessages.getString("str_Fenster"));
		// moWindow is replaced before its mnemonic is set and before it is added to the bar, so
		// both apply to the POWindowMenu instance.
		moWindow = new POWindowMenu(JPOMessages.getString("m_Fenster"), moFrame);

		// Ansicht -> Ressourcenansicht -> Zeiteinheit
		moResGrp.add(moResDay);
		// The group makes the five aggregation units mutually exclusive. moResAuto is a checkbox
		// outside the group, so it can be on together with one of them.
		moResGrp.add(moResWeek);
		moResGrp.add(moResMonth);
		moResGrp.add(moResQuar);
		moResGrp.add(moResYear);

		// Ansicht -> Ressourcenansicht -> Zeiteinheit
		moViewResAggregation.add(moResDay);
		moViewResAggregation.add(moResWeek);
		moViewResAggregation.add(moResMonth);
		moViewResAggregation.add(moResQuar);
		moViewResAggregation.add(moResYear);
		// A separator divides the five units from the Auto checkbox.
		moViewResAggregation.add(new JSeparator());
		moViewResAggregation.add(moResAuto);

		// Preselects the radio item that matches the frame's current aggregation unit. For
		// example, RESUNIT_MONTH fails the first two tests and selects moResMonth. A value that
		// matches none of the five constants leaves every item unselected.
		if (moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_DAY)
			moResDay.setSelected(true);
		else if (moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_WEEK)
			moResWeek.setSelected(true);
		else if (moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_MONTH)
			moResMonth.setSelected(true);
		else if (moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_YEAR)
			moResYear.setSelected(true);
		else if (moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_QUARTER)
			moResQuar.setSelected(true);

		moViewMenu.setText(JPOMessages.getString("m_Ansicht"));
		// The same replace-before-use pattern as the File menu: the POBarMenu receives the
		// mnemonic and all later View entries.
		moViewMenu = new POBarMenu(JPOMessages.getString("m_Ansicht"), moFrame);
		moViewMenu.setMnemonic(JPOMessages.getString("a_Ansicht").charAt(0));

		// The help menu label is the literal "?" rather than a message key, and no mnemonic is set
		// for it.
		moHelpMenu.setText("?");

		moWindow.setMnemonic(JPOMessages.getString("a_Neues_Fenster").charAt(0));

		moResourcesMenu.setMnemonic(JPOMessages.getString("l_Ressourcen").charAt(0));
		moResourcesMenu.setText(JPOMessages.getString("l_Ressourcen"));
		moFrame.setForeground(SystemColor.inactiveCaption);

		// Schließen der Sicht. Standardmenüeintrag
		moCloseWindow.setAction(new POActionCloseView(moFrame));

		// Hinzufügen der Menüeinträge zur Menüleiste
		add(moFile);
		// The order of these add calls sets the left-to-right order on the bar: File, View,
		// Resources, Window, ?.
		add(moViewMenu);
		add(moResourcesMenu);
		add(moWindow);
		add(moHelpMenu);

		// Separator + Schließen + Beenden
		moFile.addSeparator();
		// Close view and Exit follow the separator, below the New submenu.
		moFile.add(moCloseWindow);
		moExitApplication.setAction(new POActionExitApp(moFrame));
		moFile.add(moExitApplication);

		// Ansicht -> Zeiteinheit
		moViewMenu.add(moViewTimeLevel);

		// Ansicht -> Ressourcenansicht
		moViewMenu.add(moViewResAggregation);

		// Ansicht -> absolte/relative Ressourcensicht ändern
		moResAbsolut.setAction(new POActionChangeResourceView(moFrame, POActionChangeResourceView.TYPE_ABSOLUTE));
		// Each of the three display-mode items gets its own action instance, set apart only by its
		// TYPE constant.
		moResRelativ.setAction(new POActionChangeResourceView(moFrame, POActionChangeResourceView.TYPE_RELATIVE));
		moResTable.setAction(new POActionChangeResourceView(moFrame, POActionChangeResourceView.TYPE_TABLE));
		moMenuAbsRel.add(moResAbsolut);
		moMenuAbsRel.add(moResRelativ);
		moMenuAbsRel.add(moResTable);
		// The group order differs from the menu order, which affects only exclusivity, not how the
		// items are shown.
		moResAbsRel.add(moResAbsolut);
		moResAbsRel.add(moResTable);
		moResAbsRel.add(moResRelativ);
		// Relative is preselected through the button model, whatever mode the frame currently
		// shows.
		moResAbsRel.setSelected(moResRelativ.getModel(), true);
		moViewMenu.add(moMenuAbsRel);
		moViewMenu.addSeparator();

		// Ressourcensheet neu laden
		moViewMenu.add(new JPOActionReloadResSheet(moFrame));

		// Ansicht Zeiteinheit
		moViewTimeGrp.add(moViewTimeLevelDay);
		// The time level group has four units, without the quarter that the aggregation group
		// offers.
		moViewTimeGrp.add(moViewTimeLevelWeek);
		moViewTimeGrp.add(moViewTimeLevelMonth);
		moViewTimeGrp.add(moViewTimeLevelYear);
		moViewTimeLevel.add(moViewTimeLevelDay);
		moViewTimeLevel.add(moViewTimeLevelWeek);
		moViewTimeLevel.add(moViewTimeLevelMonth);
		moViewTimeLevel.add(moViewTimeLevelYear);

		// The separator is added before Info and Help, so in the ? menu it comes ahead of both
		// items.
		moHelpMenu.addSeparator();
		moInfo.setAction(new POActionShowAboutDialog(moFrame));
		moHelp.setAction(new POActionShowHelp(moFrame));
		moHelpMenu.add(moInfo);
		moHelpMenu.add(moHelp);

		// Ressource Entfernen
		moRemoveResource.setAction(new POActionRemoveResFromView(moFrame));

		// Ressource Einfügen
		moInsertResource.setAction(new POActionInsertResourceSplit(moFrame, JPOMessages.getString("m_Einfuegen")));
		// Insert comes before Remove in the Resources menu.
		moResourcesMenu.add(moInsertResource);
		moResourcesMenu.add(moRemoveResource);

		// Hier werden die Aktionen den Menüeinträgen hinzugefügt

		// Ansicht Ressourcenzusammenfassung hinzufügen
		moResWeek.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.WEEK));
		// Every aggregation item gets its own action carrying its unit constant. moResAuto at 413
		// uses AUTO, so toggling the checkbox also goes through POActionChangeResAggregation.
		moResDay.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.DAY));
		moResMonth.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.MONTH));
		moResYear.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.YEAR));
		moResQuar.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.QUARTER));
		moResAuto.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.AUTO));

		// Zeiteinheiten hinzufügen (0 = Jahr, 1 = Monat, 2 = Woche, 3 = Tag)
		moViewTimeLevel.setAction(new POActionTimeLevel(moFrame));
		// The constants map each radio item to its time level. The submenu itself gets
		// POActionTimeLevel.
		moViewTimeLevelYear.setAction(new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.YEAR));
		moViewTimeLevelMonth.setAction(new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.MONTH));
		moViewTimeLevelWeek.setAction(new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.WEEK));
		moViewTimeLevelDay.setAction(new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.DAY));
		// No setText is called on moViewTimeLevel or moViewResAggregation in this class. Their
		// labels can only come from the actions set here.
		moViewResAggregation.setAction(new POActionAggregation(moFrame));

		// Alt + F4 schließt den Frame
		this.registerKeyboardAction(new POActionCloseFrame(moFrame),
				KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
