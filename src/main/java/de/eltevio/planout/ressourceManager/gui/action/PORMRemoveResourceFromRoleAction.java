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
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.ressourceManager.dispatcher.PORMSaveResourceAction;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

/**
 * Action um Ressourcen aus einer Rolle zu entfernen.
 * Es wird eine Auswahl über die der Rolle zugeordneten Ressourcen getroffen.<br>
 * Die Action benötigt kein spezielle PO-Klassen-Unterteil, sondern arbeit mit der Struktur,
 * welche im PO2ResourcePackage vorhanden sind.
 */
public class PORMRemoveResourceFromRoleAction extends POIdentifiedAction
{	
	private static final long serialVersionUID = -3776821030614900578L;

	// Log4J Category
	private static Category LOG = OCLogCategory.getInstance(PORMRemoveResourceFromRoleAction.class);


    /**
     * Erzeugt eine Action um Ressourcen aus einer Rolle zu entfernen
     * @param poIdentifier PO-Identifier
     */
    public PORMRemoveResourceFromRoleAction(POIdentifier poIdentifier)
    {		
        super
		(
			poIdentifier, 
			JPOMessages.getString("PORMRemoveResourceFromRoleAction.Ress_entfernen"), 
			POResourceLoader.loadIcon("ressource_rolle_entfernen.png")
		);
        putValue(LONG_DESCRIPTION, JPOMessages.getString("PORMRemoveResourceFromRoleAction.Ress_aus_Rolle_entfernen"));
        putValue(SHORT_DESCRIPTION, JPOMessages.getString("PORMRemoveResourceFromRoleAction.Ress_entfernen"));
    }
    


    /**
	 * Entfernt die ausgewählten Ressourcen aus der selektierten Rolle
	 */
    public void actionPerformed(ActionEvent moEvent)
    {
        // Only a PO2ResourceRole selection is handled; any other selection, or none, makes the
        // action do nothing without feedback.
        POResourceTreeModel loModel = POResourceTreeModel.getInstance();
        
        // Nur PO2ResourceRole's werden verarbeitet
        JPOInterfaceResource loRes = loModel.getSelectedResource();
        if (loRes != null && loRes instanceof PO2ResourceRole)
        {		
			// Without write rights the user gets an error dialog and nothing is changed or saved.
			if (loRes.isWriteable() == false) {
				String lstrTemp = JPOMessages.getString("p_RM_UngenuegendRechte1");
				LOG.debug(lstrTemp);
				
				JOCErrorHandler.showMessageDialog(
					JPOInterface.getInstance().getActiveFrame(),
					lstrTemp,
					JOptionPane.ERROR_MESSAGE);
				
				return; // Abbruch!
			}

			
			// Selektierte Ressource ist eine Rolle, fragt nach den zu entfernenden Ressourcen
			// Dabei werden nur die der Rolle zugeordneten Ressourcen angeboten
			Vector<JPOInterfaceResource> loList = new Vector<JPOInterfaceResource>();
			
			// The chooser offers only the resources already related to this role, so a choice can
			// only remove an existing relation.
			List<PO2ResourceRoleRelation> loRelations = ((PO2ResourceRole)loRes).getResourceRoleRelations();
			for (int i=0; i<loRelations.size(); i++)
			{
				// findResourceByID is called once per relation; its result goes into the list
				// unchecked.
				loList.add(POResourceTreeModel.getInstance().findResourceByID(loRelations.get(i).getResourceID()));
			}
			// Mehrfachauswahl
			OCListChooser loListChooser = new OCListChooser(
			    loList, 
			    PORessourceManagerFrame.getInstance(),  
			    JPOMessages.getString("PORMRemoveResourceFromRoleAction.Ress_waehlen"),
			    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
			);
			// A null or empty result means the dialog was cancelled or nothing was picked; then
			// nothing is removed or saved.
			Object[] loSelection = loListChooser.showDialog();
			if (null!=loSelection && loSelection.length>0)
			{
				for (int i=0; i<loSelection.length; i++)
				{
					((PO2ResourceRole)loRes).removeResourceRoleRelation(((JPOInterfaceResource)loSelection[i]).getID());
				}
				// All relations are removed in memory first, then the role is saved once with
				// every remaining relation.
				try
				{
					// Rolle speichern (inkl. Ressourcenzuordnungen)
					PORMSaveResourceAction loDisp = new PORMSaveResourceAction((PO2ResourceRole)loRes);
					JPOInterface.getInstance().addTodoAction(loDisp, true);
					// Baum neu aufbauen
					(new PORMRefreshAction()).actionPerformed(null);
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
		
		// Enabled for any primary or secondary selection, even though actionPerformed only acts on
		// a primary selection that is a role.
		if (POResourceTreeModel.getInstance().getSelectedResource() != null 
		|| POResourceTreeModel.getInstance().getSecondarySelectedResource() != null)
			return true;
		else
			return false;
	}
	
	
}
