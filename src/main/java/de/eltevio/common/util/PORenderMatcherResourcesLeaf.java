/*
 * Renderer matcher that claims resources with no children, roles excluded, and gives them the
 * ressource.png icon at 17×17.
 */
package de.eltevio.common.util;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.po2.dataObject.PO2Resource;

import java.io.Serializable;

import javax.swing.Icon;

public class PORenderMatcherResourcesLeaf extends OCFilterTreeDialog.LocalRendererMatcher implements Serializable
{

	private Icon moIcon = POResourceLoader.loadIcon("ressource.png", 17, 17);

	@Override
	public boolean acceptObject(OCComboBoxElement poElement)
	{
		if (null != poElement && poElement instanceof PO2Resource)
		{
			// Result: a PO2Resource with one or more children, or a role, returns false. A
			// childless resource returns true. Any other type also returns false.
			if (((PO2Resource) poElement).getChildren().size() > 0)
			{
				return false;
			}
			return true;
		}
		else if (null != poElement && poElement instanceof POResourceShortInfo)
		{
			POResourceShortInfo loInfo = (POResourceShortInfo) poElement;
			// A role is rejected before its child count is checked, so it never gets this icon.
			if (loInfo.isResRole())
			{
				return false;
			}
			if (loInfo.getChildIDs().size() > 0)
			{
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public Icon getIcon()
	{
		return this.moIcon;
	}

}
