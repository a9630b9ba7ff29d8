package de.eltevio.planout.ressourceManager.gui.action;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedAction;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.ressourceManager.gui.PORessourceManagerFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTree;

import org.apache.log4j.Category;

/**
 * Ein Action um den ganzen Baum einzuklappen (aßer der Firmenknoten).
 */
public class PORMCollapseTree extends POIdentifiedAction {

	/** Das gemeinsam genutze Icon. */
	private static ImageIcon icon = POResourceLoader.loadIcon("untervorgaenge_alle_einklappen.png");
	
	private static String name = JPOMessages.getString("rm_collapse");
	
	  /**
	   * Initialisiert den Server Log.
	   */
	private static Category LOG = OCLogCategory.getInstance(PORMCollapseTree.class);

	/**
	 * Konstruktor der eine gemeinsamen ID bergeben bekommen muss.
	 * 
	 * @param poIdentifier
	 *            diese ID wird von mehreren actions benutzt und darf sich dann
	 *            auch auf den zu deaktivierenden FileRootTabs befinden.
	 */
	public PORMCollapseTree(POIdentifier poIdentifier) {
		// The constructor passes the name field and an icon file other than the static icon
		// field, so the icon field here is not applied to the action.
		super(poIdentifier, name,
				POResourceLoader.loadIcon("untervorgänge_einklappen_alle.png"));

		// Both tooltip texts use the key "rm_collaps", which differs from the "rm_collapse" key
		// read into the name field.
		this.putValue(Action.LONG_DESCRIPTION, JPOMessages.getString("rm_collaps"));
		this.putValue(Action.SHORT_DESCRIPTION, JPOMessages.getString("rm_collaps"));

	}

	public void actionPerformed(ActionEvent e) {
		// Rows at depth three or more are collapsed, so the root and its direct children stay
		// expanded. getRowCount is re-read each pass because collapsing removes the rows below the
		// collapsed one.
		JTree loTree = PORessourceManagerFrame.getInstance().getRessourcesTree();
		for(int i = 0;i < loTree.getRowCount();i++)
			if(loTree.getPathForRow(i).getPathCount() >= 3)
				loTree.collapseRow(i);
	}
}
