/*
 * Toggles the calendar tree model's flag for showing resources in the tree, then reloads the tree.
 */
package de.eltevio.planout.ressourceManager.workcalendar.action;

import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarManager;
import de.eltevio.planout.ressourceManager.workcalendar.POWorkcalendarTree;

import java.awt.event.ActionEvent;

public class POActionShowResInWorkcalendarTree extends POActionWorkcalendarBase{

	private POWorkcalendarManager moManager;
	private POWorkcalendarTree moTree;
	
	
	public POActionShowResInWorkcalendarTree(POWorkcalendarManager poManager) {
		super(null, JPOMessages.getString("str_Belegungseinheiten"), null, poManager.getTree());
		moManager = poManager;
	}
	
	@Override 
	public void actionPerformed(ActionEvent e) {
		if(null != moManager) {
			// Reads the tree from the manager on each call, replacing the tree stored by the base
			// class.
			moTree = moManager.getTree();
			((POWorkcalendarTree.LocalTreeModel) moTree.getModel()).setShowResInTree(
					! ((POWorkcalendarTree.LocalTreeModel) moTree.getModel()).isShowingResInTree());
			// Needed because the code above changes only the model flag, not the displayed nodes.
			moManager.reloadTree();
		}
	}

	/**
	 * Enabled for any object.
	 */
	public boolean isEnabled(Object poObject) {
		return true;
	}
}
