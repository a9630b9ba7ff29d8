/*
 * Builds the standard menu bar for a planning view frame. The constructors store the frame, then
 * jbInit fills the bar with File, Edit, View, Insert, Extras, Window and Help menus, each made by
 * its own overridable create method. After that a separator cleanup runs, and the executeUserExit
 * hook runs last. Almost every item is a protected field that a create method binds to an action
 * built with the frame, so the actions carry the behaviour and subclasses can reach or rebind any
 * item. createDefaultItems runs before the menus are built, and a Groovy script can replace the
 * fixed set of frame-label modes.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionAddProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionCalcEndangerment;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionCloseAllElements;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionInsertProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionOpenAllElements;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionTermProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAddProjectToView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAttachProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAttachProjectAtEnd;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeFrameLabel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeFrameLabel2;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeFrameLabelConfig;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResourceView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResourceViewMode;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResources;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeViewTimeLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseFrame;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseSubElements;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionColorView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyClipboard;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateEmptyProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateRelation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateReportsOnView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCutClipboard;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteElement;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDispatchAllProjectsInView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDispatchProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExitApp;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExport;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExportProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExportView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionFixProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionImportProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionInsertClipboard;
import de.eltevio.planout.common.Visualisierung.Actions.POActionInsertResourceSplit;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLoadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLockProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionMoveSumTask;
import de.eltevio.planout.common.Visualisierung.Actions.POActionMpxjExport;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewBurdonElementsView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewMultiSheetView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewPlaningView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewProjectFromPattern;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewResourceView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewTemplateView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenNewProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenNewProjectFromPattern;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenPattern;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenProjectCopy;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenSubElements;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPrintExcel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionPrintView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionRedo;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReleaseProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReload;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReloadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionRemoveElement;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveProjectAs;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveViewAs;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveViewContent;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowCompletion;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowLockManagerClient;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowMatrix;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowMultiprojectLinks;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowOptionDialog;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowPlaningTable;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowReporterClient;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowSplitBottomRes;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowSplitBottomResByTask;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowTaskBounds;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowVisualizerClientDialog;
import de.eltevio.planout.common.Visualisierung.Actions.POActionTimeLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionUndo;
import de.eltevio.planout.common.Visualisierung.Actions.POActionUnlockProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewCPM;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorEndanger;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorForecast;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorPlanDemandCompare;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorResColorByEndangerment;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorStatus;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorTI;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorTIEndangerment;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorUser;
import de.eltevio.planout.common.Visualisierung.Actions.POActionViewColorUserFilter;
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
import de.eltevio.planout.groovy.POGroovyScriptEngine;
import de.eltevio.planout.python.exception.POScriptException;

import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * 
 * 
 * Base menu bar of the planning views
 * 
 *
 */
public abstract class POUniSheetMenuBase extends POMenuBar {
	/**
	 * Frame that every frame-bound action in this bar works on. The constructors assign it only
	 * after all field initializers below have run, and jbInit dereferences it directly, so it must
	 * be non-null before jbInit starts.
	 */
	protected JPODjtFrame moFrame = null;

	/**
	 * Assigned by jbInit from createMenuFile and null until then, like the other top-level menu
	 * fields.
	 */
	protected JMenu moFile; // Dateimenu
	/**
	 * The label given here is replaced once createMenuFile calls setAction, because Swing takes a
	 * button's text from the action's name; the same holds for every item below that later
	 * receives an action.
	 */
	protected POMenuItem moSaveViewContent = new POMenuItem(JPOMessages.getString("m_Planungsdaten")); // Planungsdaten
																										// speichern
	protected POMenuItem moSaveProject = new POMenuItem(JPOMessages.getString("m_Projekt_speichern"));
	/**
	 * Created without text; its label comes entirely from the POActionSaveProjectAs bound in
	 * createMenuFile.
	 */
	protected POMenuItem moSaveProjectAs = new POMenuItem(); // Projekt
																// speichern unter
	protected POMenuItem moPrint = new POMenuItem(JPOMessages.getString("i_Drucken_")); // Drucken
	/**
	 * Bound to POActionExitApp in createMenuFile and placed after the print item, but not as the
	 * last File entry.
	 */
	protected POMenuItem moExitApplication = new POMenuItem(JPOMessages.getString("m_Beenden")); // Beenden
																									// der
																									// App

	protected JMenu moEdit;
	protected POMenuItem moCopy = new POMenuItem(JPOMessages.getString("m_Kopieren")); // Kopieren
	protected POMenuItem moInsert = new POMenuItem(JPOMessages.getString("m_Einfuegen")); // Einfuegen
	protected POMenuItem moDelete = new POMenuItem(JPOMessages.getString("mb_Loeschen")); // Loeschen
	/**
	 * Bound to POActionShowProperties and placed last in the Edit menu.
	 */
	protected POMenuItem moProperties = new POMenuItem(JPOMessages.getString("l_Eigenschaften")); // Eigenschaften

	/**
	 * View menu built by createMenuView; it holds time scale, colour mode, resource display,
	 * label, expand and collapse controls.
	 */
	protected JMenu moViewMenu;
	/**
	 * Time scale submenu; createMenuView gives it a POActionTimeLevel and fills it with the four
	 * radio items below.
	 */
	protected JMenu moViewTimeLevel = new POMenu();
	/**
	 * Keeps the four time scale items mutually exclusive; nothing is preselected in it, so it
	 * starts with no item chosen.
	 */
	protected ButtonGroup moViewTimeGrp = new ButtonGroup();
	/**
	 * Each of the four time scale items is rebound in createMenuView to a
	 * POActionChangeViewTimeLevel carrying its own unit constant.
	 */
	protected PORadioButtonMenuItem moViewTimeLevelDay = new PORadioButtonMenuItem(JPOMessages.getString("l_Tag")); // Tag
	protected PORadioButtonMenuItem moViewTimeLevelWeek = new PORadioButtonMenuItem(JPOMessages.getString("l_Woche")); // Woche
	protected PORadioButtonMenuItem moViewTimeLevelMonth = new PORadioButtonMenuItem(JPOMessages.getString("l_Monat")); // Monat
	protected PORadioButtonMenuItem moViewTimeLevelYear = new PORadioButtonMenuItem(JPOMessages.getString("l_Jahr")); // Jahr
	/**
	 * Bound to POActionShowMultiprojectLinks in createMenuView and placed among the View toggles.
	 */
	protected POMenuItem moViewShowMulitprojectLiks = new POMenuItem(JPOMessages.getString("m_com_USMB_linksAnzeigen")); // Links
																														// anzeigen

