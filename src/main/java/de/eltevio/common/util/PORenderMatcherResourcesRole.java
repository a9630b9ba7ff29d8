package de.eltevio.common.util;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Renderer matcher that claims role elements and gives them the rolle.png icon at 17×17.
 */
public class PORenderMatcherResourcesRole extends OCFilterTreeDialog.LocalRendererMatcher implements Serializable
{
    /**
     * A fixed serialVersionUID keeps the serialized form stable when the class changes.
     */
    private static final long serialVersionUID = -7347808073782746932L;

    private Icon moIcon = POResourceLoader.loadIcon("rolle.png", 17, 17);

    @Override
    public boolean acceptObject(OCComboBoxElement poElement)
    {
        // Every PO2ResourceRole matches, whatever its children.
        if (null != poElement && poElement instanceof PO2ResourceRole)
        {
            return (true);
        }
        else if (null != poElement && poElement instanceof POResourceShortInfo)
        {
            POResourceShortInfo loInfo = (POResourceShortInfo) poElement;
            // For short info, only the role flag decides; child IDs are not considered.
            return (loInfo.isResRole());
        }
        return (false);
    }

    @Override
    public Icon getIcon()
    {
        return this.moIcon;
    }
}
