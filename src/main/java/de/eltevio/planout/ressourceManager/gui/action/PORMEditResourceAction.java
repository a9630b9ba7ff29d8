/*
 * Opens the properties dialog for the resource selected in the resource tree, and picks the dialog
 * by the resource's type. actionPerformed reads the primary and secondary selection from the
 * shared POResourceTreeModel singleton. If the resource is not readable, it shows an error dialog
 * and stops; otherwise it opens a resource dialog or a role dialog. isEnabled turns the action on
 * only when the role flag is set, PORMCheckActionEnabled allows it and a PO2Resource is selected.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMEditResourceDialog;
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMEditResourceRoleDialog;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PORMEditResourceAction extends POIdentifiedAction {

	/**
	 * Logger used only to record the insufficient-rights message before that message is shown to
	 * the user.
	 */
	private static Category
	LOG = OCLogCategory.getInstance(PORMEditResourceAction.class);

	public PORMEditResourceAction(POIdentifier poIdentifier) {
		super(poIdentifier, JPOMessages.getString("b_properties"), POResourceLoader.loadIcon("ressource_editieren.png"));
		putValue(LONG_DESCRIPTION, JPOMessages.getString("b_properties_long"));
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("b_properties_short"));
	}

	public void actionPerformed(ActionEvent poEvent) {
		POResourceTreeModel loModel = POResourceTreeModel.getInstance();
		JPOInterfaceResource loRes = loModel.getSelectedResource();
		PO2Resource loRes2 = loModel.getSecondarySelectedResource();
		// When both selections are set, the secondary one wins, so a resource picked in the
		// secondary view is the one edited.
		if (loRes2 != null) {
			loRes = loRes2;
		}
		if (loRes == null) {
			return;
		}
		// Opening this dialog needs only read rights, whereas the role edit action asks for write
		// rights.
		if (!loRes.isReadable()) {
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (loRes instanceof PO2Resource) {
			// Each dialog gets a child identifier built from this action's full identifier with an
			// empty suffix.
			PO2RMEditResourceDialog loDialog = new PO2RMEditResourceDialog(new POIdentifier(getFullIdentifier(), ""));
			loDialog.setResource((PO2Resource) loRes);
			loDialog.show();
		} else if (loRes instanceof PO2ResourceRole) {
			PO2RMEditResourceRoleDialog loDialog = new PO2RMEditResourceRoleDialog(new POIdentifier(getFullIdentifier(), ""));
			loDialog.setResource((PO2ResourceRole) loRes);
			loDialog.setVisible(true);
		}
	}

	public boolean isEnabled() {
		if (!moIsEnabledByRole) {
			return false;
		}

		boolean loEn = PORMCheckActionEnabled.isActionEnabled();
		if (!loEn) {
			return false;
		}

		JPOInterfaceResource loRes = POResourceTreeModel.getInstance().getSelectedResource();
		if (null == loRes) {
			loRes = POResourceTreeModel.getInstance().getSecondarySelectedResource();
		}
		// Checks the primary selection first and falls back to the secondary one, the reverse of
		// actionPerformed's order; a selected PO2ResourceRole leaves the action disabled.
		return (null != loRes && loRes instanceof PO2Resource);
	}
}
