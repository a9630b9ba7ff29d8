/*
 * Edits a resource role in a tabbed dialog with general, resources, characteristics, permissions,
 * free fields and info tabs, some of them conditional. setResource fills every panel from one role
 * and remembers it for getResource. writeValuesToResource copies the panels' contents back into a
 * role. The OK action is given the save action and the quit action, and the quit and save buttons
 * also use those two actions on their own.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelCharacteristicBar;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelPermission;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POInfoPanel;
import de.eltevio.planout.common.gui.dialog.POPanelFreeFieldsResource;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.action.PORMApplyAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMExplicitSaveResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMQuitDialogAction;
import de.eltevio.planout.ressourceManager.gui.dialog.panel.PO2RMMainPanel;
import de.eltevio.planout.ressourceManager.gui.dialog.panel.POPanelResourcesInRole;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

public class PO2RMEditResourceRoleDialog extends PO2RMEditRecourceBaseDialog {
	/**
	 * Logger used to record a failure while filling the characteristics panel, so the other panels
	 * still get filled.
	 */
	private static Category LOG = OCLogCategory.getInstance(PO2RMEditResourceRoleDialog.class);
  	private PO2RMMainPanel moMainPanel= new PO2RMMainPanel(new POIdentifier(this,"Allgemein")) ;
  	private POPanelCharacteristicBar moPanelCharacteristic = new POPanelCharacteristicBar(new POIdentifier(this.getFullIdentifier(),"Merkmale"));
  	private POPanelPermission moPanelPermission = new POPanelPermission(new POIdentifier(this.getFullIdentifier(),"Rechte bearbeiten"));
  	private POInfoPanel moInfoPanel = new POInfoPanel();
  	private POPanelResourcesInRole moResInRol= new POPanelResourcesInRole(new POIdentifier(this.getFullIdentifier(),"Ressourcenzuordnung bearbeiten"));
  	private POPanelFreeFieldsResource moFreeFields = new POPanelFreeFieldsResource(new POIdentifier(this.getFullIdentifier(),"Freie Felder"));

  	private JTabbedPane moTabbedPane = new JTabbedPane();
  	private PORMDialogBasePanel moBasePanel = new PORMDialogBasePanel();
	private JPOInterfaceResource moResource = null;

	public PO2RMEditResourceRoleDialog(POIdentifier poIdentifier) {
		super(poIdentifier, PORessourceManagerFrame.getInstance(),
                JPOMessages.getString("PO2RMEditResourceRoleDialog.Ress_Rolle_bearb"),true);
		this.init();
	}

	private void init() {

		Action quit  = new PORMQuitDialogAction(this);
		Action uebernehmen = new PORMExplicitSaveResourceAction(this);
		// OK is built from the same save and quit actions as the other two buttons, passed in that
		// order.
		Action ok = new PORMApplyAction(JPOMessages.getString("b_apply"), new Action[]{uebernehmen, quit});
		moBasePanel.setBeendenButtonAction(quit, JPOMessages.getString("b_quit"));
		moBasePanel.setOKButtonAction(ok, JPOMessages.getString("b_OK"));
		moBasePanel.setUebernehmenButtonAction(uebernehmen, JPOMessages.getString("b_apply"));

		this.moTabbedPane.addTab(JPOMessages.getString("l_allgemein_tab"),this.moMainPanel);
		// The resources, permissions and free-fields tabs are added only if their panel reports
		// itself visible when the dialog is built, before any role is set.
		if (moResInRol.isVisible()) {
			this.moTabbedPane.addTab(JPOMessages.getString("PO2RMEditResourceRoleDialog.Ressourcen"),this.moResInRol);
		}
		this.moTabbedPane.addTab(JPOMessages.getString("l_CharacteristicBar"),moPanelCharacteristic);
		if (this.moPanelPermission.isVisible()) {
			moTabbedPane.add(JPOMessages.getString("l_rm_RMERD_rechte"), this.moPanelPermission);
		}
		if (this.moFreeFields.isVisible()) {
			moTabbedPane.add(JPOMessages.getString("l_free_fields_tab"), this.moFreeFields);
		}
		moTabbedPane.add(JPOMessages.getString("l_info_tab"),this.moInfoPanel);
		this.moBasePanel.add(this.moTabbedPane);
		this.add(this.moBasePanel);
		// Fixes the content size so pack in setVisible gives the dialog this size regardless of
		// the active tab.
		this.moBasePanel.setPreferredSize(new Dimension(549,562));

	}

	public void dialogClosing() {
		dispose();
	}

	public void setResource(PO2ResourceRole poResource) {
		this.moResource = poResource;
		this.moMainPanel.setResource(poResource);
		// An exception from the characteristics panel is logged and swallowed, so filling
		// continues with the remaining panels.
		try {
			this.moPanelCharacteristic.initPanel(poResource);
		}
		catch (Exception e) {
			LOG.error(e,e);
		}
		this.moPanelPermission.writeDataToPanel(poResource);
		this.moInfoPanel.initialize(poResource);
		this.moFreeFields.writeDataToPanel(poResource);
		this.moResInRol.setResourceRole(poResource);
		// A role that is still new has no resource assignment tab; the tab is removed after its
		// panel has already been given the role.
		if (poResource.isNew()) {
			moTabbedPane.remove(this.moResInRol);
		}
	}

	/**
	 * The argument must be a PO2ResourceRole, since the role panel reads into it through a cast
	 * that throws for any other resource type.
	 */
	public void writeValuesToResource(JPOInterfaceResource poResource) {
		this.moMainPanel.writeValuesToResource(poResource);
		this.moPanelCharacteristic.readDataFromPanel(poResource);
		this.moPanelPermission.readDataFromPanel(poResource);
		this.moFreeFields.readDataFromPanel(poResource);
		this.moResInRol.readDataFromPanel((PO2ResourceRole)poResource);
		// The external ID comes from the info panel, which has no read-back method of its own
		// among these calls.
		poResource.setExternalID(this.moInfoPanel.getExternalID());
	}

	public void setVisible(boolean b) {
		pack();
		setLocationRelativeTo(getParent());
		super.setVisible(b);
	}

	public String getShortName() {
		return this.moMainPanel.getShortName();
	}

	/**
	 * Returns null until setResource has been called.
	 */
	public JPOInterfaceResource getResource() {
		return this.moResource;
	}
}
