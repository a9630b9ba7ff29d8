package de.eltevio.planout.common.beans;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.dataObject.IPOScheduleProcRes;
import de.eltevio.planout.common.dataObject.PCCProcessResource;

import org.apache.log4j.Category;

/**
 *
 * This is the BeansBinding-Class for the TableColumn InputfieldID.
 *
 */

public class POTableInputResID extends PODjtTextField implements IPOTableCategoryEditor
{

    private static Category LOG = OCLogCategory.getInstance(POTableInputResID.class);

    public POTableInputResID()
    {
        super();
        // The verifier is installed at construction, so every focus change out of this field is
        // checked for a valid resource id.
        setInputVerifier(new POResourceIDVerifier());
    }

    @Override
    public void initComponent(Object[] poObject)
    {
    }
    ;

    /**
     * writes the given Value to the coresponding Field in the JPODjtDataDiagram poDiagram
     * 
     * @param poDiagram[JPODjtDataDiagram]
     *            with the jpoInterfaceObject
     * @param poValue
     *            value of the component
     */
    @Override
    public void writeDataToDataObject(JPODjtDataDiagram poDiagram, Object poValue)
    // TODO this Method is not writeable!!!!!!       
    {
    }

    /**
     * returns the value from the main-processresource
     * 
     * {@inheritDoc}
     */
    @Override
    public Object getEditorValue(Object poDataObject)
    {
        // A process adapter shows the id of its main resource; a missing or non-PCC main resource
        // yields an empty string rather than null.
        if (poDataObject instanceof POProcessAdapter)
        {
            final IPOScheduleProcRes loScheduleProcRes = ((POProcessAdapter) poDataObject).getTaskResourceMain();

            if (loScheduleProcRes instanceof PCCProcessResource)
            {
                return loScheduleProcRes.getResourceID();
            }
            else
            
                return "";
        }
        // A bare process resource row shows its own id; any other row type, including null, gets
        // an empty string.
        if (poDataObject instanceof PCCProcessResource)
        {
            return ((PCCProcessResource) poDataObject).getResourceID();
        }
        else
        {
            return "";
        }
    }

    /**
     * always returns false because the resource id cannot be edited
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean isEditable(Object poDataObject)
    {
        // The cell is display only, so writeDataToDataObject is never reached through editing.
        return false;
    }
}
