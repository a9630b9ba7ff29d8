/*
 * Lets the user edit the company structure selected in the resource tree, then saves the edits as
 * a queued background task. actionPerformed shows the edit dialog and reads wasOK right after
 * setVisible, so it depends on setVisible blocking until the dialog closes. On OK, the panel
 * values are written into the selected company object and a PORMSaveResourceCompany dispatcher is
 * queued through addTodoAction, with this action as both fail and success listener. Either outcome
 * ends with a tree refresh.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.dispatcher.PORMSaveResourceCompany;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMEditResourceCompanyDialog;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.util.EventObject;

public class PORMEditResourceCompanyAction extends POIdentifiedAction implements OCFailListener, OCSuccessListener {

	public PORMEditResourceCompanyAction(POIdentifier poIdentifier) {
		super(poIdentifier, JPOMessages.getString("b_properties"), POResourceLoader.loadIcon("fabrik_edit.png"));
		putValue(LONG_DESCRIPTION, JPOMessages.getString("PORMEditResourceCompanyAction.Eigensch_Unternehmensstr"));
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("PORMEditResourceCompanyAction.Eigensch_Unternehmensstr"));
	}

	public void actionPerformed(ActionEvent e) {
		POResourceCompany loCompany = POResourceTreeModel.getInstance().getSelectedResourceCompany();
		if (null != loCompany) {
			PO2RMEditResourceCompanyDialog loDia = new PO2RMEditResourceCompanyDialog(PORessourceManagerFrame.getInstance(),
					getIdentifier());
			loDia.setResourceCompany(loCompany);
			loDia.setVisible(true);
			// Only a confirmed dialog writes its values back; on cancel nothing is read from the
			// panel and no save is queued.
			if (loDia.wasOK()) {
				loDia.readDataFromPanel(loCompany);
				PORMSaveResourceCompany loDisp = new PORMSaveResourceCompany(loCompany);
				loDisp.addFailListener(this);
				loDisp.addSuccessListener(this);
				JPOInterface.getInstance().addTodoAction(loDisp, true);
			}
		}
	}

	/**
	 * After a failed save the error is shown and the tree is still reloaded, so the view shows the
	 * stored state again.
	 */
	public void fail(OCFailEvent obj) {
		JOCErrorHandler.displayException(obj);
		refresh();
	}

	private void refresh() {
		// Runs a fresh refresh action directly with a null event instead of queueing it.
		new PORMRefreshAction().actionPerformed(null);
	}

	public void success(EventObject obj) {
		refresh();
	}

	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		// Enabled only when the base check passes and a company is currently selected in the tree
		// model.
		return (POResourceTreeModel.getInstance().getSelectedResourceCompany() != null);
	}

}
