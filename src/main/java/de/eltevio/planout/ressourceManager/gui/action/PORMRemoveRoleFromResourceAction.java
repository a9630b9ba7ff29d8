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
import de.eltevio.planout.ressourceManager.dispatcher.PORMSaveResourceAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

/**
 * Action um Rollen von einer Ressource zu entfernen.<br>
 * Es wird eine Auswahl über die der Ressource zugeordneten Rollen getroffen.<br>
 * Die Action benötigt kein spezielle PO-Klassen-Unterteil, sondern arbeit mit der Struktur,
 * welche im PO2ResourcePackage vorhanden sind.
 */
public class PORMRemoveRoleFromResourceAction extends POIdentifiedAction
{
	// Log4J Category
	private static Category LOG = OCLogCategory.getInstance(PORMRemoveRoleFromResourceAction.class);


	/**
	 * Set through setResource and read by actionPerformed; it must be set before the action runs,
	 * since actionPerformed uses it without a null check.
	 */
	private PO2Resource moRes = null;

    /**
     * Erzeugt eine Action um Rollen von einer Ressource zu entfernen
     * @param poIdentifier PO-Identifier
     */
    public PORMRemoveRoleFromResourceAction(POIdentifier poIdentifier)
    {
        super
		(
			poIdentifier, 
			JPOMessages.getString("PORMRemoveRoleFromResourceAction.Rolle_entfernen"), 
			POResourceLoader.loadIcon("removeResourceFromRole.png")
		);
        putValue(LONG_DESCRIPTION, JPOMessages.getString("PORMRemoveRoleFromResourceAction.Ress_aus_Rolle_entfernen"));
        putValue(SHORT_DESCRIPTION, JPOMessages.getString("PORMRemoveRoleFromResourceAction.Rolle_entfernen"));
    }
    

	/**
	 * Setzt die Ressource, von der die ausgewählten Rollen entfernt werden sollen
	 * @param poRes    Ressource
	 */
	public void setResource(PO2Resource poRes)
	{
		moRes = poRes;
	}


    /**
	 * Entfernt die Ressource aus den ausgewählten Rollen, es wird eine 
	 * Auswahl ueber die der Ressource zugeordneten Rollen angeboten
     */
    public void actionPerformed(ActionEvent moEvent)
    {
		// Arbeitsrechte prüfen
		if (moRes.isWriteable() == false) {
			// Without write rights the user gets an error dialog and no role is changed.
			String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
			LOG.debug(lstrTemp);
			
			JOCErrorHandler.showMessageDialog(
				JPOInterface.getInstance().getActiveFrame(),
				lstrTemp, 
				JOptionPane.ERROR_MESSAGE);
			
			return; // Abbruch!
		}

		Vector<JPOInterfaceResource> loList = new Vector<JPOInterfaceResource>();
		// Role IDs of the resource are mapped to tree objects, so the chooser offers only roles
		// this resource belongs to.
		Set<Long> loRoles = moRes.getResourceRoles();
        Iterator<Long> loIter = loRoles.iterator();
        while (loIter.hasNext())
		{
            loList.add(POResourceTreeModel.getInstance().findResourceByID(loIter.next().longValue()));
        }
		
		// Mehrfachauswahl
		OCListChooser loListChooser = new OCListChooser(
		    loList,
            PORessourceManagerFrame.getInstance(),
            JPOMessages.getString("PORMRemoveRoleFromResourceAction.Rolle_waehlen"),
            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
        );
		Object[] loSelection = loListChooser.showDialog();
		if (null!=loSelection && loSelection.length>0)
		{
			for(int i=0; i<loSelection.length; i++)
			{
				// Every selected entry is cast to PO2ResourceRole; the list is built only from
				// role IDs.
				PO2ResourceRole loResRole=(PO2ResourceRole)loSelection[i];
				// The relation is removed on the role side, not on moRes, so it is the role that
				// gets saved.
				loResRole.removeResourceRoleRelation(moRes.getID());
				// Each role is saved and the tree is notified inside the loop; if one save fails,
				// the error is shown and the loop goes on with the next role.
				try
				{
					// Speichern der Rolle und ihrer Beziehungen
					PORMSaveResourceAction loDisp = new PORMSaveResourceAction(loResRole); 
					JPOInterface.getInstance().addTodoAction(loDisp, true);
					// Baum neu aufbauen
					POResourceTreeModel.getInstance().fireTreeModelChanged();
				}			
				catch(Exception e)
				{
					LOG.error(e, e);
					JOCErrorHandler.displayException(e);
				}	
			}
		}
	}


	
	/**
	 * Diese Action ist nur eingeschaltet, wenn 
	 * eine Ressource ODER eine sekundäre Ressource selektiert ist.
	 */
	public boolean isEnabled()
	{
		// A role lock overrides the selection check below.
		if (moIsEnabledByRole == false) return false;
		
		if (POResourceTreeModel.getInstance().getSelectedResource() != null 
		|| POResourceTreeModel.getInstance().getSecondarySelectedResource() != null)
			return true;
		else
			return false;
    }

}
