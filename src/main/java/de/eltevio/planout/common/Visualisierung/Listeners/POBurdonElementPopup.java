/*
 * Builds the context menu for a single burden element entry. The constructor stores the entry and
 * then calls init, which fills the menu with actions, most of which receive that entry, so their
 * items act on the element the popup was opened for.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.planout.common.Visualisierung.Actions.POActionBVDispatchSingleTask;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVReloadSingleProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVResetFilterForProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVSetFilterForProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionBVShowProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionDeleteElement;
import de.eltevio.planout.common.Visualisierung.Actions.POActionEditUsercomment;
import de.eltevio.planout.common.Visualisierung.Actions.POActionLockProject;
import de.eltevio.planout.common.Visualisierung.Actions.POActionShowProperties;
import de.eltevio.planout.common.Visualisierung.Actions.POActionUnlockProject;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;

/**
 * Das Popupmenü für BVElemente.*/

public class POBurdonElementPopup extends POTableEntryPopup {

	private POBurdonElementEntry entry;

	public POBurdonElementPopup(POBurdonElementEntry entry) {
		super();
		// Must be assigned before init runs, because init passes this field to the action
		// constructors; in the other order they would receive null.
		this.entry = entry;
		init();
	}

	/**
	 * Items appear in the order they are added: properties, comment and delete first, then lock
	 * and unlock, project view, filter and dispatch actions, and reload last.
	 */
	private void init() {

		add(new POActionShowProperties(entry));
		add(new POActionEditUsercomment(null));
		add(new POActionDeleteElement(entry));
		
		add(new POActionLockProject(entry));
		add(new POActionUnlockProject(entry));
		
		add(new POActionBVShowProject(entry));

		add(new POActionBVSetFilterForProject(entry));
		add(new POActionBVResetFilterForProject(entry));
		add(new POActionBVDispatchSingleTask(entry));
		
		add(new POActionBVReloadSingleProject(entry));
		
	}

}
