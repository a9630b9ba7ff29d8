/*
 * Creates a new resource under the current tree selection and opens the edit dialog for it.
 * actionPerformed takes the parent from the selected resource and checks write access. It then
 * requires a company resolved through the tree model's indirect selection, fills a fresh
 * PO2Resource and hands it to PO2RMEditResourceDialog. isEnabled applies the same company
 * requirement, so the action is offered only when a company can be resolved.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.ressourceManager.gui.dialog.PO2RMEditResourceDialog;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/** 
 * Action zum Anlegen einer Ressource
 * 
 */
public class PORMNewResourceAction extends POIdentifiedAction
{
    /**
     * Used only to log the missing-rights message before that message is shown.
     */
    private static final Category LOG = Category.getInstance(PORMNewResourceAction.class);

    /**
     * Konstruktor
     * 
     * @param poIdentifier Fullidentifier
     */
    public PORMNewResourceAction(POIdentifier poIdentifier)
    {
        super(poIdentifier, JPOMessages.getString("b_new_resource"), POResourceLoader.loadIcon("ressource_hinzuf\u00fcgen.png"));
        putValue(AbstractAction.LONG_DESCRIPTION, JPOMessages.getString("b_new_resource_long"));
        putValue(AbstractAction.SHORT_DESCRIPTION, JPOMessages.getString("b_new_resource_short"));
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent arg0)
    {
        POResourceTreeModel loModel = POResourceTreeModel.getInstance();

        // Zero stays the parent ID when nothing usable is selected or the selection is a role.
        long llParentID = 0;
        
        if(loModel != null)
        {
        	JPOInterfaceResource loRes = loModel.getSelectedResource();
        	JPOInterfaceResource loRes2= loModel.getSecondarySelectedResource();
        	// A secondary selection takes precedence over the primary one.
        	if (loRes2 != null)
        		loRes = loRes2;
        	
        	if (loRes != null)
        	{
        		// A read-only target stops the whole action before any resource is created.
        		if( !loRes.isWriteable() )
        		{
                    String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
                    LOG.debug(lstrTemp);
                    JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp, JOptionPane.ERROR_MESSAGE);
                    return;
        		}

        		// Roles never become parents. For example, a selected resource with ID 42 gives
        		// parent 42, while a selected role leaves the parent at 0.
        		if (null != loRes && !(loRes instanceof PO2ResourceRole))
        			llParentID = loRes.getID();
        	}
        }

        // The company comes from the indirect selection, independent of which resource supplied
        // the parent ID.
        POResourceCompany loComp = loModel.getSelectedResourceCompanyByIndirectSelection();
        if (null == loComp)
        {
            JOCErrorHandler.displayException(new Exception(
                    JPOMessages.getString("PORMNewResourceAction.Eine_neue")
                            + JPOMessages.getString("PORMNewResourceAction.muss_zuordnung_erhalten")
                            + JPOMessages.getString("PORMNewResourceAction.entsprechende_Selektion_vorausgesetzt")));
            return;
        }
        PO2Resource loResource = new PO2Resource();
        loResource.setNew(true);
        loResource.setCompanyFK(loComp.getID());
        loResource.setParentID(llParentID);
        // The current user becomes the responsible person of the new resource.
        loResource.setResponsible(JPOInterface.getInstance().getActUser().getID());

        // Wenn der Benutzer es so will, bekommt die neue Ressource eine zufällig
        // erzeugte
        // eindeutige ID
        POAppProperty loProper = JPOInterface.getPropertyInstance().get("pro_copy_ext_id");
        // A random UUID is set as external ID only when the property pro_copy_ext_id holds exactly
        // pro_create_ext_id; otherwise the external ID is left untouched.
        if (loProper != null && loProper.getValue().equals("pro_create_ext_id"))
        {
            loResource.setExternalID(UUID.randomUUID().toString());
        }

        PO2RMEditResourceDialog loDialog = new PO2RMEditResourceDialog(new POIdentifier(getFullIdentifier(), ""));
        loDialog.setResource(loResource);
        // Passing null centers the dialog on the screen.
        loDialog.setLocationRelativeTo(null);
        loDialog.show();
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled()
    {
        // An action disabled by role returns false before the shared enable check and the tree
        // model are consulted.
        if (!moIsEnabledByRole)
            return false;

        // prüfen, ob action aktiviert werden soll
        boolean loEn = PORMCheckActionEnabled.isActionEnabled();

        if (!loEn)
            return loEn;

        POResourceTreeModel loModel = POResourceTreeModel.getInstance();

        POResourceCompany loComp = loModel.getSelectedResourceCompanyByIndirectSelection();

        // The action is enabled only when a company can be resolved, which matches the
        // precondition of actionPerformed.
        return (null != loComp);
    }

}
