/*
 * Expands every row of the resource manager's resource tree in one action.
 */
package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JTree;

import org.apache.log4j.Category;

public class PORMExpandTree extends POIdentifiedAction {

	private static ImageIcon icon = POResourceLoader.loadIcon("untervorgaenge_alle_ausklappen.png");
	/**
	 * Label read once per class and passed to the superclass as the action name.
	 */
	private static String name = JPOMessages.getString("rm_expand");
	private static Category LOG = OCLogCategory.getInstance(PORMExpandTree.class);

	public PORMExpandTree(POIdentifier poIdentifier) {
		super(poIdentifier, name,
				POResourceLoader.loadIcon("untervorgaenge_alle_ausklappen.png"));
		putValue(LONG_DESCRIPTION, JPOMessages.getString("rm_expand"));
		putValue(SHORT_DESCRIPTION, JPOMessages.getString("rm_expand"));
	}

	public void actionPerformed(ActionEvent e) {
		JTree tree = PORessourceManagerFrame.getInstance().getRessourcesTree();
		// getRowCount is read again on each pass, because expanding a row adds its children as new
		// rows that the loop then reaches too. Example: a root with two collapsed children gives 1
		// row; expanding row 0 makes 3 rows, and the loop goes on to rows 1 and 2.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

}
