/*
 * Builds the menu bar for the project planning frame on top of POUniSheetMenuBase. It removes some
 * File and View entries that the base adds and replaces the Insert menu with one whose actions are
 * bound to the frame. It lets a user-exit script extend the bar.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionAddProcess;
import de.eltevio.planout.common.Visualisierung.Actions.JPOActionInsertProcess;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAttachProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionAttachProjectAtEnd;
import de.eltevio.planout.common.Visualisierung.Actions.POActionCreateRelation;
import de.eltevio.planout.common.Visualisierung.Actions.POActionInsertResourceSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POBarMenu;
import de.eltevio.planout.python.exception.POScriptException;
import de.eltevio.planout.python.userexit.PlanningCreateProjectSheetMenu;

import javax.swing.JMenu;

import org.apache.log4j.Category;

/**
 * Die Menuebar für die Projektplanung
 */
public class POProjectSheetMenu extends POUniSheetMenuBase {
	/**
	 * The log category is named after POUniSheetMenu rather than this class.
	 */
	private static Category LOG = OCLogCategory.getInstance(POUniSheetMenu.class);


	/**
	 * Konstruktor
	 * 
	 * @param poIdentifier
	 *            Identifier fuer Uebersetzungen
	 * @param a_frame
	 *            Die Frame, in der sich die Menueleiste befindet
	 */
	public POProjectSheetMenu(POIdentifier poIdentifier, JPODjtFrame a_frame) {
		super(poIdentifier, a_frame);
	}

	/**
	 * Konstruktor
	 * 
	 * @param a_frame
	 *            Die Frame, in der sich die Menueleiste befindet
	 */
	public POProjectSheetMenu(JPODjtFrame a_frame) {
		super(a_frame);
	}

	/**
	 * Runs the PlanningCreateProjectSheetMenu script with this bar and the frame; a script failure
	 * propagates as POScriptException.
	 */
	@Override
	protected void executeUserExit(JPODjtFrame poFrame) throws POScriptException {
		// Let the user exit extend the menu bar.
		new PlanningCreateProjectSheetMenu(this, poFrame).execute();
	}

	@Override
	protected JMenu createMenuFile() {
		// Four entries of the base File menu are taken out again; removing an item that is not in
		// the menu leaves the menu unchanged.
		JMenu loFile = super.createMenuFile();
		loFile.remove(moSave);
		loFile.remove(moSaveViewAs);
		loFile.remove(moCloseView);
		loFile.remove(moSaveViewContent);

		return loFile;
	}

	/**
	 * Erzeugen des View-Menue.
	 * 
	 * @return <code>JMenu</code> Erstelltes View-Menue
	 */
	@Override
	protected JMenu createMenuView() {
		JMenu loView = super.createMenuView();
		loView.remove(moRemove);

		return loView;
	}

	@Override
	protected JMenu createMenuInsert() {
		// The mnemonic is the first character of the localized label, so an empty label would
		// throw StringIndexOutOfBoundsException.
		JMenu loInsert = new POBarMenu(JPOMessages.getString("m_Einfuegen"), moFrame);
		loInsert.setMnemonic(JPOMessages.getString("m_Einfuegen").charAt(0));

		// setAction replaces each inherited item's action with a new instance bound to moFrame.
		// Every call therefore creates fresh actions.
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

		// The resource split action also receives the localized unit label.
		moInsertResource.setAction(new POActionInsertResourceSplit(moFrame, JPOMessages.getString("m_Belegungseinheit")));
		loInsert.add(moInsertResource);

		
		
		return loInsert;
	}

}
