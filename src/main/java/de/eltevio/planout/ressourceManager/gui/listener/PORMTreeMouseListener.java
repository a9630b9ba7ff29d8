/*
 * Handles mouse input on the resource tree. A press on a node first selects it; a double press
 * then runs the edit action for a resource, role or company node, but only when that action is
 * enabled. On a popup trigger, at either press or release, a context menu chosen by the node type
 * opens: resource, role, resource root or role root. Clicks outside every node do nothing, and
 * company nodes get no context menu.
 */
package de.eltevio.planout.ressourceManager.gui.listener;

import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPopupMenu;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.ressourceManager.gui.action.PORMAddResourceToRoleAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMCopyResIdentActionSTRGV;
import de.eltevio.planout.ressourceManager.gui.action.PORMCopyResourceActionSTRGC;
import de.eltevio.planout.ressourceManager.gui.action.PORMCopyRoleActionSTRGC;
import de.eltevio.planout.ressourceManager.gui.action.PORMCopyRoleIdentActionSTRGV;
import de.eltevio.planout.ressourceManager.gui.action.PORMDeleteResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMDeleteResourceRoleAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditResourceCompanyAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMEditResourceRoleAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMLinkResourceSwingAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMNewResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMNewResourceRoleAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMRefreshAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMRemoveResourceFromRoleAction;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class PORMTreeMouseListener extends MouseAdapter{
	
	/**
	 * Parent identifier; every action and menu identifier is built from its full identifier.
	 */
	POIdentifier moIdentifier;

	public PORMTreeMouseListener(POIdentifier poIdentifier) {
		super();
		this.moIdentifier=poIdentifier;	
	}
	
	public void mousePressed(MouseEvent evt) {
		JTree loSource = (JTree) evt.getSource();
		// The path is null when the press falls outside any node, and then nothing happens at all.
		TreePath loPath = loSource.getPathForLocation(evt.getX(), evt.getY());
		if ( null!=loPath ) {
			// The clicked node is selected before any action runs or any menu is shown.
			loSource.setSelectionPath(loPath);
			// A count of 2 or more means a third rapid press also runs the edit action again.
			if(evt.getClickCount() >=2) {
				if( loPath.getLastPathComponent() instanceof PO2Resource) {
					PORMEditResourceAction loAction = new PORMEditResourceAction(new POIdentifier(moIdentifier.getFullIdentifier(), "Ressource bearbeiten"));
					if(loAction.isEnabled()) {
						// Only runs when the action reports itself enabled, and passes no event
						// object.
						loAction.actionPerformed( null );
					}
				}else if( loPath.getLastPathComponent() instanceof PO2ResourceRole) {
					PORMEditResourceRoleAction loAciton = new PORMEditResourceRoleAction(new POIdentifier(moIdentifier.getFullIdentifier(), "Ressourcenrolle bearbeiten"));
					if(loAciton.isEnabled()) {
						loAciton.actionPerformed( null );
					}
				}else if(loPath.getLastPathComponent() instanceof POResourceTreeModel.LocalCompanyWrapper) {
					PORMEditResourceCompanyAction loAction = new PORMEditResourceCompanyAction(new POIdentifier(moIdentifier.getFullIdentifier(), "Unternehmensstruktur bearbeiten"));
					if(loAction.isEnabled()) {
						loAction.actionPerformed( null );
					}
				}
			}
			// Checked after the double-click handling, so a press that is the popup trigger still
			// opens the menu.
			checkForPopupt(evt);
		}
	}
	
	/**
	 * Resolves the node again from the event coordinates, because mouseReleased calls this without
	 * the selection step.
	 */
	private void checkForPopupt(MouseEvent evt) {
		JTree loSource = (JTree) evt.getSource();
		TreePath loPath = loSource.getPathForLocation(evt.getX(), evt.getY());
		if ( null!=loPath ) {
			// Node types other than these four, such as the company wrapper, open no menu.
			if ( evt.isPopupTrigger() ) {
				if( loPath.getLastPathComponent() instanceof PO2Resource) {
					showResourcePopup(evt.getPoint(),(Component) evt.getSource());
				}else if( loPath.getLastPathComponent() instanceof PO2ResourceRole) {
					showResourceRolePopup(evt.getPoint(),(Component) evt.getSource());
				}else if( loPath.getLastPathComponent() instanceof POResourceTreeModel.LocalResourceWrapper) {
					showResourceRootPopup(evt.getPoint(),(Component) evt.getSource());
				}else if( loPath.getLastPathComponent() instanceof POResourceTreeModel.LocalRoleWrapper) {
					showRoleRootPopup(evt.getPoint(),(Component) evt.getSource());
				}
			}
		}
	}
	
	/**
	 * Covers platforms where the popup trigger arrives on release rather than press.
	 */
	public void mouseReleased(MouseEvent evt) {
		checkForPopupt(evt);
	}
	
	private void showResourcePopup(Point p, Component comp) {
		// The resource menu is the fullest: new, edit and delete, then subordinate, copy and
		// insert, then refresh.
		POPopupMenu loPopup = new POPopupMenu(new POIdentifier(moIdentifier.getFullIdentifier(), ""));
		loPopup.add(new PORMNewResourceAction(
				new POIdentifier(moIdentifier.getFullIdentifier(), "Neue Ressource anlegen")));
		loPopup.add(new PORMEditResourceAction(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressource bearbeiten")));
		loPopup.add(new PORMDeleteResourceAction(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressource löschen")));
		loPopup.addSeparator();
		loPopup.add(new PORMLinkResourceSwingAction(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressource unterordnen")));
		loPopup.add(new PORMCopyResourceActionSTRGC(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressource kopieren")));
		loPopup.add(new PORMCopyResIdentActionSTRGV(
			new POIdentifier(moIdentifier.getFullIdentifier(), JPOMessages.getString("b_insert_resource"))));
		loPopup.addSeparator();
		loPopup.add(new PORMRefreshAction());
		
		loPopup.show(comp,(int) p.getX(), (int) p.getY());
	}

	
	
	private void showResourceRolePopup(Point p, Component comp) {

		POPopupMenu loPopup = new POPopupMenu(new POIdentifier(moIdentifier.getFullIdentifier(), ""));
		
		loPopup.add(new PORMEditResourceRoleAction(
				new POIdentifier(moIdentifier.getFullIdentifier(), "Ressourcenrolle bearbeiten")));
		loPopup.add(new PORMAddResourceToRoleAction(
				new POIdentifier(moIdentifier.getFullIdentifier(), "Ressourcen Rollen zuordnen")));
		
		loPopup.add(new PORMRemoveResourceFromRoleAction(
				new POIdentifier(moIdentifier.getFullIdentifier(), "Ressourcen Rollen zuordnen")));
		
		loPopup.add(new PORMCopyRoleActionSTRGC(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressourcenrolle kopieren")));
		
		loPopup.add(new PORMDeleteResourceRoleAction(
			new POIdentifier(moIdentifier.getFullIdentifier(), "Ressourcenrolle löschen")));
		
		// Refresh is created without an identifier, unlike the other entries.
		loPopup.add(new PORMRefreshAction());
		loPopup.show(comp,(int) p.getX(), (int) p.getY());
	}
	
	private void showResourceRootPopup(Point p, Component comp) {
		POPopupMenu loPopup = new POPopupMenu(new POIdentifier(moIdentifier.getFullIdentifier(), ""));
		
		loPopup.add(new PORMNewResourceAction(
				new POIdentifier(moIdentifier.getFullIdentifier(), "Neue Ressource anlegen")));
	
		loPopup.add(new PORMCopyResIdentActionSTRGV(
			new POIdentifier(moIdentifier.getFullIdentifier(), JPOMessages.getString("b_insert_resource"))));
		
		loPopup.show(comp,(int) p.getX(), (int) p.getY());
	}
	
	private void showRoleRootPopup(Point p, Component comp) {
		// The role root menu offers only creating a new role and inserting a role; its insert text
		// comes from the message bundle.
		POPopupMenu loPopup = new POPopupMenu();
		
		loPopup.add(new PORMNewResourceRoleAction(
				new POIdentifier(moIdentifier.getFullIdentifier(), "Neue Ressourcenrolle anlegen")));
		
		loPopup.add(new PORMCopyRoleIdentActionSTRGV(
				new POIdentifier(moIdentifier.getFullIdentifier(), JPOMessages.getString("m_um_POCRA_rolleeinfuegen"))));
		
		loPopup.show(comp,(int) p.getX(), (int) p.getY());
	}
}
