/*
 * Shows a context menu of resource actions over a table: edit, delete, subordinate, copy and
 * insert. Both press and release are checked, because Swing platforms differ on which of the two
 * is the popup trigger. Every action gets its own identifier, made from this listener's full
 * identifier and the menu text. The menu is built new each time it opens.
 */
package de.eltevio.planout.ressourceManager.gui.listener;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.action.PORMCopyResIdentActionSTRGV;
import de.eltevio.planout.ressourceManager.gui.action.PORMCopyResourceActionSTRGC;
import de.eltevio.planout.ressourceManager.gui.action.PORMDeleteResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMLinkResourceSwingAction;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class PORMSubResourceTableMouseListener extends MouseAdapter{
	
	/**
	 * Parent identifier; each action identifier is derived from its full identifier.
	 */
	POIdentifier moIdentifier;

	public PORMSubResourceTableMouseListener(POIdentifier poIdentifier) {
		super();
		this.moIdentifier=poIdentifier;	
	}
	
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
	 * The menu opens at the click point, in the coordinates of the component that received the
	 * event.
	 */
	private void showPopup(Point p, Component comp) {
		JPopupMenu loPopup = new JPopupMenu();
		loPopup.add(new PORMEditResourceAction(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressource bearbeiten")));
		loPopup.add(new PORMDeleteResourceAction(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressource löschen")));
		loPopup.addSeparator();
		loPopup.add(new PORMLinkResourceSwingAction(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressource unterordnen")));
		loPopup.add(new PORMCopyResourceActionSTRGC(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressource kopieren")));
		// The insert entry takes its text from the message bundle, while the other entries use
		// fixed German texts.
		loPopup.add(new PORMCopyResIdentActionSTRGV(
			new POIdentifier(moIdentifier.getFullIdentifier(), JPOMessages.getString("b_insert_resource"))));
		
		loPopup.show(comp,(int) p.getX(), (int) p.getY());
	}
}
