/*
 * Opens the role edit dialog for the resource role selected in the resource tree. actionPerformed
 * takes the primary selection and falls back to the secondary one. If the role is not writeable,
 * it shows an error dialog and stops; otherwise it casts the selection to PO2ResourceRole for the
 * dialog. isEnabled uses the same selection order and turns the action on only for a role.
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
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMEditResourceRoleDialog;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PORMEditResourceRoleAction extends POIdentifiedAction {

	private static Category
	LOG = OCLogCategory.getInstance(PORMEditResourceRoleAction.class);

	public PORMEditResourceRoleAction(POIdentifier poIdentifier) {
		super(poIdentifier, JPOMessages.getString("b_properties"), POResourceLoader.loadIcon("rolle_edit.png"));
		putValue(LONG_DESCRIPTION, JPOMessages.getString("b_properties_role_long"));
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("b_properties_role_short"));
	}

	public void actionPerformed(ActionEvent poEvent) {
		POResourceTreeModel loModel = POResourceTreeModel.getInstance();
		JPOInterfaceResource loRes = loModel.getSelectedResource();
		PO2Resource loRes2 = loModel.getSecondarySelectedResource();
		// Unlike the resource edit action, the primary selection has priority here, and the
		// secondary one is used only when nothing is primarily selected.
		if (loRes == null) {
			loRes = loRes2;
		}
		if (loRes == null) {
			return;
		}
		// Opening the role dialog requires write rights, not just read rights.
		if (!loRes.isWriteable()) {
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
			return;
		}

		PO2RMEditResourceRoleDialog loDialog = new PO2RMEditResourceRoleDialog(new POIdentifier(getFullIdentifier(), ""));
		// The cast assumes a role selection, the same condition that isEnabled tests.
		loDialog.setResource((PO2ResourceRole) loRes);
		loDialog.setVisible(true);
	}

	public boolean isEnabled() {
		if (!moIsEnabledByRole) {
			return false;
		}

		JPOInterfaceResource loRes = POResourceTreeModel.getInstance().getSelectedResource();
		if (null == loRes) {
			loRes = POResourceTreeModel.getInstance().getSecondarySelectedResource();
		}
		// instanceof already yields false for null, so the null test adds no extra case.
		return (null != loRes && loRes instanceof PO2ResourceRole);
	}
}
