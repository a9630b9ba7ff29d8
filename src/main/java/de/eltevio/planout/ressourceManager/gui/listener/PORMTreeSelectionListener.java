/*
 * Reacts to selection changes in the resource tree by writing the newly selected node into the
 * shared POResourceTreeModel singleton and then asking the sub-resource table to redraw. Every
 * selection slot is cleared first. At most one typed slot is then filled according to the node's
 * class, and whenever a path is selected the raw node also goes into the generic selected-object
 * slot. The sub-resource table instance is looked up by a new identifier built from this
 * listener's full identifier with an empty second part.
 */
package de.eltevio.planout.ressourceManager.gui.listener;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;
import de.eltevio.planout.ressourceManager.gui.table.PORMSubResourceTable;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class PORMTreeSelectionListener implements TreeSelectionListener {

	/**
	 * Identifier whose full form selects the sub-resource table instance that is refreshed after
	 * each selection change.
	 */
	POIdentifier moIdentifier;

	public PORMTreeSelectionListener (POIdentifier poIdentifier)
	{
		moIdentifier = poIdentifier;
	}

	public void valueChanged (TreeSelectionEvent e)
	{
		// Reset alle Selection Werte
		POResourceTreeModel.getInstance().setSelectedResource(null);
		POResourceTreeModel.getInstance().setSelectedResourceCompany(null);
		POResourceTreeModel.getInstance().setSelectedCompanyRessourcesRootNode(null);
		POResourceTreeModel.getInstance().setSelectedCompanyRoleRootNode(null);
		POResourceTreeModel.getInstance().setSelectedObject(null);

		// hole Selektierten Node
		TreePath selectionPath = e.getNewLeadSelectionPath();

		// A null lead path means the selection was removed; the slots then stay null, but the
		// table below is still refreshed.
		if (selectionPath != null) {
			// The checks run in this order and stop at the first match, so a node matching several
			// types is stored only under the first. A company wrapper is unwrapped to its company,
			// while role and resource wrappers are stored as the wrapper itself.
			if (selectionPath.getLastPathComponent() instanceof JPOInterfaceResource)
				POResourceTreeModel.getInstance().setSelectedResource((JPOInterfaceResource)selectionPath.getLastPathComponent());
			else if (selectionPath.getLastPathComponent() instanceof POResourceTreeModel.LocalRoleWrapper)
				POResourceTreeModel.getInstance().setSelectedCompanyRoleRootNode((POResourceTreeModel.LocalRoleWrapper)selectionPath.getLastPathComponent());
			else if (selectionPath.getLastPathComponent() instanceof POResourceTreeModel.LocalCompanyWrapper)
				POResourceTreeModel.getInstance().setSelectedResourceCompany(((POResourceTreeModel.LocalCompanyWrapper)selectionPath.getLastPathComponent()).getCompany());
			else if (selectionPath.getLastPathComponent() instanceof POResourceTreeModel.LocalResourceWrapper)
				POResourceTreeModel.getInstance().setSelectedCompanyRessourcesRootNode((POResourceTreeModel.LocalResourceWrapper)selectionPath.getLastPathComponent());

			POResourceTreeModel.getInstance().setSelectedObject(selectionPath.getLastPathComponent());
		}

		// Neuzeichnen Sub Resource Tabelle
		PORMSubResourceTable.getInstance(new POIdentifier( moIdentifier.getFullIdentifier(), "") ).fireSelectionChanged(); 
	}

}
