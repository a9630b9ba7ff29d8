/*
 * Saves the expansion state of the filter dialog's tree on every expand or collapse and restores
 * it once after construction. Each expanded path is written to the ini map as the string form of a
 * list of lists, with "Planout" for the root, "C: id" for companies and "R: id" for resources. On
 * restore, only resource entries are expanded again, looked up by their ID.
 */
package de.eltevio.planout.common.util;

import de.eltevio.common.util.OCFilterTreeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

/**
 * Stellt beim Filterdialog den zuletzt gespeicherten Aufklappzustand des Baums
 * wieder her. Einmal die Instanz erzeugen, und es wird sich um alles gekümmert.
 */
public class POFilterTreeRestore {
	
	private static Category LOG = OCLogCategory.getInstance(POFilterTreeRestore.class);

	private OCFilterTreeDialog moDialog; 
	
	public POFilterTreeRestore(OCFilterTreeDialog poDialog) {
		moDialog = poDialog; 
		moDialog.getTree().addTreeExpansionListener(new TreeExpansionListener() {

			public void treeExpanded(TreeExpansionEvent event) {
				// Exports all paths currently expanded below the row-0 path, not just the one that
				// changed, so the stored value covers the whole tree.
				exportTreePath(moDialog.getTree().getExpandedDescendants(moDialog.getTree().getPathForRow(0)));
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				exportTreePath(moDialog.getTree().getExpandedDescendants(moDialog.getTree().getPathForRow(0)));	
			} 
		});
		// Deferred to the event dispatch thread behind pending events, so the restore runs after
		// the constructor returns; each expandPath here fires treeExpanded, which rewrites the
		// stored value while restoring.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					String lstrOldPath = JPOInterface.getInstance().readIniMap("set_last_tree");

					// A saved value like "[[Planout, R: 5], [Planout, R: 9]]" loses its outer "[["
					// and "]]", is split into paths at "], [" and into elements at ", "; a value
					// of 7 characters or fewer, such as the empty list "[]", instead expands the
					// first row.
					if(null != lstrOldPath && (lstrOldPath.length()-2) >= 6) {
						lstrOldPath = lstrOldPath.substring(2, lstrOldPath.length()-2);
						
						for (String lstrOnePath : lstrOldPath.split("\\], \\[")) {
							String[] loPathElms = lstrOnePath.split(", ");
							List<DefaultMutableTreeNode> loPathObjects = new Vector<DefaultMutableTreeNode>();
							
							for (String lstrOnePathElm : loPathElms) {
								if(lstrOnePathElm.equals("Planout")) {
									loPathObjects.add(moDialog.getRootNode());
								} else if(lstrOnePathElm.startsWith("C: ")) {
									// Firmen-Knoten werden nicht direkt aufgeklappt
								} else if(lstrOnePathElm.startsWith("R: ")) {
									// Skips the "R: " prefix; a non-numeric rest throws and is
									// logged below, which abandons the remaining paths.
									long llResId = Long.parseLong(lstrOnePathElm.substring(3, lstrOnePathElm.length()));
									moDialog.getTree().expandPath(moDialog.getTree().getPathForID(llResId));
								}
							}
						} 
					} else {
						moDialog.getTree().expandPath(moDialog.getTree().getPathForRow(0));
					}
				} catch (Exception ex) {
					LOG.error(ex, ex);
				}
			}
		});
	}
	
	/**
	 * Exportiert alle nötigen Informationen zur Rekonstruktion,
	 * wenn die Listener aufgerufen werden
	 *
	 */
	private void exportTreePath(Enumeration<TreePath> toExport) {
		// A null enumeration leaves the stored value unchanged.
		if(toExport == null) return; 
		try {
			List<List<String>> loPaths = new Vector<List<String>>();
			while(toExport.hasMoreElements()) {
				TreePath loPath = toExport.nextElement();
				List<String> loOnePath = new Vector<String>();
				
				for (Object loO : loPath.getPath()) {
					if(loO instanceof DefaultMutableTreeNode) {
						DefaultMutableTreeNode loNode = (DefaultMutableTreeNode) loO;
						
						Object loRealObject = loNode.getUserObject();
						
						// Any String user object is recorded as "Planout", whatever its text.
						if(loRealObject instanceof String) {	
							loOnePath.add("Planout");
						} else if(loRealObject instanceof POResourceCompany) {
							loOnePath.add("C: " + ((POResourceCompany) loRealObject).getID());
						} else if(loRealObject instanceof POResourceShortInfo) {
							loOnePath.add("R: " + ((POResourceShortInfo) loRealObject).getID());
						}
					}
				}
				loPaths.add(loOnePath);
			}
			
			JPOInterface.getInstance().writeIniMap("set_last_tree", loPaths.toString());
			// Persisted to the ini file on each expand or collapse.
			JPOInterface.getInstance().writeAlwaysToIniFile();
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}
}
