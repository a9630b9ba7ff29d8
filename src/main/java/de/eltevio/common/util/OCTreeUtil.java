package de.eltevio.common.util;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Expanding and collapsing whole subtrees of a JTree.
 */
public class OCTreeUtil {

	private OCTreeUtil() {
	}

	/**
	 * Expands (or collapses) every node of the tree below the root; with pbWithRoot also the root
	 * itself.
	 */
	public static void expandAll(JTree poTree, boolean pbExpand, boolean pbWithRoot) {
		Object loRoot = poTree.getModel().getRoot();
		// A model without a root does nothing.
		if (loRoot != null) {
			expandAll(poTree, new TreePath(loRoot), pbExpand, pbWithRoot);
		}
	}

	/**
	 * Expands (or collapses) every node below the path; with pbWithParent also the node of the
	 * path itself. A null path does nothing.
	 */
	public static void expandAll(JTree poTree, TreePath poParent, boolean pbExpand, boolean pbWithParent) {
		if (poTree == null || poParent == null) {
			return;
		}
		TreeModel loModel = poTree.getModel();
		Object loNode = poParent.getLastPathComponent();
		int liCount = loModel.getChildCount(loNode);
		for (int i = 0; i < liCount; i++) {
			Object loChild = loModel.getChild(loNode, i);
			// Leaves are skipped, as a leaf cannot be expanded.
			if (!loModel.isLeaf(loChild)) {
				// Nodes below always get the state themselves; pbWithParent only concerns the node
				// of the first call.
				expandAll(poTree, poParent.pathByAddingChild(loChild), pbExpand, true);
			}
		}
		if (pbWithParent) {
			// children first, so collapsing keeps their state consistent and expanding shows all
			if (pbExpand) {
				poTree.expandPath(poParent);
			} else {
				poTree.collapsePath(poParent);
			}
		}
	}
}
