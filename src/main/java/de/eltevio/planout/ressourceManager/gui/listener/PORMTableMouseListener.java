/*
 * Opens a one-entry context menu for editing several capacities on whichever of press or release
 * is the platform's popup trigger. The action's identifier is derived from this listener's full
 * identifier.
 */
package de.eltevio.planout.ressourceManager.gui.listener;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditMultiCapacityAction;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class PORMTableMouseListener extends MouseAdapter{
	
	private POIdentifier moIdentifier;

	public PORMTableMouseListener(POIdentifier poIdentifier) {
		super();
		this.moIdentifier=poIdentifier;	
	}
	
	/**
	 * Both press and release are checked, because Swing platforms differ on which of them is the
	 * popup trigger.
	 */
	public void mousePressed(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			showPopup(evt.getPoint(),(Component) evt.getSource());
		} 
	}

	public void mouseReleased(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			showPopup(evt.getPoint(),(Component) evt.getSource());
		} 
	}
	
	/**
	 * The menu is rebuilt each time and shown at the click point, relative to the component that
	 * received the event.
	 */
	private void showPopup(Point p, Component comp) {
		JPopupMenu loPopup = new JPopupMenu();
	    loPopup.add(new PORMEditMultiCapacityAction(
					new POIdentifier(moIdentifier.getFullIdentifier(), "Kapazitäten editieren")));
		loPopup.show(comp,(int) p.getX(), (int) p.getY());
	}
}
