/*
 * Creates a new resource role for the company resolved from the tree selection and opens
 * PO2RMEditResourceRoleDialog on it. actionPerformed and isEnabled both depend on
 * getSelectedResourceCompanyByIndirectSelection, so the action is enabled exactly when the dialog
 * can be filled. Unlike a new resource, a role gets no parent ID and no external ID here.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMEditResourceRoleDialog;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Category;

/**
 * 
 * Action f&#252;r das Hinzuf&uuml;gen einer neuen Ressourcenzuordnung
 * 
 */
public class PORMNewResourceRoleAction extends POIdentifiedAction
{

    /**
     * Konstruktor
     * 
     * @param poIdentifier poIdentifier
     */
    public PORMNewResourceRoleAction(POIdentifier poIdentifier)
    {
        // The label comes from a role-specific key, while both descriptions share the key
        // l_Neue_Ressourcezuordnung.
        super(poIdentifier, JPOMessages.getString("PORMNewResourceRoleAction.Neue_Ress_rolle_anlegen"), //$NON-NLS-1$
                POResourceLoader.loadIcon("rolle_neu.png")); //$NON-NLS-1$
        putValue(AbstractAction.LONG_DESCRIPTION, JPOMessages.getString("l_Neue_Ressourcezuordnung")); //$NON-NLS-1$
        putValue(AbstractAction.SHORT_DESCRIPTION, JPOMessages.getString("l_Neue_Ressourcezuordnung")); //$NON-NLS-1$
    }

    private static Category LOG = OCLogCategory.getInstance(PORMNewResourceRoleAction.class);

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent arg0)
    {
        POResourceTreeModel loModel = POResourceTreeModel.getInstance();
        POResourceCompany loCompany = loModel.getSelectedResourceCompanyByIndirectSelection();
        // Without a company, the four localized parts are joined into one exception message and
        // the action stops before anything is created.
        if (null == loCompany)
        {
            JOCErrorHandler.displayException(new Exception(JPOMessages.getString("PORMNewResourceRoleAction.Eine_neue") //$NON-NLS-1$
                    + JPOMessages.getString("PORMNewResourceRoleAction.Ress_rolle_muss") //$NON-NLS-1$
                    + JPOMessages.getString("PORMNewResourceRoleAction.zugeordnet_werden") //$NON-NLS-1$
                    + JPOMessages.getString("PORMNewResourceRoleAction.vorausgesetzt"))); //$NON-NLS-1$
            return;
        }

        // The role starts as new, belongs to the selected company and has the current user as
        // responsible person.
        PO2ResourceRole loResource = new PO2ResourceRole();
        loResource.setNew(true);
        loResource.setCompanyFK(loCompany.getID());
        loResource.setResponsible(JPOInterface.getInstance().getActUser().getID());

        PO2RMEditResourceRoleDialog loDialog = new PO2RMEditResourceRoleDialog(new POIdentifier(getFullIdentifier(), "")); //$NON-NLS-1$
        loDialog.setResource(loResource);
        // What happens to the role after this point is left to the dialog; this method keeps no
        // reference to it.
        loDialog.setVisible(true);
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled()
    {
        // Only the role flag is checked before the company; the shared PORMCheckActionEnabled
        // check used by the new-resource action is not applied here.
        if (!moIsEnabledByRole)
            return false;

        POResourceTreeModel loModel = POResourceTreeModel.getInstance();
        POResourceCompany loCompany = loModel.getSelectedResourceCompanyByIndirectSelection();

        return (null != loCompany);
    }

}
