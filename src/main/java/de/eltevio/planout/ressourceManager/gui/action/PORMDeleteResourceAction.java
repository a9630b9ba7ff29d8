/*
 * Deletes the resource selected in the resource tree after a rights check and a yes/no
 * confirmation. actionPerformed stores the chosen resource in moResource, clears the tree
 * selection and the work calendar, and queues a PORMDeleteResourceDispatchAction with this object
 * as fail and success listener. On success, success() removes moResource from its parent (saving
 * the parent) or from the tree root, clears the capacities of every parent and the selection and
 * copy state, then refreshes. moResource is shared between the click and the later callback, so
 * success() acts on whichever resource the last click stored.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.ressourceManager.dispatcher.PORMDeleteResourceDispatchAction;
import de.eltevio.planout.ressourceManager.dispatcher.PORMSaveResourceAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * delete a resource  on the resourcetree
 */
public class PORMDeleteResourceAction extends POIdentifiedAction implements OCFailListener, OCSuccessListener  {

    /**
     * Shared by all instances; used for the rights message at debug level and for errors while
     * building or saving.
     */
    private static Category LOG = OCLogCategory.getInstance(PORMDeleteResourceAction.class);

    //save the selected resource
    private JPOInterfaceResource moResource;

    public PORMDeleteResourceAction (POIdentifier poIdentifier) {
        super(poIdentifier, JPOMessages.getString("b_delete_resource"), POResourceLoader.loadIcon("ressource_löschen.png"));
        this.putValue(Action.LONG_DESCRIPTION,JPOMessages.getString("b_delete_resource_long"));
        this.putValue(Action.SHORT_DESCRIPTION,JPOMessages.getString("b_delete_resource_short"));
    }
    /** 
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        //get the selected resource
        POResourceTreeModel loModel = POResourceTreeModel.getInstance();
        // If nothing is primarily selected, the method returns even when a secondary selection
        // exists.
        moResource = loModel.getSelectedResource();
        JPOInterfaceResource loRes2 = loModel.getSecondarySelectedResource();
        if (moResource == null)
            return;
        // With both selections present, the secondary one is deleted. For example, primary A and
        // secondary B deletes B.
        if (loRes2 != null) {
        	moResource = loRes2;
        }

        //check if the user has the necessary rights to delete the resource
        if (moResource.isDeleteable() == false) {
            String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
            LOG.debug(lstrTemp);
            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.OK_OPTION);
            return;
        }

        // The four message parts and the question are joined first, and the result is used as the
        // Printf pattern with the resource's short name as its argument.
        String lstrQuestion = JPOMessages.getString("PORMDeleteResourceAction.message1") 
            + JPOMessages.getString("PORMDeleteResourceAction.message2")
            + JPOMessages.getString("PORMDeleteResourceAction.message3")
            + JPOMessages.getString("PORMDeleteResourceAction.message4")
            + JPOMessages.getString("p_really_delete_resource_question");
        
        //force the user to confirm the deletion
        int lRet = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), Printf.format(lstrQuestion , moResource.getShortName()),
                                                 null, JOptionPane.YES_NO_OPTION);
        // Any answer other than YES, including closing the dialog, leaves the tree and the
        // calendar untouched.
        if (lRet == JOptionPane.YES_OPTION) {
            try {
                // The busy cursor stays until fail() or success() resets it.
                setBusyCursor((JFrame) JOptionPane.getRootFrame());

                //reset selected tree path and clear workcalendar on gui
                PORessourceManagerFrame.getInstance().getRessourcesTree().setSelectionPath(null);
                // The selection and the calendar are cleared before the delete is queued, so the
                // views no longer show the resource while the dispatch runs.
                PORessourceManagerFrame.getInstance().getWorkcalendarPanel().clear();

                PORMDeleteResourceDispatchAction loAction = new PORMDeleteResourceDispatchAction(moResource);

                // The second argument is passed as true, as in the other actions that queue work
                // here.
                JPOInterface.getInstance().addTodoAction(loAction, true);

                // This object is the callback for both outcomes, so fail() or success() completes
                // the flow.
                loAction.addFailListener(this);
                loAction.addSuccessListener(this);

            }
            catch (Exception ef) {
                // A failure while building or queuing goes through fail(), so the cursor is reset
                // and the tree is refreshed just as for a dispatch failure.
                LOG.error(ef, ef);
                fail(new OCFailEvent(this, JPOMessages.getString("p_error_creating_delete_action"), -1));
            }
        }
    }

    /**
     * @see de.eltevio.common.dispatcher.OCFailListener#fail(OCFailEvent)
     */
    public void fail(OCFailEvent obj) {
        // After a failure the tree is reloaded, because the selection was already cleared before
        // queuing.
        JOCErrorHandler.displayException(obj);
        resetBusyCursor((JFrame) JOptionPane.getRootFrame());
        new PORMRefreshAction().actionPerformed(null);
    }

    /**
     * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
     */
    public void success(EventObject obj) {

        // Called when the dispatch reports success, so the server side is done and only the local
        // model is brought in line here.
        resetBusyCursor((JFrame) JOptionPane.getRootFrame());

        //delete the resource from the parent in the local datamodel
        PO2Resource loParent = (PO2Resource) POResourceTreeModel.getInstance().findResourceByID(moResource.getParentID());
        // Parents are looked up by ID in the tree model, and no match means the resource sits
        // directly under the root. The casts assume both the parent and moResource are
        // PO2Resource, which isEnabled requires of the primary selection.
        if (loParent != null) {
            loParent.removeResource((PO2Resource) moResource);
            try {
                // A failed save of the parent is only logged, and the refresh below still runs.
                new PORMSaveResourceAction(loParent).executeAction();
            }
            catch (Exception e) {
                LOG.error(e);
            }
        }
        else { //if it was a child of the root tree then the parent is null
            POResourceTreeModel.getInstance().removeChildFromRoot(moResource);
        }
        
        //resource is gone, clear capacities of all parents of this resource
        Iterator<JPOInterfaceResource> iter= moResource.getAllParentResources().iterator();
        while (iter.hasNext()) {
        	JPOInterfaceResource loParentRes = iter.next();
        	loParentRes.clearCapacities();
        }
        

        //clear selection, copy ressoure, copy role
        POResourceTreeModel.getInstance().setSelectedResource(null);
        // Both selections and the copied resource and role are reset, so neither a later click nor
        // a paste can refer to the deleted resource.
        POResourceTreeModel.getInstance().setSecondarySelectedResource(null);
        PORessourceManagerFrame.getInstance().setCopyResource(null);
        PORessourceManagerFrame.getInstance().setCopyRole(null);

        new PORMRefreshAction().actionPerformed(null);
    }

    /**
     * @see de.eltevio.planout.common.gui.POIdentifiedAction#isEnabled()
     */
    public boolean isEnabled() {
        // Checks run in order: the role flag, then PORMCheckActionEnabled, then the selection.
        if(!moIsEnabledByRole)
            return false;
        boolean loEn = PORMCheckActionEnabled.isActionEnabled();
        if(!loEn)
            return false;

        POResourceTreeModel loModel = POResourceTreeModel.getInstance();
        JPOInterfaceResource loRes = loModel.getSelectedResource();
        // Unlike actionPerformed, the primary selection is checked first here, and the secondary
        // one is used only when no primary exists.
        if(null == loRes)
            loRes = loModel.getSecondarySelectedResource();

        return null != loRes  && loRes instanceof PO2Resource;
    }
}
