package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCListChooser;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.ressourceManager.dispatcher.PORMSaveResourceAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

/**
 * Action um Ressourcen einer Rolle zuzuordnen. Angeboten werden die Ressourcen ohne
 * Unterressourcen, die der selektierten Rolle noch nicht zugeordnet sind; neue Zuordnungen
 * beginnen mit dem Faktor 0. Die Rolle wird danach gespeichert.
 */
public class PORMAddResourceToRoleAction extends POIdentifiedAction {

	private static final long serialVersionUID = 1L;

	private static Category LOG = OCLogCategory.getInstance(PORMAddResourceToRoleAction.class);

	public PORMAddResourceToRoleAction(POIdentifier poIdentifier) {
		super(poIdentifier, JPOMessages.getString("PORMAddResourceToRoleAction.Ress_hinzufuegen"),
				POResourceLoader.loadIcon("addResourceToRole.png"));
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("PORMAddResourceToRoleAction.Ress_hinzufuegen"));
	}

	public void actionPerformed(ActionEvent poEvent) {
		JPOInterfaceResource loRes = POResourceTreeModel.getInstance().getSelectedResource();
		// Any other selection, including none, ends silently.
		if (!(loRes instanceof PO2ResourceRole)) {
			return;
		}
		PO2ResourceRole loRole = (PO2ResourceRole) loRes;
		// A read-only role is reported in an error dialog and left unchanged.
		if (!loRole.isWriteable()) {
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
			return;
		}

		Vector<JPOInterfaceResource> loList = new Vector<JPOInterfaceResource>();
		for (JPOInterfaceResource loOne : POResourceTreeModel.getInstance().getAllResources()) {
			// Roles and resources with sub-resources fail the first two tests; the relation lookup
			// by ID drops resources already linked, so the chooser never offers a duplicate.
			if (loOne instanceof PO2Resource && ((PO2Resource) loOne).getChildren().size() == 0
					&& null == loRole.getResourceRoleRelation(loOne.getID())) {
				loList.add(loOne);
			}
		}
		OCListChooser loChooser = new OCListChooser(loList, PORessourceManagerFrame.getInstance(),
				JPOMessages.getString("PORMRemoveResourceFromRoleAction.Ress_waehlen"), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		Object[] loSelection = loChooser.showDialog();
		// Null or an empty array means the user cancelled or picked nothing, and the role stays
		// untouched.
		if (null == loSelection || loSelection.length == 0) {
			return;
		}
		for (Object loOne : loSelection) {
			// The chooser was given only JPOInterfaceResource objects, so each picked entry is
			// cast back to one.
			PO2ResourceRoleRelation loRel = new PO2ResourceRoleRelation(((JPOInterfaceResource) loOne).getID(), loRole.getID());
			loRel.setFactor(0);
			// Relations go into the in-memory role before the save; the catch below only logs and
			// shows the error, it does not remove them.
			loRole.addResourceRoleRelation(loRel);
		}
		try {
			JPOInterface.getInstance().addTodoAction(new PORMSaveResourceAction(loRole), true);
			// The refresh sits in the same try as the queued save, so a failure in either is
			// logged and shown to the user.
			new PORMRefreshAction().actionPerformed(null);
		} catch (Exception ex) {
			LOG.error(ex, ex);
			JOCErrorHandler.displayException(ex);
		}
	}

	/**
	 * Nur fuer eine selektierte Rolle.
	 */
	public boolean isEnabled() {
		// moIsEnabledByRole comes from the base action and disables the action whatever is
		// selected.
		if (!moIsEnabledByRole) {
			return false;
		}
		return POResourceTreeModel.getInstance().getSelectedResource() instanceof PO2ResourceRole;
	}
}
