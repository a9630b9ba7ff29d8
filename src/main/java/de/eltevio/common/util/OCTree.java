/*
 * Keeps a tree of data objects under a root node whose data is null, with a map from each data
 * object to its node for lookup. Adding by data first finds the parent, or creates it under the
 * root. It then creates the child, or moves an existing child to that parent.
 */
package de.eltevio.common.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class OCTree {

	protected HashMap moDataMap = new HashMap();
	protected OCTreeNode moRoot = new OCTreeNode(null);

	/**
	 * Null child data is ignored; null parent data means the root.
	 */
	public void addNode(Object poParentData, Object poChildData) {
		OCTreeNode loParentNode = null;
		if (null == poChildData)
			return;
		if (null != poParentData) {
			loParentNode = findNode(poParentData);
			if (null == loParentNode) {
				loParentNode = new OCTreeNode(poParentData);
				// A parent not yet known is created directly under the root.
				addNode(null, loParentNode);
			}
		}
		OCTreeNode loChildNode = findNode(poChildData);
		if (null == loChildNode) {
			loChildNode = new OCTreeNode(poChildData);
			addNode(loParentNode, loChildNode);
		}
		else
			changeParent(loChildNode, loParentNode);
	}
	/**
	 * A null parent means the root; the child's data is registered in the map.
	 */
	public void addNode(OCTreeNode poParentNode, OCTreeNode poChildNode) {
		if (null == poParentNode)
			poParentNode = moRoot;
		poParentNode.addChild(poChildNode);
		moDataMap.put(poChildNode.getData(), poChildNode);
	}
	/**
	 * Non-null data must already be in the tree, or the lookup yields null.
	 */
	public Collection getChildren(Object poParentData) {
		OCTreeNode loParentData = null;
		if (null == poParentData)
			loParentData = moRoot;
		else
			loParentData = findNode(poParentData);
		return loParentData.getChildren();
	}
	public Vector getChildsReverseOrder(Object poParentData) {
		Vector loResult = new Vector();
		Vector loNodes = new Vector();
		OCTreeNode loParent;
		if (null == poParentData)
			loParent = moRoot;
		else
			loParent = findNode(poParentData);
		loNodes = loParent.getChildsReverseOrder();
		for (int i = 0; i < loNodes.size(); i++)
			loResult.add((((OCTreeNode) loNodes.get(i)).getData()));
		return loResult;
	}
	public OCTreeNode findNode(Object poData) {
		return (OCTreeNode) moDataMap.get(poData);
	}
	/**
	 * A node without a parent is treated as a child of the root; the map needs no change because
	 * the data stays the same.
	 */
	protected void changeParent(OCTreeNode poChildNode, OCTreeNode poParentNode) {
		OCTreeNode loOldParent = poChildNode.getParent();
		if (null == loOldParent)
			loOldParent = moRoot;
		if (null == poParentNode)
			poParentNode = moRoot;
		loOldParent.removeChild(poChildNode);
		poParentNode.addChild(poChildNode);
	}
	/**
	 * Registers the node in the map without attaching it to any parent.
	 */
	protected OCTreeNode createTreeNode(Object poData) {
		OCTreeNode loNode = new OCTreeNode(poData);
		moDataMap.put(poData, loNode);
		return loNode;
	}
}
