/*
 * Deletes a resource role selected in the resource tree after a rights check and a yes/no
 * confirmation, using the same PORMDeleteResourceDispatchAction as resource deletion.
 * actionPerformed stores the selection in moResource and queues the dispatch with this object as
 * both listeners. On success the role is removed from the tree root, the selection and copy state
 * are reset and the tree refreshes. On failure only the error is shown and the cursor reset.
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
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.ressourceManager.dispatcher.PORMDeleteResourceDispatchAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * delete a resource  on the resourcetree
 */
public class PORMDeleteResourceRoleAction extends POIdentifiedAction implements OCFailListener, OCSuccessListener  {

    /**
     * Logs the rights message at debug level and errors raised while creating the dispatch.
     */
    private static Category LOG = OCLogCategory.getInstance(PORMDeleteResourceRoleAction.class);

    //save the selected resource
    private JPOInterfaceResource moResource;

    public PORMDeleteResourceRoleAction (POIdentifier poIdentifier) {
        super(poIdentifier, JPOMessages.getString("m_RM_Delete_Resourcerole"), POResourceLoader.loadIcon("rolle_löschen.png"));
        this.putValue(Action.LONG_DESCRIPTION, JPOMessages.getString("m_RM_Delete_Resourcerole"));
        this.putValue(Action.SHORT_DESCRIPTION, JPOMessages.getString("m_RM_Delete_Resourcerole"));
    }

    /**
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        //get the selected resource
        POResourceTreeModel loModel = POResourceTreeModel.getInstance();
        // Only the primary selection is used, and a secondary selection never replaces it here,
        // even though isEnabled accepts one.
        moResource = loModel.getSelectedResource();
        if (moResource == null)
            return;

        //check if the user has the necessary rights to delete the resource
        if (moResource.isDeleteable() == false) {
            String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
            LOG.debug(lstrTemp);
            JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.OK_OPTION);
            return;
        }

        //force the user to confirm the deletion
        int lRet = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), Printf.format(JPOMessages.getString("p_really_delete_resource_question") , moResource.getShortName()),
                                                 null, JOptionPane.YES_NO_OPTION);
        // Only YES proceeds. NO or closing the dialog keeps the busy cursor off and does nothing.
        if (lRet == JOptionPane.YES_OPTION) {
            try {
                // The cursor is reset in fail() or success(), which the dispatch or the catch
                // block below calls.
                setBusyCursor((JFrame) JOptionPane.getRootFrame());

                // The tree selection and the work calendar are not cleared before queuing, unlike
                // in the resource delete.
                PORMDeleteResourceDispatchAction loAction = new PORMDeleteResourceDispatchAction(moResource);

                JPOInterface.getInstance().addTodoAction(loAction, true);

                loAction.addFailListener(this);
                loAction.addSuccessListener(this);

            }
            catch (Exception ef) {
                LOG.error(ef, ef);
                // Routes setup errors through fail() so the busy cursor is not left on.
                fail(new OCFailEvent(this, JPOMessages.getString("p_error_creating_delete_action"), -1));
            }
        }
    }

    /**
     * @see de.eltevio.common.dispatcher.OCFailListener#fail(OCFailEvent)
     */
    public void fail(OCFailEvent obj) {
        // No refresh follows a failure, so the tree keeps its current state and selection.
        JOCErrorHandler.displayException(obj);
        resetBusyCursor((JFrame) JOptionPane.getRootFrame());
    }

    /**
     * @see de.eltevio.common.dispatcher.OCSuccessListener#success(java.util.EventObject)
     */
    public void success(EventObject obj) {

        resetBusyCursor((JFrame) JOptionPane.getRootFrame());

        // Roles are removed from the tree root directly, with no parent lookup and no save.
        POResourceTreeModel.getInstance().removeChildFromRoot(moResource);

        //clear selection, copy ressoure, copy role
        POResourceTreeModel.getInstance().setSelectedResource(null);
        // Clearing the copied resource and role as well keeps a later paste from reusing the
        // deleted role.
        POResourceTreeModel.getInstance().setSecondarySelectedResource(null);
        PORessourceManagerFrame.getInstance().setCopyResource(null);
        PORessourceManagerFrame.getInstance().setCopyRole(null);

        new PORMRefreshAction().actionPerformed(null);
    }

    /**
     * @see de.eltevio.planout.common.gui.POIdentifiedAction#isEnabled()
     */
    public boolean isEnabled() {
        // Only the role flag and the selection are checked, with no PORMCheckActionEnabled call.
        if(!moIsEnabledByRole)
            return false;
        POResourceTreeModel loModel = POResourceTreeModel.getInstance();
        JPOInterfaceResource loRes = loModel.getSelectedResource();
        if(null == loRes)
            loRes = loModel.getSecondarySelectedResource();

        // The role type check fails when the selection is empty, so null and non-role selections
        // both disable the action.
        return null != loRes  && loRes instanceof PO2ResourceRole;
    }
}