	protected POMenuItem moReload = new POMenuItem(); // Neu
														// Laden
	protected JMenuItem moReloadView = new POMenuItem(); // Ansicht
															// neu
															// laden

	protected POMenuItem moOpenAllElements = new POMenuItem(JPOMessages.getString("m_Teilvorgaenge")); // + + +
	/**
	 * Collapse-all counterpart of moOpenAllElements; both are placed at the end of the expand and
	 * collapse block of the View menu.
	 */
	protected POMenuItem moCloseAllElements = new POMenuItem(JPOMessages.getString("str_Ausblenden")); // + + +
	protected POMenuItem moOpenElement = new POMenuItem(JPOMessages.getString("m_TeilvorgEinbl")); // +
	protected POMenuItem moCloseElement = new POMenuItem(JPOMessages.getString("m_TeilvorgAusbl")); // -

	/**
	 * Colour mode submenu. createMenuView replaces this initial instance with a POMenu built from
	 * a POActionColorView, so only that later instance is ever shown in the bar.
	 */
	protected JMenu moViewColor = new POMenu(); // Farbdarstellung
	/**
	 * Groups all ten colour mode items so that choosing one clears the others.
	 */
	protected ButtonGroup moGroupViewColor = new ButtonGroup();
	/**
	 * The status and endangerment items get their actions in createMenuView; the remaining eight
	 * colour items get theirs in createDefaultItems.
	 */
	protected PORadioButtonMenuItem moViewColorStatus = new PORadioButtonMenuItem(); // Status
	protected PORadioButtonMenuItem moViewColorEndanger = new PORadioButtonMenuItem(); // Endangerment

	protected PORadioButtonMenuItem moViewColorUser = new PORadioButtonMenuItem();

	protected PORadioButtonMenuItem moViewColorUserFilter = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moViewTI = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moViewTIEndangerment = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moViewColorForecast = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moViewCPM = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moViewColorPlanDemandCompare = new PORadioButtonMenuItem();
	protected PORadioButtonMenuItem moViewColorByResColorEndan = new PORadioButtonMenuItem();

	/**
	 * Extras menu built by createMenuExtra.
	 */
	protected JMenu moExtra;
	protected POMenuItem moAnalyse = new POMenuItem(); // Auswertung
	protected POMenuItem moOptions = new POMenuItem(JPOMessages.getString("l_Optionen")); // Optionen
	protected POMenuItem moExport = new POMenuItem(JPOMessages.getString("m_Exportieren")); // Exportieren
	protected POMenuItem moMpxjExport = new POMenuItem(JPOMessages.getString("mpxjExport")); // MPXJ
																							// Export

	protected POMenuItem moCalcEndanger = new POMenuItem(); // Termingefaehrdung
															// berechnen
	protected POMenuItem moTerminate = new POMenuItem(); // Termine
															// berechnen
	protected POMenuItem moMoveSumTask = new POMenuItem();
	protected POMenuItem moChangeResources = new POMenuItem();

	// Hilfe
	JMenu moHelpMenu;
	protected POMenuItem moMenuHelpText = new POMenuItem();
	/**
	 * Info and help items of the "?" menu, bound to the about dialog and help actions in
	 * createMenuHelp.
	 */
	protected POMenuItem moInfo = new POMenuItem(JPOMessages.getString("mb_Info"));
	protected POMenuItem moHelp = new POMenuItem(JPOMessages.getString("mb_Hilfe"));

	/**
	 * Window menu from createMenuWindow, a POWindowMenu that also receives the frame.
	 */
	protected JMenu moWindow;
	/**
	 * Its close action is a separate POActionCloseView instance from the one bound to moCloseView
	 * in the File menu.
	 */
	protected POMenuItem moCloseWindow = new POMenuItem(JPOMessages.getString("b_close")); // Schliessen

	/**
	 * Placed in the View menu directly after the reload items and bound to POActionRemoveElement.
	 */
	protected POMenuItem moRemove = new POMenuItem(JPOMessages.getString("m_Entfernen")); // Entfernen

	/**
	 * Placed in the Insert menu and bound to POActionNewProjectFromPattern.
	 */
	protected POMenuItem moInsertProjectFromPattern = new POMenuItem(JPOMessages.getString("m_Projekt_aus")); // Projekt
																												// aus
																												// Muster

	protected POCheckBoxMenuItem moFix; // Fix Project
	/**
	 * The fix and dispatch check boxes are created, not merely rebound, inside createMenuExtra, so
	 * both fields stay null until it runs.
	 */
	protected POCheckBoxMenuItem moDispatch; // Dispatch Project
	protected POMenuItem moRelease = new POMenuItem(JPOMessages.getString("m_Projekt_freigeben")); // Release

	/**
	 * Two check boxes share one initial label; createMenuView binds one to
	 * POActionShowSplitBottomRes and the other to POActionShowSplitBottomResByTask, and those
	 * actions then supply the displayed text.
	 */
	protected POCheckBoxMenuItem moShowSplitRes = new POCheckBoxMenuItem(JPOMessages.getString("str_Belegungseinheiten")); // zeige
																																// Belegungseinheiten
																																// dieser
																																// Ressourcen
	protected POCheckBoxMenuItem moShowSplitResTask = new POCheckBoxMenuItem(
			JPOMessages.getString("str_Belegungseinheiten")); // zeige
																// Belegungseinheiten
																// dieser
																// Ressourcen

	protected POMenuItem moInsertProcess = new POMenuItem(JPOMessages.getString("l_Vorgang_einfuegen")); // Vorgang
																											// einfuegen
	protected POMenuItem moAddProcess = new POMenuItem(JPOMessages.getString("l_Vorgang_anfuegen")); // Vorgang
																										// anfuegen
	protected POMenuItem moCreateRelation = new POMenuItem("Vorgangsverknüpfung");

	/**
	 * Bound to POActionDeleteView and placed in the File menu after the save items.
	 */
	protected POMenuItem moDeleteView = new POMenuItem(); // Ansicht
															// loeschen

	protected POMenuItem moSave = new POMenuItem(JPOMessages.getString("m_Speichern"));

	/**
	 * Insert menu built by createMenuInsert.
	 */
	protected JMenu moInsertMenu;
	/**
	 * Project entries of the Insert menu; each receives its own action in createMenuInsert.
	 */
	protected POMenuItem moInsertNewProject = new POMenuItem(JPOMessages.getString("m_Neues_Projekt")); // Neues
																										// Projekt
	protected POMenuItem moAddProject = new POMenuItem(JPOMessages.getString("m_Bestehendes_Projekt")); // Bestehendes
																										// Projekt
	protected POMenuItem moInsertResource = new POMenuItem(JPOMessages.getString("m_Belegungseinheit")); // Add
																											// Belegungseinheit
	protected POMenuItem moOpen = new POMenuItem(); // Laden

