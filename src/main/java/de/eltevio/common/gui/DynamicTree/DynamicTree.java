package de.eltevio.common.gui.DynamicTree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel with a scrollable tree whose nodes (user objects implementing MenuItemCode) get a popup
 * menu on a right click (DynamicTreeMouseListener).
 */
public class DynamicTree extends JPanel {

	private final JTree moTree;

	public DynamicTree(DefaultMutableTreeNode poRoot) {
		super(new BorderLayout());
		// The root is wrapped in a new DefaultTreeModel. The listener is given the panel, not the
		// tree.
		moTree = new JTree(new DefaultTreeModel(poRoot));
		// Right clicks on nodes open the node's popup menu.
		moTree.addMouseListener(new DynamicTreeMouseListener(this));
		add(new JScrollPane(moTree), BorderLayout.CENTER);
	}

	public JTree getTree() {
		return moTree;
	}
}
