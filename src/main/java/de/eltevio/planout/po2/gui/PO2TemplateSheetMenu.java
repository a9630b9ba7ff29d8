/*
 * Builds the File, View, Insert and Extras menus for a template sheet by overriding the
 * menu-building methods it inherits. Each method creates a fresh POBarMenu with a localized title
 * and mnemonic, binds inherited menu-item fields to action objects that all receive the same
 * frame, and adds them in display order. Several items reuse generic project actions and are then
 * relabelled with template-specific texts. Constructor arguments are passed straight to the
 * parent.
 */
package de.eltevio.planout.po2.gui;

import de.eltevio.planout.common.Visualisierung.Actions.JPOActionAddProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionCloseAllElements;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionInsertProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionOpenAllElements;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtActionSaveProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResAggregation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResourceView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeResources;
import de.eltevio.planout.common.Visualisierung.Actions.POActionChangeViewTimeLevel;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCloseSubElements;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCopyProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateEmptyProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateRelation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionExitApp;
import de.eltevio.planout.common.Visualisierung.Actions.POActionFixProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionInsertResourceSplit;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewBurdonElementsView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewPlaningView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewResourceView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionNewTemplateView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionOpenSubElements;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReload;
import de.eltevio.planout.common.Visualisierung.Actions.POActionReloadView;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveProjectAs;
import de.eltevio.planout.common.Visualisierung.Actions.POActionSaveViewContent;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowOptionDialog;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowPlaningTable;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowSplitBottomRes;
import de.eltevio.planout.common.Visualisierung.Actions.POActionTimeLevel;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POCheckBoxMenuItem;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POBarMenu;

import javax.swing.JMenu;
import javax.swing.JSeparator;

public class PO2TemplateSheetMenu extends PO2UniSheetMenu{

	public PO2TemplateSheetMenu(POIdentifier poIdentifier, JPODjtFrame frame) {
		super(poIdentifier, frame);
	}

	
	/**
	 * @return JMenu Datei
	 */
	@Override
	protected JMenu createMenuFile(){
		// The mnemonic is the first character of a localized string, so an empty translation would
		// make charAt(0) throw StringIndexOutOfBoundsException.
		JMenu loFile = new POBarMenu(JPOMessages.getString("m_Datei"), moFrame);
		loFile.setMnemonic(JPOMessages.getString("a_Menu_Datei").charAt(0));
		// moNew is the submenu holding the four new-view entries, and its label is set directly
		// rather than through an action.
		moNew.setText(JPOMessages.getString("b_com_USMB_neueAnsicht"));
		moNew.setMnemonic(JPOMessages.getString("a_Neu").charAt(0));
		moNewView.setAction(new POActionNewPlaningView(moFrame));
		moNewView.setToolTipText(JPOMessages.getString("str_Neue_Planungsansicht"));
		moNew.add(moNewView);
		
		moNewResView.setAction(new POActionNewResourceView(moFrame));

		moNew.add(moNewResView);
		moNewBurdElmVie.setAction(new POActionNewBurdonElementsView(moFrame));
		moNewTemplateVie.setAction(new POActionNewTemplateView(moFrame));		
		moNew.add(moNewBurdElmVie);
		moNew.add(moNewTemplateVie);
		loFile.add(moNew);
		loFile.addSeparator();
		
		// saves the view content
		moSaveViewContent.setAction(new POActionSaveViewContent(moFrame));
		loFile.add(moSaveViewContent);
		// setText must follow setAction, because setAction copies the action's name into the item
		// text; in the other order the generic project label would replace the template label.
		moSaveViewContent.setText(JPOMessages.getString("PO2TemplateSheetMenu.saveAllTemplates"));

		moSaveProject.setAction(new JPODjtActionSaveProject(moFrame));
		loFile.add(moSaveProject);
		// Relabelled after the action for the same reason as the item above.
		moSaveProject.setText(JPOMessages.getString("PO2TemplateSheetMenu.saveTemplate"));
		
		// The action receives a fixed two-part POIdentifier built inline rather than one passed in
		// from outside.
		moSaveProjectAs.setAction(new POActionSaveProjectAs(new POIdentifier("Projektplanung.Aktionen","Projekt speichern unter"), moFrame));
		loFile.add(moSaveProjectAs);		
		moSaveProjectAs.setText(JPOMessages.getString("PO2TemplateSheetMenu.saveTemplateAs"));
		loFile.addSeparator();
		moExitApplication.setAction(new POActionExitApp(moFrame));
		loFile.add(moExitApplication);
		return loFile;
	}
	