	/**
	 * Save-as entry for the view itself, separate from moSaveProjectAs, which saves a project.
	 */
	protected POMenuItem moSaveViewAs = new POMenuItem(); // Speichern
															// unter

	protected POMenuItem moCloseView = new POMenuItem(); // Ansicht
															// schliessen

	protected JMenuItem moOpenProject = new POMenuItem(); // Projekt
															// oeffnen

	protected JMenuItem moCloseProject = new POMenuItem(); // Projekt
															// schliessen

	protected JMenuItem moOpenPattern = new POMenuItem(); // Planungsobjekte
															// einbinden

	protected JMenu moOpenNewProjectMenu = new POMenu(); // Neu
															// Projekt

	protected JMenuItem moOpenNewProject = new POMenuItem(); // Projekt
																// anlegen

	protected JMenuItem moOpenNewProjectPattern = new POMenuItem(); // Anlegen
																	// aus
																	// Muster

	protected JMenuItem moOpenProjectCopy = new POMenuItem(); // Kopie
																// anlegen

	protected JMenu moNew = new POMenu(); // Neue Ansicht

	/**
	 * Entries of the new-view submenu moNew; each is bound to its own action in createMenuFile.
	 */
	protected POMenuItem moNewResView = new POMenuItem(JPOMessages.getString("m_Belegungseinheitenan")); // Neue
																											// Belegungseinheitenansicht

	protected POMenuItem moNewBurdElmVie = new POMenuItem(JPOMessages.getString("m_com_USMB_Belastungsheinheiten")); // Neue
																														// Belastungseinheiten-Ansicht

	protected POMenuItem moNewTemplateVie = new POMenuItem(JPOMessages.getString("POUniSheetMenuBase.titleTeimplateView")); // Neue
																															// Template-Ansicht

	private static Category LOG = OCLogCategory.getInstance(POUniSheetMenuBase.class);

	/**
	 * First entry of moNew. createMenuFile sets its tool tip after setAction, so that text
	 * overrides any short description the action supplies.
	 */
	protected POMenuItem moNewView = new POMenuItem(JPOMessages.getString("m_Planungsansicht1")); // Neue
																									// Planungsansicht

	protected POMenuItem moCut = new POMenuItem(JPOMessages.getString("m_Ausschneiden")); // Ausschneiden

	// View Resource Menu Mode
	protected JPODjtAction lViewResAction = new POActionAggregation(moFrame);

	/**
	 * Resource aggregation submenu; the unit radio items below and the auto check box are added to
	 * it in createMenuView.
	 */
	protected JMenu moViewResAggregation = new POMenu(lViewResAction.getIdentifier(), lViewResAction);
	/**
	 * Groups day, week, month, quarter and year. The auto check box is outside this group, so it
	 * toggles independently of the chosen unit.
	 */
	protected ButtonGroup moResGrp = new ButtonGroup();
	protected PORadioButtonMenuItem moResDay = new PORadioButtonMenuItem(JPOMessages.getString("l_Tag")); // Tag

	protected PORadioButtonMenuItem moResWeek = new PORadioButtonMenuItem(JPOMessages.getString("l_Woche")); // Woche

	/**
	 * Month and year items; like the other unit items they are bound to
	 * POActionChangeResAggregation with their own unit constant.
	 */
	protected PORadioButtonMenuItem moResMonth = new PORadioButtonMenuItem(JPOMessages.getString("l_Monat")); // Monat

	protected PORadioButtonMenuItem moResYear = new PORadioButtonMenuItem(JPOMessages.getString("l_Jahr")); // Jahr

	/**
	 * Created with an empty label, which the POActionChangeResAggregation bound in createMenuView
	 * replaces with its name.
	 */
	protected PORadioButtonMenuItem moResQuar = new PORadioButtonMenuItem(""); // Quartal

	/**
	 * Check box rather than radio item; bound to the AUTO aggregation action.
	 */
	protected POCheckBoxMenuItem moResAuto = new POCheckBoxMenuItem(JPOMessages.getString("POUniSheetMenuBase.auto")); // Auto

	protected POMenuItem moCalendar = new POMenuItem();

	protected JPODjtAction loAction = new POActionChangeResView(moFrame);

	/**
	 * Submenu choosing how resource load is shown: absolute, relative or as a table.
	 */
	protected JMenu moMenuAbsRel = new POMenu(loAction.getIdentifier(), loAction);
	/**
	 * Makes the three display items exclusive; createMenuView marks the relative item selected.
	 */
	protected ButtonGroup moResAbsRel = new ButtonGroup();
	/**
	 * The German labels given here are replaced by the names of the POActionChangeResourceView
	 * actions bound in createMenuView.
	 */
	protected PORadioButtonMenuItem moResRelativ = new PORadioButtonMenuItem("Relativ"); // Relative
																							// Anzeige

	protected PORadioButtonMenuItem moResAbsolut = new PORadioButtonMenuItem("Absolut"); // Absolute
																							// Anzeige

	protected PORadioButtonMenuItem moResTable = new PORadioButtonMenuItem("Tabelle");

	protected POMenuItem moDebug = new POMenuItem();

	/**
	 * Bound to POActionShowPlaningTable in createMenuView.
	 */
	protected POCheckBoxMenuItem moShowPlaningTable = new POCheckBoxMenuItem("Plantafel");

	protected POCheckBoxMenuItem moShowCompletion = new POCheckBoxMenuItem();

	/**
	 * Gets its POActionShowMatrix in createDefaultItems; createMenuView only adds it to the View
	 * menu.
	 */
	protected POCheckBoxMenuItem moShowMatrixView = new POCheckBoxMenuItem();

	protected POMenuItem moAttachProjectAtEnd = new POMenuItem();

	protected POMenuItem moAttachProject = new POMenuItem();

	protected POMenuItem moCopyProject = new POMenuItem();

	protected POMenuItem moUserPlanning = new POMenuItem();

	/**
	 * Keeps the frame label choices exclusive; which items join it depends on whether the
	 * TextBehindTask script supplied configurations.
	 */
	protected ButtonGroup moFrameLabelButtGroup = new ButtonGroup();

	/**
	 * Label submenu of the View menu, filled either with the eleven fixed label modes or with Off
	 * plus the script-defined modes.
	 */
	protected POMenu moFrameLabelType = new POMenu(JPOMessages.getString("POUniSheetMenuBase.label"));

	/**
	 * Each fixed label item gets a POActionChangeFrameLabel in createMenuView with a JPODjtFrame
	 * label constant and a localized name.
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
	 * Resource view mode submenu holding the auto and manual items.
	 */
	protected POMenu moResViewType = new POMenu(JPOMessages.getString("POUniSheetMenuBase.menuResviewMode"));

