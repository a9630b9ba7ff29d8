package de.eltevio.common.util;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Diese Klasse ist die Hilfsklasse für die OCComboBoxElement in einem Baum
 */
public class OCTreeNodeCombo extends DefaultMutableTreeNode
{
	public OCTreeNodeCombo(Object userObject)
	{
		super(userObject);
	}

	@Override
	public String toString()
	{
		if (getUserObject() instanceof OCComboBoxElement)
		{
			OCComboBoxElement loTemp = (OCComboBoxElement) getUserObject();
			return Printf.format("%s (%s)", new String[]{loTemp.getName(), Long.toString(loTemp.getID())});
		}

		return null;
	}
}
