package de.eltevio.common.gui;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of tree table models: keeps the root and the listeners. Subclasses give children,
 * columns and values. A node without children is a leaf; column 0 of the table shows the tree
 * (its class should be OCTreeTableModel.class); cells are only editable where a subclass says so.
 */
public abstract class OCAbstractTreeTableModel implements OCTreeTableModel {

	protected Object root;

	protected EventListenerList listenerList = new EventListenerList();

	public OCAbstractTreeTableModel(Object poRoot) {
		root = poRoot;
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public boolean isLeaf(Object poNode) {
		// Asks the subclass for the child count, so a node with no children yet also counts as a
		// leaf.
		return getChildCount(poNode) == 0;
	}

	@Override
	public void valueForPathChanged(TreePath poPath, Object poNewValue) {
	}

	@Override
	public int getIndexOfChild(Object poParent, Object poChild) {
		// Children are compared with equals, not identity. Returns -1 when poChild is not a child
		// of poParent.
		for (int i = 0; i < getChildCount(poParent); i++) {
			if (getChild(poParent, i).equals(poChild)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener poListener) {
		listenerList.add(TreeModelListener.class, poListener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener poListener) {
		listenerList.remove(TreeModelListener.class, poListener);
	}

	@Override
	public Class getColumnClass(int piColumn) {
		// Column 0 is marked with the interface class so that OCTreeTable finds the tree column
		// and installs its tree renderer and editor.
		return piColumn == 0 ? OCTreeTableModel.class : Object.class;
	}

	@Override
	public boolean isCellEditable(Object poNode, int piColumn) {
		// Only the tree column is editable, so that OCTreeTable's tree editor gets the clicks.
		// Subclasses override this to make value columns editable.
		return getColumnClass(piColumn) == OCTreeTableModel.class;
	}

	@Override
	public void setValueAt(Object poValue, Object poNode, int piColumn) {
	}

	/** Tells the listeners that the tree below the path changed. */
	protected void fireTreeStructureChanged(Object poSource, Object[] poPath) {
		// One event for the whole path. Listeners are called in the order EventListenerList
		// returns them.
		TreeModelEvent loEvent = new TreeModelEvent(poSource, poPath);
		for (TreeModelListener loListener : listenerList.getListeners(TreeModelListener.class)) {
			loListener.treeStructureChanged(loEvent);
		}
	}
}
