package de.eltevio.common.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Ein Baum ist eine sich selbst enthaltende Baumstruktur. Hierein kommt im gewoehnlichen Fall nicht ein zu verwaltendes
 * Objekt, sondern dise Hilfsklasse, die wiederum auf das eigentliche Objekt verweist. Zusaetzlich enthaelt eine TreeNode eine Referenz auf ihren Vaterknoten
 * und eine Liste ihrer Kindknoten.
 * 
 */
public class OCTreeNode
{
	protected Object moData = null;
	protected OCTreeNode moParentNode = null;
	protected Vector moChilds = new Vector();

	public OCTreeNode(Object poData)
	{
		moData = poData;
	}

	public Object getData()
	{
		return moData;
	}

	public Collection getChildren()
	{
		return moChilds;
	}

	public void addChild(OCTreeNode poChildNode)
	{
		moChilds.add(poChildNode);
		poChildNode.setParent(this);
	}

	public void removeChild(OCTreeNode poChildNode)
	{
		// Only the child list changes; the removed node keeps its parent reference.
		moChilds.remove(poChildNode);
	}

	public OCTreeNode getParent()
	{
		return moParentNode;
	}

	public void setParent(OCTreeNode poNewParent)
	{
		moParentNode = poNewParent;
	}

	/**
	 * Liefert alle Nachfahren, die tieferen Ebenen vor den direkten Kindern
	 */
	public Vector getChildsReverseOrder()
	{
		Vector loCol = new Vector();

		Iterator loChildIter = moChilds.iterator();

		while (loChildIter.hasNext())
		{
			loCol.addAll(((OCTreeNode) loChildIter.next()).getChildsReverseOrder());
		}

		loCol.addAll(moChilds);

		return loCol;
	}
}