	/**
	 * The manual and auto items are bound to POActionChangeResourceViewMode with the matching
	 * JPODjtFrame mode constant.
	 */
	protected PORadioButtonMenuItem moResViewTypeManual = new PORadioButtonMenuItem();

	protected PORadioButtonMenuItem moResViewTypeAuto = new PORadioButtonMenuItem();

	/**
	 * Its action is built without the frame during field initialization; createMenuView adds it
	 * last among the View toggles.
	 */
	protected POCheckBoxMenuItem showTaskBounds = new POCheckBoxMenuItem(new POActionShowTaskBounds());

	/**
	 * Script-defined label actions, filled by createMenuView only when the TextBehindTask script
	 * returns configurations and otherwise left empty. The field is public, so code outside this
	 * class can read it.
	 */
	public List<POActionChangeFrameLabel2> frameLabelActions = new ArrayList<POActionChangeFrameLabel2>();

	/**
	 * Builds the bar for a frame under the given identifier. Any exception from menu building,
	 * separator cleanup or the user exit is logged and swallowed, so the constructor always
	 * returns, possibly with only the menus added before the failure.
	 */
	public POUniSheetMenuBase(POIdentifier poIdentifier, JPODjtFrame a_frame) {
		super(poIdentifier);
		moFrame = a_frame;
		try {
			jbInit();
			// Hilfsroutine um nicht benoetigte Trennstriche zu entfernen
			removeNotRequiredSeperators();
			// Runs after the separator cleanup, so anything the hook adds is not passed through
			// it.
			executeUserExit(a_frame);
		} catch (Exception loException) {
			// The log entry is the only trace of a failure; callers get a possibly incomplete bar
			// and no exception.
			LOG.error(loException, loException);
		} // end of try-catch
	}

	/**
	 * Same build sequence as the other constructor, but with an identifier made of two empty
	 * parts.
	 */
	public POUniSheetMenuBase(JPODjtFrame poFrame) {

		super(new POIdentifier("", ""));
		moFrame = poFrame;
		try {
			jbInit();
			// Hilfsroutine um nicht benoetigte Trennstriche zu entfernen
			removeNotRequiredSeperators();
			// Same order as in the other constructor: build, remove surplus separators, then the
			// user exit.
			executeUserExit(poFrame);
		} catch (Exception loException) {
			LOG.error(loException, loException);
		}
	}

	/**
	 * Empty extension point that both constructors call last; subclasses override it to adjust the
	 * finished bar. A POScriptException it throws is caught and logged by the constructor.
	 */
	protected void executeUserExit(JPODjtFrame poFrame) throws POScriptException {
		// Hook fuer andere MenuBase Implementierungen
	}

