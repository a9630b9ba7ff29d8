/*
 * Draws resource-tree nodes with an icon chosen by node type and a text built from the resource
 * names. For a resource with children, checkResourceStructure walks the subtree to decide whether
 * the group icon is the yellow variant. Any node that is a JPOInterfaceResource finally takes its
 * text from getShortNameTextDempendOnPermission, replacing any text set earlier.
 */
package de.eltevio.planout.ressourceManager.gui.renderer;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.Category;

public class PORMTreeCellRenderer extends DefaultTreeCellRenderer {

	/** Logger for this class */
	private static Category			LOG	= OCLogCategory.getInstance(PORMTreeCellRenderer.class);

	@Override
	public Component getTreeCellRendererComponent(JTree poTree, Object poValue, boolean pbSelected, boolean pbExpanded, boolean pbLeaf, int pnRow, boolean pbHasFocus) {
		JLabel loLabel = (JLabel) super.getTreeCellRendererComponent(poTree, poValue, pbSelected, pbExpanded, pbLeaf, pnRow, pbHasFocus);

		// Set again on every call, so selected nodes paint with a light gray background.
		setBackgroundSelectionColor(Color.LIGHT_GRAY);
		
		if (poValue instanceof PO2Resource) {
			PO2Resource loRes = (PO2Resource) poValue;

			// A leaf resource whose calendar key is 0 has no work calendar and gets a different
			// icon from a leaf that has one.
			if (loRes.getChildren().isEmpty()) {
				if(loRes.getCalendarFK() != 0){
					loLabel.setIcon(POResourceLoader.loadIcon("ressource.png",16,16));
				}else{
					loLabel.setIcon(POResourceLoader.loadIcon("ressource_mit_kapazit\u00e4tsl\u00fccke.png",16,16));
				}
			} else {
				// The yellow group icon marks a group in which some leaf below has no calendar.
				if(checkResourceStructure(loRes)){
					loLabel.setIcon(POResourceLoader.ICON_RM_GRUPPE_GELB);					
				}else{
					loLabel.setIcon(POResourceLoader.ICON_RM_GRUPPE);
				}
			}

			// A non-empty long name is appended in brackets; for example, short name "A1" and long
			// name "Lathe" give "A1 [Lathe]".
			if (loRes.getLongName() != null && loRes.getLongName().length() > 0) {
				loLabel.setText(loRes.getShortName() + " [" + loRes.getLongName() + "]");
			} else {
				loLabel.setText(loRes.getShortName());
			}
		} else if (poValue instanceof PO2ResourceRole) {
			loLabel.setIcon(POResourceLoader.loadIcon("rolle.png",16,16));
		} else if(poValue instanceof POResourceTreeModel.LocalCompanyWrapper){
			loLabel.setIcon(POResourceLoader.loadIcon("fabrik.png",16,16));
		} else if(poValue instanceof POResourceTreeModel.LocalResourceWrapper){
			loLabel.setIcon(POResourceLoader.loadIcon("ressourcengruppe.png",16,16));
		} else if(poValue instanceof POResourceTreeModel.LocalRoleWrapper){
			loLabel.setIcon(POResourceLoader.loadIcon("rolle.png",16,16));
		} else {
			loLabel.setIcon(POResourceLoader.loadIcon("anwendung.png",16,16));
		}
		// Runs after the type checks, so its text overrides any text set above for the same node.
		if(poValue instanceof JPOInterfaceResource){
			JPOInterfaceResource loR = (JPOInterfaceResource) poValue ;
			loLabel.setText(loR.getShortNameTextDempendOnPermission());
		}
		return loLabel;
	}

	// true if any leaf resource in this subtree has no work calendar assigned
	private boolean checkResourceStructure(PO2Resource poStartRes) {
		if(poStartRes.getChildren().isEmpty()){
			if(poStartRes.getCalendarFK() == 0){
				return true;
			}
		}else{
			// Depth-first, stopping at the first leaf without a calendar; a leaf that has a
			// calendar falls through to false.
			for (int i = 0; i < poStartRes.getChildren().size(); i++) {
				boolean lbTemp = checkResourceStructure(poStartRes.getChildren().get(i));
				if(lbTemp){
					return true;
				}
			}
		}		
		return false;
	}
		
	
}
