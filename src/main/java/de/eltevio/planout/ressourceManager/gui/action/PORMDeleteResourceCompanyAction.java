/*
 * Deletes the resource company selected in the resource tree by queuing a
 * PORMDeleteResourceCompanyDispatchAction, with no confirmation dialog. This action listens for
 * both outcomes: a failure is displayed and the tree is refreshed, and a success only refreshes
 * the tree. isEnabled allows the action only when the base class does and a company is selected.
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
import de.eltevio.planout.ressourceManager.dispatcher.PORMDeleteResourceCompanyDispatchAction;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class PORMDeleteResourceCompanyAction extends POIdentifiedAction implements OCFailListener, OCSuccessListener {

	private static final long serialVersionUID = -2292271325991019995L;
	
	/**
	 * Loaded once when the class is initialised and shared by every instance, so the icon file is
	 * read only one time.
	 */
	private static ImageIcon moIcon = null;
	static {
		moIcon = POResourceLoader.loadIcon("fabrik_del.png");
	}

	public PORMDeleteResourceCompanyAction(POIdentifier poIdent) {
		super(poIdent, JPOMessages.getString("m_RM_Delete_corporate_structure"), moIcon);
		
        // The same message key is used for the name, the long description and the short
        // description.
        this.putValue(Action.LONG_DESCRIPTION,JPOMessages.getString("m_RM_Delete_corporate_structure"));
        this.putValue(Action.SHORT_DESCRIPTION,JPOMessages.getString("m_RM_Delete_corporate_structure"));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// read the selected treenode, only delete, if it is a resrourcecompany!
		POResourceCompany loComp = POResourceTreeModel.getInstance().getSelectedResourceCompany();
		// Any other kind of selection, or none, makes the click do nothing.
		if(null != loComp) {
			// Listeners are attached before the action is queued, so the outcome cannot be
			// reported before they are registered.
			PORMDeleteResourceCompanyDispatchAction loDisp = new PORMDeleteResourceCompanyDispatchAction(loComp);
			loDisp.addFailListener(this);
			loDisp.addSuccessListener(this);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}
	}

	/**
	 * @see de.eltevio.planout.common.gui.POIdentifiedAction#isEnabled()
	 */
	public boolean isEnabled() {
        // Unlike the resource and role delete actions, this one relies on the base class check
        // instead of reading moIsEnabledByRole directly.
        if (!super.isEnabled())
            return false;
		
        //only enabled, if current selection is a resource company
        POResourceTreeModel loModel = POResourceTreeModel.getInstance();
        POResourceCompany loRes = loModel.getSelectedResourceCompany();
        return loRes != null;
	}
	

	/**
	 * @see de.eltevio.common.dispatcher.OCFailListener#fail(de.eltevio.common.dispatcher.OCFailEvent)
	 */
	public void fail(OCFailEvent obj) {
		// Shows the underlying exception when the event carries one, otherwise the event itself.
		// The tree is refreshed either way.
		if(obj.getException() != null)
			JOCErrorHandler.displayException(obj.getException());
		else
			JOCErrorHandler.displayException(obj);
		refresh();
	}
	/**
	 * Both outcomes run this, because the company tree must be reloaded whether or not the delete
	 * happened.
	 */
	private void refresh() {
		new PORMRefreshAction().actionPerformed(null);
	}

	/**
	 * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
	 */
	public void success(EventObject obj) {
		refresh();
	}

}