	/**
	 *
	 * 
	 * Creates all menus
	 * 
	 */
	protected void jbInit() throws Exception {
		// Menubar dynamisch zusammen bauen
		createDefaultItems();
		// createDefaultItems has already bound actions to items that createMenuView and
		// createMenuExtra later only place, so it must stay ahead of them. A null frame fails here
		// at the latest, before any menu is added.
		moFrame.setForeground(SystemColor.inactiveCaption);

		// Menus are added left to right as File, Edit, View, Insert, Extras, Window, Help; each
		// create method returns a fresh menu that is stored in its field and then added.
		moFile = createMenuFile();
		add(moFile);

		moEdit = createMenuEdit();
		add(moEdit);

		// Built third, after Edit; an exception raised inside createMenuView leaves only File and
		// Edit in the bar.
		moViewMenu = createMenuView();
		add(moViewMenu);

		moInsertMenu = createMenuInsert();
		add(moInsertMenu);

		moExtra = createMenuExtra();
		add(moExtra);

		moWindow = createMenuWindow();
		add(moWindow);

		// The help menu is added last, so it is the rightmost menu.
		moHelpMenu = createMenuHelp();
		add(moHelpMenu);

        // Ctrl+Alt+P triggers POActionNewMultiSheetView; with WHEN_IN_FOCUSED_WINDOW it fires
        // whenever the frame's window has focus, not only when the Gantt chart does.
        moFrame.getGanttChart().registerKeyboardAction(new POActionNewMultiSheetView(this.moFrame), KeyStroke.getKeyStroke( KeyEvent.VK_P, InputEvent.CTRL_MASK | InputEvent.ALT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Alt+F4 is registered on the bar itself and runs POActionCloseFrame for this frame, also
        // for the whole focused window.
        this.registerKeyboardAction(new POActionCloseFrame(this.moFrame), KeyStroke.getKeyStroke( KeyEvent.VK_F4, InputEvent.ALT_MASK),JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	/**
	 * 
	 * 
	 * Creates window menu
	 * 
	 */
	protected JMenu createMenuWindow() {
		// POWindowMenu receives the frame as well as the title.
		JMenu loWindow = new POWindowMenu(JPOMessages.getString("m_Fenster"), moFrame); // Fenster
		// The mnemonic is the first character of a localized string; an empty message makes
		// charAt(0) throw StringIndexOutOfBoundsException, which aborts jbInit and is logged by
		// the constructor.
		loWindow.setMnemonic(JPOMessages.getString("a_Neues_Fenster").charAt(0));

		// The close item here and the one in the File menu each get their own POActionCloseView
		// instance for the same frame.
		moCloseWindow.setAction(new POActionCloseView(moFrame));
		loWindow.add(moCloseWindow);

		// Trailing separator; separators are pruned afterwards by removeNotRequiredSeperators,
		// which the constructor calls after jbInit.
		loWindow.addSeparator();

		return loWindow;
	}

	/**
	 * 
	 * 
	 * Creates view menu
	 * 
	 */
	protected JMenu createMenuView() {
		// The mnemonic comes from a separate localized key, not from the menu title.
		JMenu loView = new POBarMenu(JPOMessages.getString("m_Ansicht"), moFrame); // Ansicht
		loView.setMnemonic(JPOMessages.getString("a_Ansicht").charAt(0));

		moViewTimeLevel.setAction(new POActionTimeLevel(moFrame));

		// create option to change time level
		moViewTimeLevelYear.setAction(new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.YEAR));
		moViewTimeLevelMonth.setAction(new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.MONTH));
		moViewTimeLevelWeek.setAction(new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.WEEK));
		moViewTimeLevelDay.setAction(new POActionChangeViewTimeLevel(moFrame, POActionChangeViewTimeLevel.DAY));
		// The radio group only enforces exclusivity and is not used to set an initial selection,
		// so none of the four time scale items is checked here.
		moViewTimeGrp.add(moViewTimeLevelDay);
		moViewTimeGrp.add(moViewTimeLevelWeek);
		moViewTimeGrp.add(moViewTimeLevelMonth);
		moViewTimeGrp.add(moViewTimeLevelYear);
		// Menu order runs from day to year, independent of the order in which the actions were
		// bound above.
		moViewTimeLevel.add(moViewTimeLevelDay);
		moViewTimeLevel.add(moViewTimeLevelWeek);
		moViewTimeLevel.add(moViewTimeLevelMonth);
		moViewTimeLevel.add(moViewTimeLevelYear);
		loView.add(moViewTimeLevel);

		// Create action to change view color
		moViewColorStatus.setAction(new POActionViewColorStatus(moFrame));
		moViewColorEndanger.setAction(new POActionViewColorEndanger(moFrame));

		// All ten colour items share one group, including the eight whose actions were set in
		// createDefaultItems; group order has no effect on display order.
		moGroupViewColor.add(moViewColorStatus);
		moGroupViewColor.add(moViewColorEndanger);
		moGroupViewColor.add(moViewColorForecast);
		moGroupViewColor.add(moViewCPM);
		moGroupViewColor.add(moViewColorUser);
		moGroupViewColor.add(moViewColorUserFilter);
		moGroupViewColor.add(moViewTI);
		moGroupViewColor.add(moViewTIEndangerment);
		moGroupViewColor.add(moViewColorPlanDemandCompare);
		moGroupViewColor.add(moViewColorByResColorEndan);

		// Building the submenu from the action replaces the field's initial POMenu, so only this
		// instance ends up in the bar.
		POActionColorView loAction = new POActionColorView(moFrame);
		moViewColor = new POMenu(loAction.getIdentifier(), loAction);
		moViewColor.add(moViewColorStatus);
		moViewColor.add(moViewColorEndanger);
		moViewColor.add(moViewCPM);
		moViewColor.add(moViewColorForecast);
		moViewColor.add(moViewColorUser);
		moViewColor.add(moViewColorUserFilter);
		moViewColor.add(moViewTI);
		moViewColor.add(moViewTIEndangerment);
		moViewColor.add(moViewColorPlanDemandCompare);
		moViewColor.add(moViewColorByResColorEndan);
		// The submenu and eight items are enabled here; the plan/demand comparison and
		// resource-colour-by-endangerment items are not touched.
		moViewColor.setEnabled(true);
		moViewColorStatus.setEnabled(true);
		moViewColorEndanger.setEnabled(true);
		moViewColorForecast.setEnabled(true);
		moViewCPM.setEnabled(true);
		moViewColorUser.setEnabled(true);
		moViewColorUserFilter.setEnabled(true);
		moViewTI.setEnabled(true);
		moViewTIEndangerment.setEnabled(true);

		// Preselects the item matching the frame's colour mode. setSelected changes only the
		// button state and does not fire the action, so the frame is not recoloured. TI, TI
		// endangerment and plan/demand comparison have no branch, so for those modes, or a null
		// mode, nothing starts selected.
		POEnumViewColor loViewColor = moFrame.getViewColor();
		if (POEnumViewColor.STATUS.equals(loViewColor)) {
			moViewColorStatus.setSelected(true);
		} else if (POEnumViewColor.ENDANGERMENT.equals(loViewColor)) {
			moViewColorEndanger.setSelected(true);
		} else if (POEnumViewColor.FORECAST.equals(loViewColor)) {
			moViewColorForecast.setSelected(true);
		} else if (POEnumViewColor.CPM.equals(loViewColor)) {
			moViewCPM.setSelected(true);
		} else if (POEnumViewColor.USER.equals(loViewColor)) {
			moViewColorUser.setSelected(true);
		} else if (POEnumViewColor.USER_FILTER.equals(loViewColor)) {
			moViewColorUserFilter.setSelected(true);
		} else if (POEnumViewColor.RES_COLOR_BY_ENDAN.equals(loViewColor)) {
			moViewColorByResColorEndan.setSelected(true);
		}

		loView.add(moViewColor);

		// create action to hide bottom area
		// also POActionShowSplitResByTask to separate Action For
		// hide or show resource bars by task

		moShowSplitRes.setAction(new POActionShowSplitBottomRes(moFrame));
		loView.add(moShowSplitRes);

		// By Task State
		moShowSplitResTask.setAction(new POActionShowSplitBottomResByTask(moFrame));
		loView.add(moShowSplitResTask);

		// all time level elements are options what was selected
		moResWeek.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.WEEK));
		// Six aggregation actions, one per unit plus AUTO; the AUTO action sits on a check box
		// instead of a radio item.
		moResDay.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.DAY));
		moResMonth.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.MONTH));
		moResYear.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.YEAR));
		moResQuar.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.QUARTER));
		moResAuto.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.AUTO));

		// Display order is day, week, month, quarter, year, then a separator and the auto check
		// box; quarter comes before year here but after it in the group.
		moViewResAggregation.add(moResDay);
		moViewResAggregation.add(moResWeek);
		moViewResAggregation.add(moResMonth);
		moViewResAggregation.add(moResQuar);
		moViewResAggregation.add(moResYear);
		moViewResAggregation.add(new JSeparator());
		moViewResAggregation.add(moResAuto);
		moResGrp.add(moResDay);
		moResGrp.add(moResWeek);
		moResGrp.add(moResMonth);
		moResGrp.add(moResYear);
		moResGrp.add(moResQuar);
		// The three resource display actions differ only in their type constant.
		moResAbsolut.setAction(new POActionChangeResourceView(moFrame, POActionChangeResourceView.TYPE_ABSOLUTE));
		moResRelativ.setAction(new POActionChangeResourceView(moFrame, POActionChangeResourceView.TYPE_RELATIVE));
		moResTable.setAction(new POActionChangeResourceView(moFrame, POActionChangeResourceView.TYPE_TABLE));

		moMenuAbsRel.add(moResAbsolut);
		moMenuAbsRel.add(moResRelativ);
		moMenuAbsRel.add(moResTable);
		moResAbsRel.add(moResAbsolut);
		moResAbsRel.add(moResRelativ);
		moResAbsRel.add(moResTable);
		// Marks relative as chosen through the group's model; like setSelected on a button, this
		// changes state only and does not invoke POActionChangeResourceView.
		moResAbsRel.setSelected(moResRelativ.getModel(), true);
		// Preselects the aggregation unit from the frame. Only the day and week units have a
		// branch here, so for any other unit no radio item starts checked. Example: RESUNIT_WEEK
		// selects moResWeek, and the group clears the other units.
		if (moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_DAY)
			moResDay.setSelected(true);
		else if (moFrame.getResourceAggregationUnit() == JPODjtFrame.RESUNIT_WEEK)
			moResWeek.setSelected(true);

		loView.add(moViewResAggregation);
		loView.add(moMenuAbsRel);

		// All eleven fixed label modes are bound even when the script below replaces the menu
		// contents; in that case only the Off item is used.
		moFrameLabelTypeOff.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_OFF, JPOMessages.getString("POUniSheetMenuBase.off")));
		moFrameLabelTypeProjectTask.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_PROJECT_TASK, JPOMessages.getString("POUniSheetMenuBase.projectTask")));
		moFrameLabelTypeProjectTaskResource.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_PROJECT_TASK_RES, JPOMessages.getString("POUniSheetMenuBase.projectTaskResource")));
		moFrameLabelTypeTaskResource.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_TASK_RES, JPOMessages.getString("POUniSheetMenuBase.taskResourc")));
		
		moFrameLabelTypeProjectTaskStatus.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_PROJECT_TASK_STATUS, JPOMessages.getString("POUniSheetMenuBase.projectTaskStatus")));
		
		moFrameLabelTypeIdNoProjectTask.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_IDNO_PROJECT_TASK, JPOMessages.getString("POUniSheetMenuBase.idNoprojectTask")));
		
		moFrameLabelTypeIdNoProjectTaskResource.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_IDNO_PROJECT_TASK_RES, JPOMessages.getString("POUniSheetMenuBase.idNoprojectTaskRes")));
		
		moFrameLabelTypeIdNoTaskResource.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_IDNO_TASK_RES, JPOMessages.getString("POUniSheetMenuBase.idNoTaskRes")));
		
		moFrameLabelTypeIdNoProjectTaskStatus.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_IDNO_PROJECT_TASK_STATUS, JPOMessages.getString("POUniSheetMenuBase.idNoProjectTaskStatus")));
		
		moFrameLabelTypeTaskStatus.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_TASK_STATUS, JPOMessages.getString("POUniSheetMenuBase.taskStatus")));
		
		moFrameLabelTypeIdNoTaskStatus.setAction(new POActionChangeFrameLabel(moFrame, JPODjtFrame.LABEL_TYPE_IDNO_TASK_STATUS, JPOMessages.getString("POUniSheetMenuBase.idNoTaskStatus")));
		
		// Das Skript kann eigene Beschriftungs-Konfigurationen in die Liste eintragen
		Map<String, Object> loBindings = new HashMap<>();
		// Collects configurations that the TextBehindTask script appends through the
		// actionConfigurations binding; the script receives this same list object, so whatever it
		// adds is read back below.
		List<POActionChangeFrameLabelConfig> configs = new Vector<POActionChangeFrameLabelConfig>();
		loBindings.put("actionConfigurations", configs);
		// Runs synchronously while the View menu is built; an exception from it propagates out of
		// createMenuView and jbInit to the constructor's catch.
		POGroovyScriptEngine.executeScript("TextBehindTask", loBindings);
		
		// A non-empty list switches to script mode: Off first, then one radio item per
		// configuration in list order. Example: two configurations give a three-entry submenu, Off
		// plus two items, and frameLabelActions then holds those two actions.
		if(configs.size() > 0) {
			moFrameLabelButtGroup.add(moFrameLabelTypeOff);
			moFrameLabelType.add(moFrameLabelTypeOff);
			
			for(POActionChangeFrameLabelConfig conf : configs) {
				// Each configuration is wrapped in its own POActionChangeFrameLabel2 tied to this
				// frame.
				POActionChangeFrameLabel2 action = new POActionChangeFrameLabel2(moFrame, conf);
				
				// Recorded so that code outside this method can reach the script-defined actions
				// after construction.
				this.frameLabelActions.add(action);
				
				PORadioButtonMenuItem item = new PORadioButtonMenuItem(action);
				
				moFrameLabelButtGroup.add(item);
				moFrameLabelType.add(item);
			}
		} else {
			// Frame label
			moFrameLabelButtGroup.add(moFrameLabelTypeOff);
			// Fixed mode: the group and the menu hold the same eleven items but in different
			// orders, and only the menu order is visible.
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
		// No label item is preselected in either mode.
		loView.add(moFrameLabelType);

		//
		// Resources
		//
		// Create menu to manipulate res qualification view mode
		// Create radio button for open ressource qualification mode
		moResViewTypeAuto.setAction(new POActionChangeResourceViewMode(moFrame,
				JPODjtFrame.RESOURCE_VIEW_MODE_AUTO, JPOMessages.getString("POUniSheetMenuBase.menuResviewModeAuto")));

		// Create radio button for closed ressource qualification mode
		moResViewTypeManual.setAction(new POActionChangeResourceViewMode(moFrame,
				JPODjtFrame.RESOURCE_VIEW_MODE_MANUAL, JPOMessages.getString("POUniSheetMenuBase.menuResviewModeManual")));

		// Add possible aktion to new menu item
		loView.add(moResViewType);
		// The submenu was already added to the View menu above; Swing menus are live, so items
		// added afterwards still appear.
		moResViewType.add(moResViewTypeAuto);
		moResViewType.add(moResViewTypeManual);

		moShowPlaningTable.setAction(new POActionShowPlaningTable(moFrame));
		loView.add(moShowPlaningTable);

		// action to show the matrix view of the current multisheet
		// view
		loView.add(moShowMatrixView);

		moShowCompletion.setAction(new POActionShowCompletion(moFrame));
		loView.add(moShowCompletion);

		moViewShowMulitprojectLiks.setAction(new POActionShowMultiprojectLinks(moFrame)); // Links
																							// anzeigen
		loView.add(moViewShowMulitprojectLiks);

		// No action is set on it here; it keeps the one from its field initializer.
		loView.add(this.showTaskBounds);
		
		loView.addSeparator();
		// JMenu.add(Action) creates and returns a new item, so the field's initial POMenuItem is
		// replaced by the item actually shown.
		moReloadView = loView.add(new POActionReloadView(moFrame));
		moReload.setAction(new POActionReload(moFrame)); // Neu
															// Laden
		loView.add(moReload);

		moRemove.setAction(new POActionRemoveElement(moFrame)); // Entfernen
		loView.add(moRemove);

		loView.addSeparator();

		// Collapse comes before expand here, followed by the expand-all and collapse-all pair.
		moCloseElement.setAction(new POActionCloseSubElements(moFrame)); // -
		loView.add(moCloseElement);
		moOpenElement.setAction(new POActionOpenSubElements(moFrame)); // +
		loView.add(moOpenElement);
		moOpenAllElements.setAction(new JPOActionOpenAllElements(moFrame));
		loView.add(moOpenAllElements);
		moCloseAllElements.setAction(new JPOActionCloseAllElements(moFrame));
		loView.add(moCloseAllElements);

		// Export und Neue Ressourcen
		loView.add(new JSeparator());
		// Export and the extra burden-elements view are added through add(Action), so no field
		// keeps their items.
		loView.add(new POActionExportView());
		
		loView.add(new JSeparator());
		// Uses the three-argument constructor with true and a localized name, unlike the File menu
		// entry, which is built from the frame alone.
		loView.add(new POActionNewBurdonElementsView(moFrame, true, JPOMessages.getString("l_com_USMB_ansichtsres")));

		return loView;
	}

	/**
	 * Creates the edit menu
	 * 
	 */
	protected JMenu createMenuEdit() {

		JMenu loEdit = new POBarMenu(JPOMessages.getString("l_Bearbeiten"), moFrame); // Bearbeiten
		// The Edit mnemonic comes from a generic single-character message key.
		loEdit.setMnemonic(JPOMessages.getString("single_char_3").charAt(0));

		// Undo and redo are added as actions directly, so their items are not stored in fields.
		loEdit.add(new POActionUndo(moFrame)); // Undo
		loEdit.add(new POActionRedo(moFrame)); // Redo
		loEdit.addSeparator();

		moCut.setAction(new POActionCutClipboard(moFrame)); // Ausschneiden
		loEdit.add(moCut);
		moCopy.setAction(new POActionCopyClipboard(moFrame)); // Kopieren
		loEdit.add(moCopy);
		moInsert.setAction(new POActionInsertClipboard(moFrame)); // Einfuegen
		loEdit.add(moInsert);

		loEdit.addSeparator();

		moDelete.setAction(new POActionDeleteElement(null, moFrame)); // Loeschen
		loEdit.add(moDelete);

		loEdit.addSeparator();

		moProperties.setAction(new POActionShowProperties(moFrame)); // Eigenschaften
		loEdit.add(moProperties);

		return loEdit;
	}

	/**
	 * 
	 * 
	 * Creates insert menu
	 * 
	 */
	protected JMenu createMenuInsert() {
		// Title and mnemonic come from the same key, so the mnemonic is the title's first
		// character.
		JMenu loInsert = new POBarMenu(JPOMessages.getString("m_Einfuegen"), moFrame);
		loInsert.setMnemonic(JPOMessages.getString("m_Einfuegen").charAt(0));

		// ADD Project to view
		moAddProject.setAction(new POActionAddProjectToView(moFrame));
		loInsert.add(moAddProject);
		// Unlike most actions in this menu, this one receives an explicit POIdentifier in addition
		// to the frame.
		moInsertNewProject.setAction(new POActionCreateEmptyProject(moFrame, new POIdentifier(
				"Projektplanung.Aktionen", "Neues Projekt erstellen")));
		loInsert.add(moInsertNewProject);
		moInsertProjectFromPattern.setAction(new POActionNewProjectFromPattern(moFrame));
		loInsert.add(moInsertProjectFromPattern);
		moCopyProject.setAction(new POActionCopyProject(moFrame));
		loInsert.add(moCopyProject);

		loInsert.addSeparator();

		// Process insertion items come first, followed by the two attach-project variants.
		moInsertProcess.setAction(new JPOActionInsertProcess(moFrame));
		loInsert.add(moInsertProcess);
		moAddProcess.setAction(new JPOActionAddProcess(moFrame));
		loInsert.add(moAddProcess);
		moAttachProject.setAction(new POActionAttachProject(moFrame));
		loInsert.add(moAttachProject);
		moAttachProjectAtEnd.setAction(new POActionAttachProjectAtEnd(moFrame));
		loInsert.add(moAttachProjectAtEnd);

		loInsert.addSeparator();

		moCreateRelation.setAction(new POActionCreateRelation(moFrame));
		loInsert.add(moCreateRelation);
		loInsert.addSeparator();

		// The same localized text is used for the field's initial label and passed to the action,
		// which then supplies the item's text.
		moInsertResource.setAction(new POActionInsertResourceSplit(moFrame, JPOMessages.getString("m_Belegungseinheit")));
		loInsert.add(moInsertResource); // Insert Belegungsheinheit

		return loInsert;
	}

	/**
	 * 
	 * 
	 * Creates extra menu
	 * 
	 */
	protected JMenu createMenuExtra() {
		JMenu loExtra = new POBarMenu(JPOMessages.getString("m_Extras"), moFrame); // Extras
		loExtra.setMnemonic(JPOMessages.getString("a_Extra").charAt(0));

		// moTerminate and moMoveSumTask already carry actions from createDefaultItems; this method
		// only places them, so overriding createDefaultItems changes what these entries do.
		loExtra.add(moTerminate); // Termine berechnen
		loExtra.add(moMoveSumTask);

		moCalcEndanger.setAction(new JPOActionCalcEndangerment(moFrame)); // Termingefaehrdung
																			// berechnen
		loExtra.add(moCalcEndanger);

		moChangeResources.setAction(new POActionChangeResources(moFrame));
		loExtra.add(moChangeResources);

		loExtra.addSeparator();

		// Created here from the action instead of rebinding a field initializer, so moFix is null
		// before createMenuExtra runs.
		moFix = new POCheckBoxMenuItem(new POActionFixProject(moFrame));
		loExtra.add(moFix);

		moDispatch = new POCheckBoxMenuItem(new POActionDispatchProject(moFrame));
		loExtra.add(moDispatch);

		// One action class serves both entries; they differ only in the localized name and the
		// flag, true with the dispatch label and false with the discharge label.
		loExtra.add(new POActionDispatchAllProjectsInView(moFrame, JPOMessages.getString("POActionDispatchAllProjectsInView.name.dispatch"), true));
		loExtra.add(new POActionDispatchAllProjectsInView(moFrame, JPOMessages.getString("POActionDispatchAllProjectsInView.name.discharge"), false));
		moRelease.setAction(new POActionReleaseProject(moFrame)); // Projekt
																	// freigeben
		loExtra.add(moRelease);

		loExtra.addSeparator();

		// Fuege Schnittstellen zum Visualizer hinzu

		// um im Visualizer oeffnen zu koennen
		loExtra.add(new POActionShowVisualizerClientDialog(moFrame));
		// erzeuge die dazu korrespondiernde Aktion
		loExtra.add(new POActionShowReporterClient(moFrame));
		// stosse eine Reportbeauftragung einer Ansicht an
		loExtra.add(new POActionCreateReportsOnView(moFrame));

		moOptions.setAction(new POActionShowOptionDialog(moFrame)); // Optionen
		loExtra.add(moOptions);

		// Button fuer den LockManager, nur fuer Administratoren
		if (JPOInterface.getInstance().getActUser().isAdmin()) {
			// The lock manager entry is added only when the current user is an administrator,
			// decided once at build time; a later change of user does not add or remove it.
			loExtra.add(new POActionShowLockManagerClient(moFrame));
		}

		// The unlock and lock entries are added for every user.
		loExtra.add(new POActionUnlockProject(moFrame));
		loExtra.add(new POActionLockProject(moFrame));

		return loExtra;
	}

	/**
	 * Creates file menu
	 */
	protected JMenu createMenuFile() {
		JMenu loFile = new POBarMenu(JPOMessages.getString("m_Datei"), moFrame); // Datei
		loFile.setMnemonic(JPOMessages.getString("a_Menu_Datei").charAt(0)); // Datei
																				// Accelerator

		moNew.setText(JPOMessages.getString("b_com_USMB_neueAnsicht")); // Neue
		moNew.setMnemonic(JPOMessages.getString("a_Neu").charAt(0)); // Ansicht
		moNewView.setAction(new POActionNewPlaningView(moFrame));
		moNewView.setToolTipText(JPOMessages.getString("str_Neue_Planungsansicht"));
		moNew.add(moNewView);

		moNewResView.setAction(new POActionNewResourceView(moFrame));
		moNew.add(moNewResView);

		moNewBurdElmVie.setAction(new POActionNewBurdonElementsView(moFrame));
		moNewTemplateVie.setAction(new POActionNewTemplateView(moFrame));
		moNew.add(moNewBurdElmVie);
		moNew.add(moNewTemplateVie);

		// The new-view submenu is the first entry of the File menu.
		loFile.add(moNew);

		moOpen.setAction(new POActionLoadView(moFrame)); // Oeffnen
		loFile.add(moOpen);
		moSave.setAction(new POActionSaveView(moFrame));
		loFile.add(moSave);
		moSaveViewAs.setAction(new POActionSaveViewAs(moFrame)); // Speichern
																	// unter
		loFile.add(moSaveViewAs);

		moDeleteView.setAction(new POActionDeleteView(moFrame));
		loFile.add(moDeleteView);

		moCloseView.setAction(new POActionCloseView(moFrame)); // Ansicht
																// schliessen
		loFile.add(moCloseView);

		loFile.addSeparator();

		moOpenProject.setAction(new POActionOpenProject(moFrame)); // Projekt
																	// hinzufuegen
		loFile.add(moOpenProject);

		moCloseProject.setAction(new POActionCloseProject(moFrame)); // Projekt
																		// entfernen
		loFile.add(moCloseProject);

		moOpenPattern.setAction(new POActionOpenPattern(moFrame)); // Planungsobjekt
																	// einbinden
		loFile.add(moOpenPattern);

		// Groups the three project-creation entries below under one localized title.
		moOpenNewProjectMenu.setText(JPOMessages.getString("b_com_USMB_ProjektAnlegen"));

		moOpenNewProject.setAction(new POActionOpenNewProject(moFrame));
		moOpenNewProjectMenu.add(moOpenNewProject);

		moOpenNewProjectPattern.setAction(new POActionOpenNewProjectFromPattern(moFrame));
		moOpenNewProjectMenu.add(moOpenNewProjectPattern);

		moOpenProjectCopy.setAction(new POActionOpenProjectCopy(moFrame));
		moOpenNewProjectMenu.add(moOpenProjectCopy);
		loFile.add(moOpenNewProjectMenu);

		moSaveViewContent.setAction(new POActionSaveViewContent(moFrame));
		loFile.add(moSaveViewContent); // Speichern
										// Mit-Projektdaten
		moSaveProject.setAction(new JPODjtActionSaveProject(moFrame));
		loFile.add(moSaveProject);
		// The save-as action takes an explicit identifier followed by the frame.
		moSaveProjectAs.setAction(new POActionSaveProjectAs(new POIdentifier("Projektplanung.Aktionen",
				"Projekt speichern unter"), moFrame));
		loFile.add(moSaveProjectAs);

		loFile.addSeparator();
		// moExport is bound before the export-project and import-project actions are added, but it
		// is placed after them.
		moExport.setAction(new POActionExport(moFrame)); // Exportieren
		loFile.add(new POActionExportProject(moFrame));
		// The import action is the only entry in this menu built without the frame.
		loFile.add(new POActionImportProject());
		loFile.add(moExport);
		moMpxjExport.setAction(new POActionMpxjExport(moFrame));
		loFile.add(moMpxjExport);
		loFile.addSeparator();

		moPrint.setAction(new POActionPrintView(moFrame));
		loFile.add(moPrint);

		loFile.addSeparator();

		moExitApplication.setAction(new POActionExitApp(moFrame));
		loFile.add(moExitApplication);
		// Excel printing is appended after the exit item, making it the last File entry.
		loFile.add(new POActionPrintExcel(moFrame));
		return loFile;
	}

	/**
	 * 
	 * 
	 * Creates leading question mark menu item
	 * 
	 */
	protected JMenu createMenuHelp() {
		// A plain POMenu, not a POBarMenu like the other menus, titled "?" and given no mnemonic.
		JMenu loHelpMenu = new POMenu();
		loHelpMenu.setText("?");

		moInfo.setAction(new POActionShowAboutDialog(moFrame)); // Info
		moHelp.setAction(new POActionShowHelp(moFrame)); // Hilfe

		loHelpMenu.add(moInfo);
		loHelpMenu.add(moHelp);

		return loHelpMenu;
	}

	/**
	 * Binds actions to items that other create methods place without setting an action; jbInit
	 * calls it first. Subclasses can override it to give these items different actions, since
	 * createMenuView and createMenuExtra do not rebind them.
	 */
	protected void createDefaultItems() {
		moTerminate.setAction(new JPODjtActionTermProject(moFrame));
		moMoveSumTask.setAction(new POActionMoveSumTask(moFrame));
		moViewColorForecast.setAction(new POActionViewColorForecast(moFrame));
		moViewCPM.setAction(new POActionViewCPM(moFrame));
		moViewColorUser.setAction(new POActionViewColorUser(moFrame));
		moViewColorUserFilter.setAction(new POActionViewColorUserFilter(moFrame));
		moShowMatrixView.setAction(new POActionShowMatrix(moFrame));
		moViewTI.setAction(new POActionViewColorTI(moFrame));
		moViewTIEndangerment.setAction(new POActionViewColorTIEndangerment(moFrame));
		moViewColorPlanDemandCompare.setAction(new POActionViewColorPlanDemandCompare(moFrame));
		moViewColorByResColorEndan.setAction(new POActionViewColorResColorByEndangerment(moFrame));
	}

}
