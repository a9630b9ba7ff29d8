/*
 * Keeps the divider of a split pane matched to a tree's width. Each expand or collapse moves the
 * divider to the tree's preferred viewport width plus a five-pixel margin.
 */
package de.eltevio.common.gui.DynamicTree;

import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/** 
 * Moves the split pane divider to the tree's preferred width when nodes are expanded or collapsed
 *
 *
 */
public class DynamicTreeExpansionListener implements TreeExpansionListener
{
	private final JSplitPane moSplit;
	private final JTree moTree;
	
	public DynamicTreeExpansionListener(JSplitPane poSplit, JTree poTree) {
		super();
		moSplit = poSplit;
		moTree = poTree;
	}
	
	public void treeCollapsed(TreeExpansionEvent treeExpansionEvent)
	{
		// The width is a double, and it is cut to an int after the 5 is added. For example, 183.0
		// gives 188.
		moSplit.setDividerLocation((int) (moTree.getPreferredScrollableViewportSize().getWidth() + 5));
	}

	public void treeExpanded(TreeExpansionEvent treeExpansionEvent)
	{		
		moSplit.setDividerLocation((int) (moTree.getPreferredScrollableViewportSize().getWidth() + 5));
	}
}