	/**
	 * @return JMenu View
	 */
	@Override
	protected JMenu createMenuView(){
	
		JMenu loView = new POBarMenu(JPOMessages.getString("m_Ansicht"), moFrame);
		loView.setMnemonic(JPOMessages.getString("a_Ansicht").charAt(0));
		// moViewTimeLevel is the submenu parent, and its own action is set before the level items
		// are added to it.
		moViewTimeLevel.setAction(new POActionTimeLevel(moFrame));

		// time levels: 0 = year, 1 = month, 2 = week, 3 = day
		moViewTimeLevelYear.setAction(new POActionChangeViewTimeLevel(moFrame, 0));
		moViewTimeLevelMonth.setAction(new POActionChangeViewTimeLevel(moFrame, 1));
		moViewTimeLevelWeek.setAction(new POActionChangeViewTimeLevel(moFrame, 2));
		moViewTimeLevelDay.setAction(new POActionChangeViewTimeLevel(moFrame, 3));
		// Items go into the group and the submenu in day-to-year order, the reverse of the order
		// their actions were created in, so the submenu lists Day first.
		moViewTimeGrp.add(moViewTimeLevelDay); 						
		moViewTimeGrp.add(moViewTimeLevelWeek);
		moViewTimeGrp.add(moViewTimeLevelMonth);
		moViewTimeGrp.add(moViewTimeLevelYear);
		moViewTimeLevel.add(moViewTimeLevelDay);
		moViewTimeLevel.add(moViewTimeLevelWeek);
		moViewTimeLevel.add(moViewTimeLevelMonth);
		moViewTimeLevel.add(moViewTimeLevelYear);
		loView.add(moViewTimeLevel);
		
		moShowSplitRes.setAction(new POActionShowSplitBottomRes(moFrame));
		loView.add(moShowSplitRes);

		
		// Each aggregation item gets its own action carrying one of the
		// POActionChangeResAggregation constants.
		moResWeek.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.WEEK));
		moResDay.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.DAY));
		moResMonth.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.MONTH));
		moResYear.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.YEAR));
		moResQuar.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.QUARTER));
		moResAuto.setAction(new POActionChangeResAggregation(moFrame, POActionChangeResAggregation.AUTO));
		moViewResAggregation.add(moResDay);
		moViewResAggregation.add(moResWeek);
		moViewResAggregation.add(moResMonth);
		moViewResAggregation.add(moResQuar);
		moViewResAggregation.add(moResYear);		
		// The separator sets Auto apart in the submenu; Auto is also left out of moResGrp below,
		// so only the five fixed units are joined in that group.
		moViewResAggregation.add(new JSeparator());
		moViewResAggregation.add(moResAuto);		
		moResGrp.add(moResDay);
		moResGrp.add(moResWeek);
		moResGrp.add(moResMonth);
		// Year joins the group before Quarter, unlike the submenu order, but the order of group
		// membership does not change what is displayed.
		moResGrp.add(moResYear);		
		moResGrp.add(moResQuar);		
		// resource view modes: 1 = relative, 2 = absolute, 3 = table
		moResAbsolut.setAction(new POActionChangeResourceView(moFrame, 2));
		moResRelativ.setAction(new POActionChangeResourceView(moFrame, 1));
		moResTable.setAction(new POActionChangeResourceView(moFrame, 3));
		moMenuAbsRel.add(moResAbsolut);
		moMenuAbsRel.add(moResRelativ);
		moMenuAbsRel.add(moResTable);
		moResAbsRel.add(moResAbsolut);
		moResAbsRel.add(moResRelativ);
		moResAbsRel.add(moResTable);
		// Anzeige am Start
		moResAbsRel.setSelected(moResRelativ.getModel(), true);
		// Only units 1 and 2 preselect an item: a frame value of 1 checks Day, 2 checks Week, and
		// any other value, for example 3, leaves every aggregation item unchecked.
		if (moFrame.getResourceAggregationUnit() == 1) {
			moResDay.setSelected(true);
		} else if (moFrame.getResourceAggregationUnit() == 2) {
			moResWeek.setSelected(true);
		}
		
		loView.add(moViewResAggregation);
		loView.add(moMenuAbsRel);
		moShowPlaningTable.setAction(new POActionShowPlaningTable(moFrame));
		loView.add(moShowPlaningTable);
		loView.addSeparator();
		// Unlike the other entries, this item is created by JMenu.add(Action), and the returned
		// JMenuItem is stored in moReloadView, replacing whatever the field held.
		moReloadView = loView.add(new POActionReloadView(moFrame));
		
		moReload.setAction(new POActionReload(moFrame));
		// The text is set after the action so the template label replaces the action's name.
		moReload.setText(JPOMessages.getString("PO2TemplateSheetMenu.refreshTemplate"));
		loView.add(moReload);
		loView.addSeparator();
		
		moCloseElement.setAction(new POActionCloseSubElements(moFrame));
		loView.add(moCloseElement);
		
		moOpenElement.setAction(new POActionOpenSubElements(moFrame));
		loView.add(moOpenElement);
		
		moOpenAllElements.setAction(new JPOActionOpenAllElements(moFrame));
		loView.add(moOpenAllElements);
		
		moCloseAllElements.setAction(new JPOActionCloseAllElements(moFrame));
		loView.add(moCloseAllElements);
		
		return loView;
	}
	
	/**
	 * @return JMenu Einfuegen
	 */
	@Override
	protected JMenu createMenuInsert(){
		JMenu loInsert = new POBarMenu(JPOMessages.getString("m_Einfuegen"), moFrame);
		// Here the mnemonic is the first character of the menu title itself, not of a separate
		// mnemonic key as in the other menus; an empty title would throw.
		loInsert.setMnemonic(JPOMessages.getString("m_Einfuegen").charAt(0));
		
		// Creating a template reuses the empty-project action with its own inline POIdentifier,
		// and the label is overridden afterwards.
		moInsertNewProject.setAction(new POActionCreateEmptyProject(moFrame, new POIdentifier("Projektplanung.Aktionen","Neue Vorlage erstellen")));
		moInsertNewProject.setText(JPOMessages.getString("PO2TemplateSheetMenu.newTemplate"));
		loInsert.add(moInsertNewProject);		
		
		// The copy action is built with a true flag, and its label is replaced afterwards with the
		// template wording.
		moCopyProject.setAction(new POActionCopyProject(moFrame,true));
		moCopyProject.setText(JPOMessages.getString("PO2TemplateSheetMenu.copyTemplate"));
		loInsert.add(moCopyProject);
		loInsert.addSeparator();
		
		moInsertProcess.setAction(new JPOActionInsertProcess(moFrame));
		loInsert.add(moInsertProcess);
		moAddProcess.setAction(new JPOActionAddProcess(moFrame));
		loInsert.add(moAddProcess);
		moCreateRelation.setAction(new POActionCreateRelation(moFrame));
		loInsert.add(moCreateRelation);
		loInsert.addSeparator();
		
		// The resource-split action receives a localized label string as its second argument.
		moInsertResource.setAction(new POActionInsertResourceSplit(moFrame, JPOMessages.getString("m_Belegungseinheit")));
		loInsert.add(moInsertResource);
		return loInsert;
	}
	
	/**
	 * @return JMenu Extras
	 */
	@Override
	protected JMenu createMenuExtra(){
		JMenu loExtra = new  POBarMenu(JPOMessages.getString("m_Extras"), moFrame);
		loExtra.setMnemonic(JPOMessages.getString("a_Extra").charAt(0));

		// moTerminate and moMoveSumTask are added without any action assigned in this method, so
		// they keep whatever action they already carry; only the second one is relabelled.
		loExtra.add(moTerminate);
		loExtra.add(moMoveSumTask);
		moMoveSumTask.setText(JPOMessages.getString("PO2TemplateSheetMenu.moveTemplate"));
		
		moChangeResources.setAction(new POActionChangeResources(moFrame));
		loExtra.add(moChangeResources);
			
		// moFix is replaced by a new check-box item on every call, so any previously stored
		// instance is dropped, and its text is set afterwards to the template label.
		moFix = new POCheckBoxMenuItem(new POActionFixProject(moFrame));
		moFix.setText(JPOMessages.getString("PO2TemplateSheetMenu.fixTemplate")); 
		loExtra.add(moFix);
		
		loExtra.addSeparator();
		
		// Option Dialog angedockt.	
		moOptions.setAction(new POActionShowOptionDialog(moFrame));
		loExtra.add(moOptions);

		return loExtra;
	}
	
	
	}
